/*
 * A Dialog whose content layout is found by name when it is created, so its look comes from that
 * layout and the theme passed in.
 */
package com.abc.def.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.abc.def.utils.ResourceHelper;

/**
 * 加载中对话框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout name is missing, getIdByName returns 0 and setContentView fails with a
        // resource error.
        setContentView(ResourceHelper.getIdByName(getContext(), "layout", "mht_wait_dialog"));
    }
}
