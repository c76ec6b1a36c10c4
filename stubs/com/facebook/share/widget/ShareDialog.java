/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/** Shares the link through the device's share sheet. */
public class ShareDialog {
    /**
     * Sends the URL as text through the system chooser, not Facebook's dialog.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        Log.i("FacebookShare", "share " + content.getContentUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        activity.startActivity(Intent.createChooser(send, "Share"));
    }
}
