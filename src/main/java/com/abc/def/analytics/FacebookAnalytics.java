/*
 * Sends a small set of events to Facebook App Events through an AppEventsLogger that is created
 * only in initPluginInActivity; the Application hook does nothing. Until an activity has been
 * initialized, every method that reports returns without logging, because each one checks the
 * logger for null. Once the logger exists, this class logs device model, release and carrier,
 * registration and login as custom events, and ad impressions and clicks.
 */
package com.abc.def.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.abc.def.plugin.IMhtAnalytics;
import com.abc.def.utils.SDKUtil;
import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalytics implements IMhtAnalytics {
    private AppEventsLogger appEventsLogger;

    @Override
    public void onLoginClickEvent() {
    }
    @Override
    public void onStartLoginEvent() {
    }
    @Override
    public void onStartActiveEvent() {
    }
    @Override
    public void onRegisterEvent() {
        logCustomEvent("fb_register","fb_register");
    }
    @Override
    public void onLoginEvent() {
        logCustomEvent("login","login");
    }
    @Override
    public void onPayEvent(double money, String orderId) {
    }
    @Override
    public void onAdShow() {
        if (appEventsLogger == null) {
            return;
        }
        appEventsLogger.logEvent("AdImpression");
    }
    @Override
    public void onAdClick() {
        if (appEventsLogger == null) {
            return;
        }
        appEventsLogger.logEvent("AdClick");
    }
    @Override
    public void onCustomEvent(String eventName, String eventParam) {
    }
    @Override
    public void initPluginInApplication(Application application) {
    }
    @Override
    public void initPluginInActivity(Activity activity) {
        // Each call replaces the logger and logs the device details again, so initializing several
        // activities repeats these three events.
        appEventsLogger = AppEventsLogger.newLogger(activity);
        logCustomEvent("systemModel",SDKUtil.getModel());
        logCustomEvent("phoneRelease",SDKUtil.getRelease());
        logCustomEvent("operator",SDKUtil.getCellularOperatorType(activity.getApplicationContext()));
    }

    /**
     * The param is used both as the event name and as fb_content_type, with data as fb_content.
     * For example, logCustomEvent("login","login") logs event "login" with both fields set to
     * "login".
     */
    private void logCustomEvent(String param, String data) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", param);
        bundle.putString("fb_content", data);
        appEventsLogger.logEvent(param, bundle);// facebook upload
    }
}
