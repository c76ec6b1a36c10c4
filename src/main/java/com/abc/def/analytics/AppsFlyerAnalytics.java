/*
 * Reports registration, login and purchase to AppsFlyer under its standard event names; the other
 * hooks are empty. initPluginInApplication stores the Application that every later logEvent call
 * uses, so the event methods depend on it running first. It then initializes the library with the
 * SDKConstant.APPSPLYER key, starts it and logs an initial "mht_init_a" event.
 */
package com.abc.def.analytics;

import android.app.Activity;
import android.app.Application;

import com.abc.def.compon.SDKConstant;
import com.abc.def.plugin.IMhtAnalytics;
import com.abc.def.utils.SDKLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAnalytics implements IMhtAnalytics {
    /**
     * Set only in initPluginInApplication and used as the context for all event logging.
     */
    private Application application;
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
        AppsFlyerLib.getInstance().logEvent(application, "af_complete_registration", null);
    }

    @Override
    public void onLoginEvent() {
        AppsFlyerLib.getInstance().logEvent(application, "af_login", null);
    }

    @Override
    public void onPayEvent(double money, String orderId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The revenue is sent as text produced by String.valueOf, so 4.99 becomes "4.99". No
        // currency or order id is passed.
        eventValue.put("af_revenue",String.valueOf(money));
        AppsFlyerLib.getInstance().logEvent(application, "af_purchase", eventValue);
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
        this.application = application;
        // appsFlyer初始化
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                SDKLogger.i("appsflyerId:" + "onAppOpenAttribution：" + map.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SDKLogger.i("appsflyerId:" + "onAttributionFailure：" + errorMessage);
            }
        };
        SDKLogger.e("appsflyerId:" + SDKConstant.APPSPLYER);
        // init must come before start, and both must come before the first logEvent.
        AppsFlyerLib.getInstance().init(SDKConstant.APPSPLYER, conversionListener, this.application.getApplicationContext());
        AppsFlyerLib.getInstance().start(this.application);
        AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(),"mht_init_a",null);

    }

    @Override
    public void initPluginInActivity(Activity activity) {

    }
}
