/*
 * Drives the payment flow against the SDK server. It fetches a product's pay configuration,
 * creates a platform order and opens PlatformWebActivity on its pay url, then asks the server
 * whether the order was paid. Each request goes out asynchronously through MhtHttpUtil or
 * HttpUtils. Results come back through the ConfigCallback and OrderCallback interfaces or the
 * SDK-wide LDSDK listener. When the order check cannot complete, the order ids are stored as a
 * ThirdBillBean through SDKUtil.addThirdBill.
 */
package com.abc.def.controller;

import android.app.Activity;
import android.content.Intent;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.OrderPlatformBean;
import com.abc.def.bean.PTypeBean;
import com.abc.def.bean.ThirdBillBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.Payment;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.def.utils.SDKUtil;
import com.abc.def.view.PlatformWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PController {
	public static PController mSingleton;

	/**
	 * Lazily creates the shared instance with a double null check; the lock taken is the
	 * GoogleBillingPay class object, not this class.
	 */
	public static PController getInstance() {
		if (mSingleton == null) {
			synchronized (GoogleBillingPay.class) {
				if (mSingleton == null) {
					mSingleton = new PController();
				}
			}
		}
		return mSingleton;
	}

	/**
	 * Posts the app id and productId to the pay-config endpoint. A reply with code
	 * HttpCode.Success goes to onSuc. Any other code shows the server message as a toast and calls
	 * onFail. A transport failure calls onFail with no toast.
	 */
	public void getPayConfig(final Activity activity, String productId, final ConfigCallback callback){
		Map<String, Object> mapParams = new HashMap<>();
		mapParams.put("packageCode", SDKConstant.APP_ID);
		mapParams.put("propCode", productId);
		MhtHttpUtil.sendPostRequest(SDKConstant.PAY_CONFIG,
				mapParams, PTypeBean.class,
				new CallbackListener<PTypeBean>() {
					@Override
					public void onSucceed(PTypeBean result) {
						if (result.code == HttpCode.Success) {
							callback.onSuc(result);
						} else {
							SDKUtil.showToast(activity, result.message);
							callback.onFail();
						}
					}

					@Override
					public void onFailed(int typeCode, String message) {
						callback.onFail();
					}
				});
	}

	/**
	 * Receives getPayConfig's result: onSuc with the parsed bean, or onFail after a server error
	 * code or a transport failure.
	 */
	public interface ConfigCallback{
		void onSuc(PTypeBean result);
		void onFail();
	}

	/**
	 * Creates a platform order and opens PlatformWebActivity with the pay url and both order ids.
	 * The loading dialog shown here is dismissed on every outcome. A failure goes to the SDK
	 * listener as onPay(FAILED, message) and no page opens.
	 */
	public void toWebP(Payment payment, final Activity activity, String payType) {
		Map<String, Object> mapParams = new HashMap<>();
		mapParams.put("characterId", payment.getCharacterId());
		mapParams.put("cpParamFirst", payment.getExt1());
		mapParams.put("cpParamSecond", payment.getExt2());
		mapParams.put("deviceId", SDKUtil.getActiveId(activity));
		mapParams.put("packageCode", SDKConstant.APP_ID);
		mapParams.put("payType", payType);
		mapParams.put("productCode", payment.getProductId());
		LoadingDialogUtil.getInstance().showDialog(activity);

		MhtHttpUtil.sendPostRequest(SDKConstant.GET_ORDER_PLATFORM, mapParams,
				OrderPlatformBean.class, new CallbackListener<OrderPlatformBean>() {
					@Override
					public void onSucceed(OrderPlatformBean result) {
						LoadingDialogUtil.getInstance().dismissDialog();
						if (result.code == HttpCode.Success) {
							String orderId = result.data.orderId;
							Intent intent = new Intent(activity,
									PlatformWebActivity.class);
							intent.putExtra("url", result.data.tpPayUrl);
							intent.putExtra("pfOrderId", result.data.pfOrderId);
							intent.putExtra("orderId", result.data.orderId);
							activity.startActivity(intent);
						} else {
							SDKUtil.showErrToast(activity, result.code,
									result.message);
							LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, result.message);
						}
					}
					@Override
					public void onFailed(int typeCode, String message) {
						LoadingDialogUtil.getInstance().dismissDialog();
						LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, message);
					}
				});
	}


	/**
	 * Posts pfOrderId and the pay type to the notify endpoint and reads the integer "code" from
	 * the JSON reply. A non-success code only calls listener.onFail and saves nothing. If the
	 * reply cannot be parsed, the three ids are saved through SDKUtil.addThirdBill and the
	 * listener hears nothing. If the request itself fails, the listener gets onFail and the ids
	 * are saved the same way. The listener may be null and is checked before each use.
	 */
	public void checkOrderByServer(final String pfOrderId, final String type, final String orderId, final Activity activity, final OrderCallback listener) {
		Map<String,Object> params = new HashMap<>();
		params.put("pfOrderId", pfOrderId);
		params.put("payType", type);
		HttpUtils.build().addParams(params).url(SDKConstant.NOTIFY_PLATFORM).setJavaBean(String.class).onExecuteByPost(new Callback<String>() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// The SDK listener gets onPay(SUCCESS, orderId) before the optional listener's
					// onSuc.
					if (code == HttpCode.Success) {
						LDSDK.getInstance().getListener().onPay(LDSDKListener.SUCCESS, orderId);
						if(listener != null) {
							listener.onSuc();
						}
					}else{
						if(listener != null) {
							listener.onFail();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SDKUtil.addThirdBill(activity,new ThirdBillBean(pfOrderId, type,orderId));
				}
			}

			@Override
			public void onFailed(Throwable ex) {
				if(listener != null) {
					listener.onFail();
				}
				SDKUtil.addThirdBill(activity,new ThirdBillBean(pfOrderId, type,orderId));
			}
		});
	}

	public interface OrderCallback{
		void onSuc();
		void onFail();
	}
}
