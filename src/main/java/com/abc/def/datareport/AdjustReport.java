/*
 * Sends analytics events to Adjust, Firebase Analytics and the Facebook app-events logger from one
 * singleton. initAdjust must run first. It reads the Adjust app token and event tokens from string
 * resources into SDKConstant and starts Adjust. It also registers activity callbacks that forward
 * resume and pause to Adjust, stores ad ids when they arrive, and creates the Firebase instance.
 * The Facebook logger is supplied separately through setAppEventsLogger. Several logging methods
 * check these fields for null and skip that service, and destroy clears them along with the
 * singleton.
 */
package com.abc.def.datareport;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.abc.def.compon.SDKConstant;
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
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AdjustReport {
	public String TAG = AdjustReport.class.getSimpleName();

	private static  AdjustReport mInstance;

	private FirebaseAnalytics mFirebaseAnalytics;

	private AppEventsLogger mAppEventsLogger;

	public String FAIL = "fail";
	public String SUCC = "success";

	public static synchronized AdjustReport getInstance(){
		if(mInstance == null){
			mInstance = new AdjustReport();
		}
		return mInstance;
	}

	
	/**
	 * Logs only when both Firebase and the Facebook logger are set; otherwise no service receives
	 * anything, Adjust included. eventName names the Firebase and Facebook event, and sign_up
	 * becomes fb_register on Facebook. The event argument picks the Adjust token: login maps to
	 * ADJUST_LOGIN, register to ADJUST_CREATE_ACCOUNT, and anything else sends nothing to Adjust.
	 * For example, ("sign_up", "register") logs Firebase sign_up, Facebook fb_register and the
	 * create-account token.
	 */
	public void logCustomEvent(String eventName, String event){
		Bundle bundle = new Bundle();
		bundle.putString("content_type", eventName);
		bundle.putString("content", event);
		
		if(mFirebaseAnalytics != null && mAppEventsLogger != null){
			mFirebaseAnalytics.logEvent(eventName, bundle);
			if(eventName.equals("sign_up")){
				Bundle parameters = new Bundle();
				parameters.putString("fb_content_type", "fb_register");
				parameters.putString("fb_content", "fb_register");
				mAppEventsLogger.logEvent("fb_register", parameters);
			}else{
				Bundle parameters = new Bundle();
				parameters.putString("fb_content_type", eventName);
				parameters.putString("fb_content", eventName);
				mAppEventsLogger.logEvent(eventName,parameters);
			}

			if(event.equals("login")){
				SDKLogger.i("adjust login logger");
				Adjust.trackEvent(new AdjustEvent(SDKConstant.ADJUST_LOGIN));
			}else if(event.equals("register")){
				SDKLogger.i("adjust register logger");
				Adjust.trackEvent(new AdjustEvent(SDKConstant.ADJUST_CREATE_ACCOUNT));
			}
		}

	}
	
/**
 * adjust "2" sends name to Adjust as an event token only. Any other value logs name and event to
 * Firebase, and to Facebook once setAppEventsLogger has run, instead.
 */
public void logAllCustomEvent(String name,String event,String adjust){
	// Without Firebase set up nothing is sent, even on the Adjust-only branch.
	if(mFirebaseAnalytics != null){
		if(adjust.equals("2")){
			logAdjustAllCustomEvent(name);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("content_type", name);
			bundle.putString("content", event);
			mFirebaseAnalytics.logEvent(name, bundle);

			Bundle parameters = new Bundle();
			parameters.putString("fb_content_type", name);
			parameters.putString("fb_content", name);
			if (mAppEventsLogger != null) {
				mAppEventsLogger.logEvent(name, parameters);
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put(name, event);
		}


		}
	}

	/**
	 * Only currency "1" reports a purchase. It sends an Adjust revenue event in USD carrying
	 * orderId, plus a Firebase purchase event with the same value, currency and transaction id.
	 * Any other value sends nothing.
	 */
	public void logAdjustPayEvent(double money, String currency, String orderId) {
		if (currency.equals("1")) {
			AdjustEvent event = new AdjustEvent(SDKConstant.ADJUST_PAY_MONEY);
			event.setRevenue(money,"USD");
			event.setOrderId(orderId);
			Adjust.trackEvent(event);
			Bundle bundle = new Bundle();
			bundle.putDouble("value",money);
			bundle.putString("currency","USD");
			bundle.putString("transaction_id",orderId);
			mFirebaseAnalytics.logEvent("purchase",bundle);
		}else if(currency.equals("0")){

		}
	}

	public void setAppEventsLogger(AppEventsLogger appEventsLogger) {
		mAppEventsLogger = appEventsLogger;
	}

	public void logAdjustActiveEvent(){
		Adjust.trackEvent(new AdjustEvent(SDKConstant.ADJUST_ACTIVE));
	}

	public void logAdjustAllCustomEvent(String name){
		Adjust.trackEvent(new AdjustEvent(name));
	}

	/**
	 * After this, getInstance returns a new object with empty fields, so initAdjust and
	 * setAppEventsLogger have to run again before reporting resumes.
	 */
	public void destroy(){
		mFirebaseAnalytics = null;
		mAppEventsLogger = null;
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		mInstance = null;
	}

	private Application application;
	private AdjustLifecycleCallbacks lifecycleCallbacks;
	/**
	 * Must run before the other reporting calls, because the Adjust methods here read the
	 * event-token fields it fills in SDKConstant.
	 */
	public void initAdjust(Application application){
		SDKLogger.e("initAdjust------>"+application.getApplicationInfo());
		this.application = application;
		String adjustEnv=ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_env");
		// The token is reset first. If the token resource is missing, the exception is caught
		// below, the token keeps this reset value rather than one from an earlier call, and
		// initialization goes on.
		SDKConstant.ADJUST_TOKEN = "";
		try {
			SDKConstant.ADJUST_TOKEN =
					ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_token");
		}catch (Resources.NotFoundException notFound){
			SDKLogger.e("adjust token 不存在 ,请在mht_config 中补充 mht_adjust_token 配置");
		}
		SDKConstant.ADJUST_LOGIN =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_token_login");
		SDKConstant.ADJUST_ACTIVE =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_active");
		SDKConstant.ADJUST_START =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_start");
		SDKConstant.ADJUST_LOGIN_CLICK =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_login_click");
		SDKConstant.ADJUST_CREATE_ACCOUNT =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_create_account");
		SDKConstant.ADJUST_PAY_MONEY =
				ResourceHelper.getStringById(application.getApplicationContext(), "mht_adjust_pay_money");
		SDKConstant.ADJUST_PAY_FIRST = "default";
		SDKLogger.e("SDKConstant.ADJUST------"+ SDKConstant.ADJUST_TOKEN);
		SDKLogger.e("SDKConstant.ADJUST_LOGIN-----"+ SDKConstant.ADJUST_LOGIN);
		SDKLogger.e("SDKConstant.ADJUST-----"+ SDKConstant.ADJUST_ACTIVE);
		SDKLogger.e("SDKConstant.ADJUST-----"+ SDKConstant.ADJUST_LOGIN_CLICK);
		SDKLogger.e("SDKConstant.ADJUST-----"+ SDKConstant.ADJUST_PAY_MONEY);
		SDKLogger.e("SDKConstant.ADJUST-----"+ SDKConstant.ADJUST_PAY_FIRST);
		SDKLogger.e("SDKConstant.ADJUST-----"+ adjustEnv);
		// The mht_adjust_env resource sets both environment and log level. "sandbox" gives the
		// sandbox environment with verbose logging; any other value gives production with logging
		// suppressed.
		String environment = adjustEnv.equals("sandbox") ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

		AdjustConfig config = new AdjustConfig(application.getApplicationContext(), SDKConstant.ADJUST_TOKEN, environment);
		if(adjustEnv.equals("sandbox")){
			config.setLogLevel(LogLevel.VERBOSE);
		}else{
			config.setLogLevel(LogLevel.SUPRESS);
		}
		// When Adjust reports attribution, its adid is saved under "adid" in AppConfig and then
		// uploaded through CommonHttpUtils.
		config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
			@Override
			public void onAttributionChanged(AdjustAttribution attribution) {
				AppConfig.put(AdjustReport.this.application.getApplicationContext(), "adid", attribution.adid);
				CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(AdjustReport.this.application);
			}
		});
		Adjust.onCreate(config);
		// Kept in a field so destroy can unregister this same instance.
		lifecycleCallbacks = new AdjustLifecycleCallbacks();
		AdjustReport.this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

		Adjust.getGoogleAdId(application.getApplicationContext(), new OnDeviceIdsRead() {
			@Override
			public void onGoogleAdIdRead(String googleAdId) {
				// An empty Google ad id is neither stored nor uploaded.
				if(!TextUtils.isEmpty(googleAdId)){
					AppConfig.put(AdjustReport.this.application.getApplicationContext(), "googleGpsId", googleAdId);
					CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(AdjustReport.this.application);
				}
			}
		});

		// Firebase is set only here. The three device events below still reach no service unless
		// setAppEventsLogger ran earlier, because logCustomEvent needs both loggers.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(AdjustReport.this.application);
		AdjustReport.this.logCustomEvent("systemModel", SDKUtil.getModel());
		AdjustReport.this.logCustomEvent("phoneRelease", SDKUtil.getRelease());
		AdjustReport.this.logCustomEvent("operator", SDKUtil.getCellularOperatorType(application.getApplicationContext()));

		String activity = SDKUtil.getActiveId(application.getApplicationContext());
		// The activation event goes to Adjust only while SDKUtil.getActiveId returns an empty id.
		if ("".equals(activity)) {
			AdjustReport.this.logAdjustActiveEvent();
		}
	}

	/**
	 * Sends the given string to Adjust as an event token, with no Firebase or Facebook copy.
	 */
	public void AdjustEvent(String event){
		AdjustEvent adjustEvent = new AdjustEvent(event);
		Adjust.trackEvent(adjustEvent);
	}

	public void AdjustLoginClick(){
		AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_LOGIN_CLICK);
		Adjust.trackEvent(adjustEvent);
	}

	public void AdjustStart(){
		AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_START);
		Adjust.trackEvent(adjustEvent);
	}

	/**
	 * Facebook only: both ad methods do nothing until setAppEventsLogger has supplied a logger.
	 */
	public void AdShow(){
		if (mAppEventsLogger != null) {
			mAppEventsLogger.logEvent("AdImpression");
		}
	}

	public void AdClick(){
		if (mAppEventsLogger != null) {
			mAppEventsLogger.logEvent("AdClick");
		}
	}

	public void AdjustFirst(){
	}

	@Deprecated
	public void AdjustRoportFirst(){
	}
	
	/**
	 * Adjust tracks sessions from these resume and pause calls; the other lifecycle hooks are
	 * empty.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks { 
	    @Override
	    public void onActivityResumed(Activity activity) { 
	        Adjust.onResume(); 
	    } 
	 
	    @Override
	    public void onActivityPaused(Activity activity) { 
	        Adjust.onPause(); 
	    } 
	 
	    @Override 
	    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { 
	    } 
	 
	    @Override 
	    public void onActivityStarted(Activity activity) { 
	    } 
	 
	    @Override 
	    public void onActivityStopped(Activity activity) { 
	    } 
	 
	    @Override 
	    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { 
	    } 
	 
	    @Override 
	    public void onActivityDestroyed(Activity activity) { 
	    } 
	} 
	
}
