/*
 * A facade that fans SDK events out to the report classes. Login and registration go to both
 * AppsFlyer and AdjustReport, payments go to AppsFlyer and Adjust, and the other methods forward
 * to one of them. Its first-pay check keeps the last paying user name in UserAccountUtil.
 */
package com.abc.def.datareport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.abc.def.LDSDK;
import com.abc.def.model.Payment;
import com.abc.def.utils.UserAccountUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DataReport {

	private static  DataReport mInstance;

	public static synchronized DataReport getInstance(){
		if(mInstance == null){
			mInstance = new DataReport();
		}
		return mInstance;
	}
	
	public void Login(Context context,String userName,String loginType){
		AppsflyerReport.getInstance().addLoginLog(context);
		// "login" serves as both the event name and the Adjust selector, so it reaches Adjust as
		// ADJUST_LOGIN.
		AdjustReport.getInstance().logCustomEvent("login", "login");
	}
	
	public void LoginOut(){
	}
	
	public void Register(Activity mContext){
		AppsflyerReport.getInstance().addRegisterLog(mContext);
		// sign_up and register make AdjustReport send fb_register to Facebook and the
		// create-account token to Adjust.
		AdjustReport.getInstance().logCustomEvent("sign_up", "register");
	}
	/**
	 * price must be a decimal string. AppsFlyer gets it as text first, then BigDecimal parses it,
	 * for example "4.99" into 4.99, for Adjust's USD path. A non-numeric price throws only after
	 * the AppsFlyer event is logged.
	 */
	public void PaySccess(Context context,String price,String orderId,String payTypeName,String productName){
		Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", String.valueOf(price));
		AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_purchase", eventValue);
		BigDecimal b1 = new BigDecimal(price);
		AdjustReport.getInstance().logAdjustPayEvent(b1.doubleValue(), "1", orderId);
	}
	/**
	 * pay error
	 */
	public void PayFail(Context context,Payment payment){
		AppsflyerReport.getInstance().addPayLogNoPrice(context,payment.getProductId(),payment.getProductName(),AppsflyerReport.pay_faile);
	}
	
	public void CustomEventReport(String name,String event,String adjust){
		AdjustReport.getInstance().logAllCustomEvent(name,event,adjust);
	}
	public void AdjustEvent(String event){
		Adjust.trackEvent(new AdjustEvent(event));
	}
	public void AdjustLoginClick(){
		AdjustReport.getInstance().AdjustLoginClick();
	}
	public void AdjustStart(){
		AdjustReport.getInstance().AdjustStart();
	}
	public void eventAdImpression() {
		AdjustReport.getInstance().AdShow();
	}

	public void eventAdClick() {
		AdjustReport.getInstance().AdClick();
	}
	/**
	 * Calls AdjustFirst and saves the current user's name only when no first-pay name is stored or
	 * it differs from the current one. A second call for the same user therefore does nothing.
	 */
	public void AdjustRoportFirst(Activity context){
		if(TextUtils.isEmpty(UserAccountUtil.getFirstpay(context)) || !UserAccountUtil.getFirstpay(context).equals(LDSDK.getInstance().getUser().getUserName())){
			AdjustReport.getInstance().AdjustFirst();
			UserAccountUtil.saveFirstPay(context, LDSDK.getInstance().getUser().getUserName());
		}
	}
	
	public void onDestory(){
		AdjustReport.getInstance().destroy();
	}

	public void AdjustRoportFirst(){
	}
}
