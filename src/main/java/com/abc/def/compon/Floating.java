/*
 * Singleton owning at most one FloatView. createFloat replaces the held view, while showFloat and
 * destoryFloat act on it and do nothing when none exists.
 */
package com.abc.def.compon;

import android.app.Activity;

import com.abc.def.view.FloatView;

/**
 * 悬浮窗管理，同一时间最多一个 FloatView
 */
public class Floating {
    private static Floating mInstance;
    private FloatView mFloatView;

    public static synchronized Floating getInstance() {
        if (mInstance == null) {
            mInstance = new Floating();
        }
        return mInstance;
    }

    public void createFloat(Activity activity) {
        // An earlier view is not removed here; call destoryFloat first to take its windows down.
        mFloatView = new FloatView(activity);
    }

    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.showFloat();
        }
    }

    public void destoryFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
            // Cleared so a repeated call does nothing.
            mFloatView = null;
        }
    }
}
