/*
 * Broadcast receiver, tied to one Activity, that repeats the config request when connectivity
 * switches to a different available network kind. It remembers the last kind seen (mobile, Wi-Fi,
 * or -1 for anything else) and acts only when that kind changes and LDSDK.INIT_FLAG is not 1.
 */
package com.abc.def.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.abc.def.LDSDK;
import com.abc.def.utils.CommonHttpUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final Activity activity;
    /**
     * -1 means no mobile or Wi-Fi network has been seen yet, so the first mobile or Wi-Fi
     * broadcast counts as a change.
     */
    private int currentNet = -1;
    private int previousNet = -1;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    private void reStartInitRequest() {

        // A flag value of 1 skips the request entirely.
        if (LDSDK.INIT_FLAG == 1) {
            return;
        }


        CommonHttpUtils.getInstance().retryCount = 0;
        // 开启重试次数为0的网络请求
        CommonHttpUtils.getInstance().getConfig(activity.getApplication());


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Lost or unavailable connectivity leaves both fields untouched, so reconnecting to the
        // same kind after an outage sends no request.
        if ((activeNetInfo != null) && activeNetInfo.isAvailable()) {
            previousNet = currentNet;
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    currentNet = ConnectivityManager.TYPE_MOBILE;
                    if (previousNet != currentNet) {
                        reStartInitRequest();
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    currentNet = ConnectivityManager.TYPE_WIFI;
                    if (previousNet != currentNet) {
                        reStartInitRequest();
                    }
                    break;
                default:
                    // Any other network type resets to -1, so a later switch back to mobile or
                    // Wi-Fi counts as a change.
                    currentNet = -1;
                    break;
            }
        }
    }

}
