/*
 * Wraps the AppsFlyer library. addInitLog initializes it with the key in SDKConstant.APPSPLYER,
 * starts tracking and logs an init event. The other methods log registration, login and payment
 * events through the shared AppsFlyerLib instance.
 */
package com.abc.def.datareport;

import android.app.Application;
import android.content.Context;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.SDKLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerReport {

    private static  AppsflyerReport mInstance;


    /**
     * Event names for cancelled and failed purchases; DataReport passes pay_faile as typeEnvent.
     */
    public static final String pay_cancle= "cancel_purchase";
    public static final String pay_faile = "failed_purchase";

    public static synchronized AppsflyerReport getInstance(){
        if(mInstance == null){
            mInstance = new AppsflyerReport();
        }
        return mInstance;
    }


    public void addInitLog(Application application) {
        SDKLogger.e("@@@@_____Adjust---addInitLog-------->"+(application == null));
        // The conversion-data callbacks do nothing; attribution results and failures are only
        // written to the SDK log.
        AppsFlyerConversionListener conversionListener=new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                SDKLogger.i("appsflyerId:onAppOpenAttribution："+conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SDKLogger.i("appsflyerId:onAttributionFailure："+errorMessage);
            }
        };

       SDKLogger.e("appsflyerId:"+ SDKConstant.APPSPLYER);
        // AppsFlyer needs init before start; the mht_init_a event is logged once both have been
        // called.
        AppsFlyerLib.getInstance().init(SDKConstant.APPSPLYER,conversionListener,application.getApplicationContext());
        AppsFlyerLib.getInstance().start(application);
        AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), "mht_init_a", null);
    }

    public void addRegisterLog(Context context){
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_complete_registration", null);
    }

    public void addLoginLog(Context context){
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_login", null);
    }

    /**
     * Builds the event values from revenue, content type, currency and a fixed content id, and
     * logs them under the event name typeEnvent. Revenue stays the string it was given.
     */
    public void addPayLog(Context context,String revenue,String currency,String contentType,String typeEnvent){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", "1234567");
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), typeEnvent, eventValue);
    }
    /**
     * Same as addPayLog but without the af_revenue entry, for events such as a failed purchase.
     */
    public void addPayLogNoPrice(Context context,String currency,String contentType,String typeEnvent){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", "1234567");
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), typeEnvent, eventValue);
    }
}
