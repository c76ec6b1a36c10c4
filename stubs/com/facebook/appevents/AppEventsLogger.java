/* Stand-in for the Facebook SDK app events (the served SDK cannot run here): logs each call. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        Log.i("AppEventsLogger", "newLogger");
        return new AppEventsLogger();
    }

    /**
     * Only logs to logcat; the SDK uploads events to Facebook.
     */
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", "logEvent " + eventName + " " + parameters);
    }
}
