/*
 * Reports registration, login and purchases to Firebase Analytics, along with device model,
 * release and carrier at startup. initPluginInApplication obtains the FirebaseAnalytics instance
 * that all logging goes through, and it logs the device details immediately afterwards. Custom
 * events sent before that instance exists are dropped by logCustomEvent's null check.
 */
package com.abc.def.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.abc.def.plugin.IMhtAnalytics;
import com.abc.def.utils.SDKUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseForAnalytics implements IMhtAnalytics {
    private FirebaseAnalytics mFirebaseAnalytics;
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
        logCustomEvent(FirebaseAnalytics.Event.SIGN_UP,"register");
    }
    @Override
    public void onLoginEvent() {
        logCustomEvent(FirebaseAnalytics.Event.LOGIN,"login");
    }
    @Override
    public void onPayEvent(double money, String orderId) {
        // A purchase uses Firebase's standard PURCHASE event, with the amount as value, a fixed
        // USD currency and the order id as transaction id.
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, money);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);// purchase suc
    }

    @Override
    public void onAdShow() {

    }
    @Override
    public void onAdClick() {

    }
    @Override
    public void onCustomEvent(String eventName, String eventParam) {

    }
    @Override
    public void initPluginInApplication(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // These three events are logged once for each initialization, right after the instance is
        // obtained.
        logCustomEvent("systemModel",SDKUtil.getModel());
        logCustomEvent("phoneRelease",SDKUtil.getRelease());
        logCustomEvent("operator",SDKUtil.getCellularOperatorType(application));
    }
    @Override
    public void initPluginInActivity(Activity activity) {

    }
    /**
     * The param is used both as the event name and as content_type, with data as content. For
     * example, a registration logs Firebase's sign_up event with content "register".
     */
    private void logCustomEvent(String param, String data) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", param);
        bundle.putString("content", data);
        mFirebaseAnalytics.logEvent(param, bundle);
    }
}
