/* Stand-in for the Adjust SDK (not served here): logs each call; attribution and the advertising id are made on the device and posted after start-up. */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(final AdjustConfig config) {
        Log.i(TAG, "onCreate token=" + config.appToken + " env=" + config.environment);
        if (config.attributionListener != null) {
            final AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = deviceValue(config.context, "adid");
            new Handler(Looper.getMainLooper()).post(() -> config.attributionListener.onAttributionChanged(attribution));
        }
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + (event.orderId == null ? "" : " revenue=" + event.revenue + " " + event.currency + " order=" + event.orderId));
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Log.i(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead listener) {
        Log.i(TAG, "getGoogleAdId");
        // Where the real SDK reads the Google Play Services advertising id, this stub returns a
        // random UUID that deviceValue stores on first use and repeats afterward.
        final String id = deviceValue(context, "gps_adid");
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(id));
    }

    private static String deviceValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            sp.edit().putString(key, value).commit();
        }
        return value;
    }
}
