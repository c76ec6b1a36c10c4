/*
 * Forwards the SDK's analytics hooks to the Adjust library as tracked events whose tokens are kept
 * in static SDKConstant fields. initPluginInApplication fills those tokens from string resources,
 * then starts Adjust with a config. It registers lifecycle callbacks that drive Adjust's resume
 * and pause, and it requests the Google advertising id. The attribution and ad-id callbacks store
 * the ids in AppConfig, start an upload through CommonHttpUtils and notify the LDSDK device
 * listener when one is set.
 */
package com.abc.def.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.abc.def.LDSDK;
import com.abc.def.compon.SDKConstant;
import com.abc.def.plugin.IMhtAnalytics;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;

public class AdjustAnalytics implements IMhtAnalytics {
    @Override
    public void onLoginClickEvent() {
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_LOGIN_CLICK);// login click
        Adjust.trackEvent(event);
    }

    @Override
    public void onStartLoginEvent() {
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_START);// start
        Adjust.trackEvent(event);
    }

    @Override
    public void onStartActiveEvent() {
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_ACTIVE);//active
        Adjust.trackEvent(event);
    }

    @Override
    public void onRegisterEvent() {
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_CREATE_ACCOUNT);// create account
        Adjust.trackEvent(event);
    }

    @Override
    public void onLoginEvent() {
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_LOGIN);// login
        Adjust.trackEvent(event);
    }

    @Override
    public void onPayEvent(double money, String orderId) {
        // Purchases carry the amount as revenue, always tagged USD, plus the order id that Adjust
        // uses to spot repeated reports of the same transaction.
        AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_PAY_MONEY);
        event.setRevenue(money, "USD");
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    /**
     * Ad shows and clicks are not reported to Adjust.
     */
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onCustomEvent(String eventName, String param) {
        // The caller's event name is used directly as the Adjust event token, and param is not
        // sent.
        AdjustEvent event = new AdjustEvent(eventName);//eventName
        Adjust.trackEvent(event);
    }

    @Override
    public void initPluginInApplication(Application application) {
        SDKLogger.i("initAdjust------> application");
        String adjust_environment = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_env");
        // The token is reset to empty first, so if the lookup below throws NotFoundException,
        // Adjust is configured with an empty token rather than a value left from an earlier run.
        SDKConstant.ADJUST_TOKEN = "";
        try {
            SDKConstant.ADJUST_TOKEN = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_token");
        } catch (Resources.NotFoundException e) {
            SDKLogger.e("adjust token 不存在 ,请在mht_config 中补充 mht_adjust_token 配置");
        }
        // Unlike the token, these lookups are not guarded, so a NotFoundException from any of them
        // leaves this method before Adjust is created.
        SDKConstant.ADJUST_LOGIN = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_token_login");
        SDKConstant.ADJUST_ACTIVE = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_active");
        SDKConstant.ADJUST_START = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_start");
        SDKConstant.ADJUST_LOGIN_CLICK = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_login_click");
        SDKConstant.ADJUST_CREATE_ACCOUNT = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_create_account");
        SDKConstant.ADJUST_PAY_MONEY = ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_pay_money");
        // The first-pay token is a fixed literal rather than a value read from resources.
        SDKConstant.ADJUST_PAY_FIRST = "default";
        SDKLogger.i("adjust_token------" + SDKConstant.ADJUST_TOKEN);
        SDKLogger.i("adjust_environment-----" + adjust_environment);
        // Only the exact string "sandbox" selects the sandbox environment with verbose logging.
        // For example, "Sandbox" or any other value gives production with suppressed logging.
        String adjust_env = "production";
        if (adjust_environment.equals("sandbox")) {
            adjust_env = "sandbox";
        }
        AdjustConfig config = new AdjustConfig(application.getApplicationContext(), SDKConstant.ADJUST_TOKEN, adjust_env);
        if (adjust_environment.equals("sandbox")) {
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config.setLogLevel(LogLevel.SUPRESS);
        }
        // When attribution arrives, the adid is stored under "adid", the upload is triggered, and
        // a registered device listener receives the same adid.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                AppConfig.put(application.getApplicationContext(), "adid", adjustAttribution.adid);
                CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(application);
                if(LDSDK.getInstance().getDeviceListener()!=null){
                    LDSDK.getInstance().getDeviceListener().onAdjustIdGot(adjustAttribution.adid);
                }
            }
        });

        // The config, including the attribution listener, must be complete before this call,
        // because it is handed to Adjust here.
        Adjust.onCreate(config);
        // These callbacks are Adjust's only source of resume and pause signals, since
        // initPluginInActivity does nothing.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // The ad id arrives asynchronously. An empty id is ignored; otherwise it is stored under
        // "googleGpsId", the upload is triggered and the listener is told.
        Adjust.getGoogleAdId(application.getApplicationContext(), new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (!TextUtils.isEmpty(googleAdId)) {
                    AppConfig.put(application.getApplicationContext(), "googleGpsId", googleAdId);
                    CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(application);
                    if (!TextUtils.isEmpty(googleAdId) && LDSDK.getInstance().getDeviceListener()!=null) {
                        LDSDK.getInstance().getDeviceListener().onGoogleAdIdGot(googleAdId);
                    }
                }
            }
        });
        // The check runs on every application start, so the active event is sent again at each
        // launch for as long as getActiveId returns an empty string.
        String activeId = SDKUtil.getActiveId(application.getApplicationContext());
        if ("".equals(activeId)) {
            // 如果未上传成功则上传一次
            this.onStartActiveEvent();
        }
    }

    @Override
    public void initPluginInActivity(Activity activity) {
    }

    /**
     * Registered on the Application, so the resume and pause of every activity reach Adjust; all
     * other lifecycle events are left empty.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
