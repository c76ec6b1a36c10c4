/*
 * Sends the SDK's device, configuration, account and reporting requests through MhtHttpUtil and
 * turns the responses into shared state in SDKConstant, LDSDK, AppConfig and UserAccountUtil, plus
 * callbacks on LDSDK's listener. Start-up runs Active, which registers the install once per stored
 * device id and then always calls getConfig. getConfig retries itself on failure; on success it
 * runs initData, marks LDSDK as initialised and sets up Google billing. The login paths (doLogin,
 * ThirdLogin, and Register via AllLogin) save the account, set SDKConstant.Authorization before
 * starting an order-poll thread, and report to analytics and antiTrumpetUpload. That upload sends
 * the session id which the GeeTest timer from initData stores.
 */
package com.abc.def.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.BaseBean;
import com.abc.def.bean.CharacterBean;
import com.abc.def.bean.ConfigBean;
import com.abc.def.bean.FastRegBean;
import com.abc.def.bean.LoginBean;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.bean.NameAndPwdBean;
import com.abc.def.bean.ThirdLoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.googlepay.OrderPollRunnable;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.PlatformUserInfo;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.abc.def.net.HttpCode;
import com.abc.def.net.ResponseCall;
import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.DPListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯请求工具类
 */
public class CommonHttpUtils {

	/**
	 * Created lazily by getInstance. The callbacks below reach the class again through
	 * getInstance, so they all share one mActivity, isRunningInit and retryCount.
	 */
	public static CommonHttpUtils mSingleton;
	
	/**
	 * Set in Active. dpListener and bindAccount read it instead of taking a context, so Active
	 * must run before either of them is used.
	 */
	public Context mActivity;
	
	// 将该类作为单例模式
	public static CommonHttpUtils getInstance() {
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each creating an instance.
		if (mSingleton == null) {
			synchronized (CommonHttpUtils.class) {
				if (mSingleton == null) {
					mSingleton = new CommonHttpUtils();
				}
			}
		}

		return mSingleton;
	}

	// 激活
	public void Active(final Application activity) {
		// Stored before any request so that later callbacks in dpListener and bindAccount have a
		// context to use.
		mActivity = activity;

		String str = SDKUtil.getActiveId(activity);
		// An empty stored id means the install has not been registered yet. Any other value skips
		// the request and reuses the saved id.
		if ("".equals(str)) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("osId", SDKUtil.getAndroidId(activity));
			map.put("deviceType", SDKUtil.getModelAndRelease());
			map.put("displayName", SDKUtil.getAppName(activity));
			map.put("gpsAdid", AppConfig.get(activity, "googleGpsId", ""));
			map.put("imei", SDKUtil.getIMEI(activity));
			map.put("ip", SDKUtil.getIPAddress(activity));
			map.put("osType", "ANDROID");
			map.put("openUdid", SDKUtil.getMD5(CreateKeyUtils.readDeviceID(activity)));
			map.put("packageCode", SDKConstant.APP_ID);
			map.put("osVersion", SDKUtil.getRelease());
			// The sign is computed from the map as it stands, so a field must be put before this
			// line to be seen by getUrlSign. Every signed request in this class follows that
			// order.
			map.put("sign", SDKUtil.getUrlSign(map));

			MhtHttpUtil.sendPostRequest(SDKConstant.INSTALLATION_URL, map, String.class, new CallbackListener<String>() {
				@Override
				public void onSucceed(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						// Only a success code stores the deviceId. Whether the code, the JSON
						// parse or the network fails, the flow still continues to getConfig, so
						// configuration is fetched in every case.
						if (obj.getInt("code") == HttpCode.Success) {
							JSONObject data = new JSONObject(obj.getString("data"));
							SDKConstant.Active_ID = data.getString("deviceId");
							SDKUtil.saveActiveId(activity, SDKConstant.Active_ID);
						}
						// 激活后 获取配置参数
						CommonHttpUtils.getInstance().getConfig(activity);
					} catch (JSONException e) {
						e.printStackTrace();
						// 激活后 获取配置参数
						CommonHttpUtils.getInstance().getConfig(activity);
					}
				}

				// A failed install request is not retried here. The device id stays empty, so the
				// next Active call sends the request again.
				@Override
				public void onFailed(int code, String errorCause) {
					// 激活后 获取配置参数
					CommonHttpUtils.getInstance().getConfig(activity);
				}
			});
		} else {
			// Loads the saved id into SDKConstant, the same way a successful install request would
			// have.
			SDKConstant.Active_ID = SDKUtil.getActiveId(activity);
			// 激活后 获取配置参数
			CommonHttpUtils.getInstance().getConfig(activity);
		}
	}

	// 获取配置信息，初始化接口
	public volatile boolean isRunningInit = false;
	/**
	 * Counts getConfig calls that pass the running, initialised and network checks. The increment
	 * comes before the test, so calls 1 to 4 send a request and the fifth returns. Nothing in this
	 * class resets the count, so at most four config requests are ever sent.
	 */
	public int retryCount = 0;

	public synchronized void getConfig(final Application activity) {
		// Stops a second request while one is in flight. Each failure path clears this flag before
		// calling getConfig again; without that, the retry would return here.
		if (isRunningInit) {
			return;
		}

		// 已经初始化过，不需要继续了
		if (LDSDK.INIT_FLAG ==1) {
			return;
		}

		// With no network the method returns before the retry count changes, so an offline call
		// does not use up an attempt.
		if (!SDKUtil.isNetworkAvailable(activity)) {
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("packageCode", SDKConstant.APP_ID);
		map.put("sign", SDKUtil.getUrlSign(map));

		if (++retryCount >= 5) {
			return;
		}
		// On success this flag is never cleared. LDSDK.INIT_FLAG is 1 from then on, so later calls
		// stop at the earlier check anyway.
		isRunningInit = true;

		MhtHttpUtil.sendPostRequest(SDKConstant.GET_CONFIGURATION, map, ConfigBean.class, new CallbackListener<ConfigBean>() {
			@Override
			public void onSucceed(ConfigBean mData) {
				// An error code is handled below with or without data; success without a package
				// config fails as the network does.
				if (mData.getCode() != HttpCode.Success || (mData.getData() != null && mData.getData().getPackageConfig() != null)) {
					// A success code here always comes with a package config, because of the
					// condition above. An error code reaches the else branch, which clears the
					// running flag, shows any server message, retries, and reports FAILED with an
					// empty MhtConfigBan.
					if (mData.getCode() == HttpCode.Success) {
						initData(activity, mData);
						// The flag is set after initData, so SDKConstant values from the config
						// are already filled in when onInit and GoogleBillingPay.init run.
						LDSDK.INIT_FLAG = 1;
						//初始化结果回调
						MhtConfigBan bean = new MhtConfigBan();
						bean.setMhtAppId(SDKConstant.APP_ID);
						bean.setMhtChannelName(ResourceHelper.getStringById(activity, "mht_channel_id"));
						if (LDSDK.getInstance().getListener() != null) {
							LDSDK.getInstance().getListener().onInit(LDSDKListener.SUCCESS, bean, "Init Success");
						}
						// 初始化 Google 支付
						GoogleBillingPay.getInstance().init(activity);
					} else {
						// 获取配置失败
						isRunningInit = false;
						if (mData.getMessage() != null && mData.getMessage().length() > 0) {
							SDKUtil.showErrToast(activity, mData.getCode(), mData.getMessage());
						}

						// 失败后重新获取配置参数
						CommonHttpUtils.getInstance().getConfig(activity);

						MhtConfigBan bean = new MhtConfigBan();
						if (LDSDK.getInstance().getListener() != null) {
							LDSDK.getInstance().getListener().onInit(LDSDKListener.FAILED, bean, mData.getMessage());
						}
					}
				} else {
					onFailed(mData.getCode(), mData.getMessage());
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				// Cleared first so that the getConfig call below can send a new request rather
				// than returning at the running check. Once four attempts are used, that call
				// returns and only the FAILED callback follows.
				isRunningInit = false;
				SDKLogger.i("获取配置参数失败 " + errorCause);
				SDKUtil.showToast(activity, ResourceHelper.getStringById(activity, "mht_network_err"));

				// 失败后重新获取配置参数
				CommonHttpUtils.getInstance().getConfig(activity);
				MhtConfigBan bean = new MhtConfigBan();
				if (LDSDK.getInstance().getListener() != null) {
					LDSDK.getInstance().getListener().onInit(LDSDKListener.FAILED, bean, errorCause);
				}
			}
		});

	}

	/**
	 * 自定义事件上报
	 */
	public void customeEventReport(String eventName, String eventContent) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("eventName", eventName);
		map.put("eventContent", eventContent);
		map.put("packageCode", SDKConstant.APP_ID);
		// The eventName and eventContent strings are part of the signed map, so they must be put
		// before the sign.
		map.put("sign", SDKUtil.getUrlSign(map));
		//把数据提交给MHT服务器
		MhtHttpUtil.sendPostRequest(SDKConstant.CUSTOM_EVENT_REPORT, map, BaseBean.class, new CallbackListener<BaseBean>() {
			@Override
			public void onSucceed(BaseBean mData) {
				// The response is read but not acted on. Reporting is fire and forget, and a
				// failure is only logged.
				mData.getCode();
			}

			@Override
			public void onFailed(int code, String errorCause) {
				SDKLogger.i("自定义事件上报 onFailed");
			}
		});
	}

	public void submitRole(final String userId, String areaCode, String areaName, final String name, final int level, String code) {
		// This map is sent as given, with no packageCode or sign entry.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("areaCode", areaCode);
		map.put("areaName", areaName);
		map.put("code", code);
		map.put("name", name);
		map.put("level", level);
		MhtHttpUtil.sendPostRequest(SDKConstant.SUBMIT_ROLE_DATA, map, CharacterBean.class, new CallbackListener<CharacterBean>() {
			@Override
			public void onSucceed(CharacterBean mData) {
				// On success the server's characterId is passed to onRoleData, stored in
				// LDSDK.characterMap under this userId (replacing any earlier id for that user),
				// and the submit time is recorded in roleSubmitSucTime.
				if (mData.getCode() == HttpCode.Success) {
					LDSDK.getInstance().getListener().onRoleData(LDSDKListener.SUCCESS,""+mData.getData().getCharacterId());
					LDSDK.getInstance().characterMap.put(userId, "" + mData.getData().getCharacterId());
					LDSDK.getInstance().roleSubmitSucTime = System.currentTimeMillis();
				}else {
					LDSDK.getInstance().getListener().onRoleData(LDSDKListener.FAILED, "" +  mData.getMessage());
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				LDSDK.getInstance().getListener().onRoleData(LDSDKListener.FAILED, errorCause);
			}
		});
	}

	/**
	 * Receives the GeeTest session result polled by the timer in initData. It stores session_id in
	 * AppConfig under "sessionId", where antiTrumpetUpload reads it.
	 */
	private DPListener dpListener = new DPListener() {

		@Override
		public void onSessionResult(JSONObject jsonObject) {
			try {
				// getString throws JSONException when a key is missing, so a missing status,
				// message or session_id all skip the store and keep the previous sessionId.
				String status = jsonObject.getString("status");
				String message = jsonObject.getString("message");
				String session_id = jsonObject.getString("session_id");
				AppConfig.put(mActivity.getApplicationContext(), "sessionId", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSessionStatus(boolean status) {
		}

	};

	/**
	 * 初始化数据，设置各种参数
	 */
	private void initData(final Application activity, ConfigBean mData) {

		/**
		 * 各种配置参数
		 */
		ConfigBean.DataBean.PackageThirdConfigBean bean = mData.getData().getPackageThirdConfig();
		// Without a third-party config section the method returns here, so the GeeTest, Facebook
		// and app page settings below are all skipped, not just the third-party ones.
		if (bean == null) {
			Log.e("MHT", "MHT后台配置错误，请检查appid是否正确，或联系相关人员进行配置");
			return;
		}
		ConfigBean.DataBean.PackageThirdConfigBean.GeeTestBean geeTestBean = bean.getGeeTest();
		if (geeTestBean != null) {
			SDKConstant.JIYAN_APPID = geeTestBean.getAppId();
			try {
				DPAPI.getInstance(activity, SDKConstant.JIYAN_APPID).setLogEnable(true);
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// 获取极验验证sessionID接口
						DPAPI.getInstance(activity).getSessionStatus(dpListener);
					}
				};
				Timer timer = new Timer();
				long delay = 0;
				// The first poll runs at once (delay 0), then repeats every 15 × 60 × 1000 =
				// 900000 ms, that is every 15 minutes, on the Timer's own thread. Any exception
				// while setting this up is dropped, so GeeTest is simply left inactive.
				long intevalPeriod = 15 * 60 * 1000;
				timer.schedule(task, delay, intevalPeriod);
			}
			catch (Exception e) {
			}
		}

		ConfigBean.DataBean.PackageThirdConfigBean.FacebookBean facebookBean = bean.getFacebook();
		if (facebookBean != null) {
			// Concatenating with "" turns the page id into a string. A null id becomes the text
			// "null", not a null value.
			SDKConstant.PAGE_ID = "" + facebookBean.getPageId();
			SDKConstant.PAGE_NAME = facebookBean.getPageName();
			SDKConstant.PUBLIC_KEY = facebookBean.getAppSecret();
			SDKConstant.SHARE_URL = facebookBean.getShareUrl();
		}

		List<ConfigBean.DataBean.AppConfigListBean> appConfigList = mData.getData().getAppConfigList();
		if (appConfigList != null && appConfigList.size() > 0) {
			for (ConfigBean.DataBean.AppConfigListBean appConfigListBean : appConfigList) {
				// Pages are matched by exact name. If the list repeats a name, the last matching
				// entry's URL wins.
				if (appConfigListBean.getPageName().equals("客服")) {
					SDKConstant.USER_HELP_URL = appConfigListBean.getPageUrl();
				}
				if (appConfigListBean.getPageName().equals("隐私协议")) {
					SDKConstant.USER_PROTOCOL_URL = appConfigListBean.getPageUrl();
				}
			}
		}
	}
	
	
	/*
	 * 反作弊上报
	 */
	public void antiTrumpetUpload(final Activity activity, String userID) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageCode", SDKConstant.APP_ID);
		// Falls back to "" when the GeeTest listener has not yet stored a session id, so the
		// upload is still sent, with an empty session.
		map.put("sessionId",AppConfig.get(activity,"sessionId",""));
		map.put("userId", userID);
		map.put("sign", SDKUtil.getUrlSign(map));
		//把数据提交给MHT服务器
		MhtHttpUtil.sendPostRequest(SDKConstant.antiTrumpetUpload, map, String.class, new CallbackListener<String>() {
			// The code and message are parsed only. No branch depends on the result, and parse
			// errors are ignored.
			@Override
			public void onSucceed(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					String message = obj.getString("message");
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailed(int code, String errorCause) {
			}
		});
	}

	/**
	 * 注册
	 * 快速注册 || 普通注册
	 *
	 * @param mActivity
	 * @param userName
	 * @param pwd
	 * @param callback
	 */
	public void Register(final Activity mActivity, final String userName, final String pwd, final ResponseCall callback) {

		// The list is read before the request so that the new account can be put at its front on
		// success.
		final UserAccounts accountslist = UserAccountUtil.getUserAccountList(mActivity);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageCode", SDKConstant.APP_ID);
		map.put("country", SDKUtil.getContry());
		map.put("ip", SDKUtil.getIPAddress(mActivity));
		map.put("language", SDKUtil.getLanguage(mActivity));
		map.put("timezone", SDKUtil.getcalendar());
		map.put("deviceId", SDKUtil.getActiveId(mActivity));
		// The password is sent as its MD5 hash, and the same hash is stored in the saved account
		// below. doLogin later sends that stored value as it is.
		map.put("password", SDKUtil.getMD5(pwd));
		map.put("username", userName);
		map.put("sign", SDKUtil.getUrlSign(map));

		CallbackListener cl = new CallbackListener<FastRegBean>() {

			@Override
			public void onSucceed(FastRegBean mObj) {
				// Success needs both a success code and data. A success code with null data goes
				// to the else branch.
				if (mObj.getCode() == HttpCode.Success && mObj.getData() != null) {
					MhtAnalyticsManager.getInstance().onRegisterEvent();
					LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS,mObj.getData().getUsername());
					// 保存用户信息和模拟账号
					UserAccount account = new UserAccount();
					account.setUserId("" + mObj.getData().getUserId());
					account.setToken(mObj.getData().getToken());
					// Type 1 and bind type 1 mark an account made from a username and password, as
					// opposed to Google (2) or Facebook (3) in the login paths.
					account.setAccountType(1); // 1类型 模拟账号
					account.setBindType(1); // 模拟账号 1
					account.setUserName(userName);
					account.setPassWord(SDKUtil.getMD5(pwd));
					UserAccountUtil.setTourUserAccount(mActivity, account);
					UserAccountUtil.setLastUserAccount(mActivity, account);
					callback.onSucceed(mObj.getMessage(), account);

					SDKUtil.showErrToast(mActivity, 0, ResourceHelper.getStringById(mActivity, "mht_auto_register_toast"));

					antiTrumpetUpload(mActivity, "" + mObj.getData().getUserId());
					// addFirst puts the newest account at the head of the saved list. Register
					// does not check for duplicates the way doLogin does.
					accountslist.addFirst(account);
					UserAccountUtil.setUserAccountList(mActivity, accountslist);

					// The floating view is always removed and is re-created only when the
					// account's floatModel is 1. A fresh UserAccount keeps whatever default that
					// getter returns.
					Floating.getInstance().destoryFloat();
					if (account.getFloatModel() == 1) {
						Floating.getInstance().createFloat(mActivity);
					}

					User user = new User("" + mObj.getData().getUserId(), mObj.getData().getUsername(), mObj.getData().getCpToken());
					user.setBindType(1);
					LDSDK.getInstance().setUser(user);

					// The token is set before the order-poll thread starts, so the poller can use
					// it from its first run.
					SDKConstant.Authorization = mObj.getData().getToken();
					new Thread(new OrderPollRunnable(mActivity)).start();

					LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);
				} else {
					// When the message is null or empty, neither onRegister nor the callback is
					// invoked, so the caller gets no result.
					if (mObj.getMessage() != null && mObj.getMessage().length() > 0) {
						LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, mObj.getMessage());
						callback.onFailed(mObj.getMessage());
					}
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, errorCause);
				callback.onFailed(errorCause);
			}
		};

		MhtHttpUtil.sendPostRequest(SDKConstant.REGISTER, map, FastRegBean.class, cl);
	}

	/**
	 * 登录
	 * 快速登录；普通登录
	 *
	 * @param mActivity
	 * @param requestAccount
	 * @param isaccount
	 * @param responseCall
	 */
	public void doLogin(final Activity mActivity, final UserAccount requestAccount, final boolean isaccount, final ResponseCall responseCall) {

		// The saved list is loaded now and updated in the success callback. Changes made to the
		// stored list in between are overwritten when it is saved.
		final UserAccounts accounts = UserAccountUtil.getUserAccountList(mActivity);
		String url = SDKConstant.LOGIN;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageCode", SDKConstant.APP_ID);
		// The stored password is sent as it is. For accounts made by Register it is already the
		// MD5 hash.
		map.put("password", requestAccount.getPassWord());
		map.put("username", requestAccount.getUserName());
		map.put("country", SDKUtil.getContry());
		map.put("language", SDKUtil.getLanguage(mActivity));
		map.put("timeZone", SDKUtil.getcalendar());
		map.put("ip", SDKUtil.getIPAddress(mActivity));
		map.put("deviceId", SDKUtil.getActiveId(mActivity));
		map.put("sign", SDKUtil.getUrlSign(map));

		CallbackListener loginCallBack = new CallbackListener<LoginBean>() {
			@Override
			public void onSucceed(LoginBean mObj) {
				try {
					if (mObj.getCode() == HttpCode.Success) {
						// The auto-login toast is shown only for automatic logins (isaccount
						// true), and it is posted to the UI thread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isaccount) {
									SDKUtil.showErrToast(mActivity, 0, ResourceHelper.getStringById(mActivity, "mht_auto_login_toast"));
								}
							}
						});
						User user = new User("" + mObj.getData().getUserId(), requestAccount.getUserName(), mObj.getData().getCpToken());
						requestAccount.setUserId("" + mObj.getData().getUserId());
						requestAccount.setToken(mObj.getData().getToken());
						requestAccount.setUserName(requestAccount.getUserName());
						// Facebook is checked first. An account flagged as both Facebook and
						// Google gets bind type 3; one with neither flag gets 1.
						if (mObj.getData().isFacebook()) {
							requestAccount.setBindType(3); // Facebook 3
							user.setBindType(3); // Facebook 3
						} else if (mObj.getData().isGoogle()) {
							requestAccount.setBindType(2); // 谷歌 2
							user.setBindType(2); // 谷歌 2
						} else {
							requestAccount.setBindType(1); // 模拟账号 1
							user.setBindType(1); // 模拟账号 1
						}

						//设置FB 和GG的信息
						if (!TextUtils.isEmpty(mObj.getData().getFacebookAuth())) {
							// Each stored auth JSON is parsed into a PlatformUserInfo, whose type
							// is then set to 1 for Facebook or 0 for Google. uploadPlatformInfo
							// sends that type.
							PlatformUserInfo info = new Gson().fromJson(mObj.getData().getFacebookAuth(), PlatformUserInfo.class);
							info.type = 1;
							user.setFacebookInfo(info);
						}
						if (!TextUtils.isEmpty(mObj.getData().getGoogleAuth())) {
							PlatformUserInfo info = new Gson().fromJson(mObj.getData().getGoogleAuth(), PlatformUserInfo.class);
							info.type = 0;
							user.setGoogleInfo(info);
						}

						responseCall.onSucceed("", requestAccount);
						// Removing any existing entry before addFirst moves the account to the
						// front without keeping a second copy of it.
						if (accounts.isContain(requestAccount)){
							accounts.remove(requestAccount);
						}
						accounts.addFirst(requestAccount);
						requestAccount.setPassWord(requestAccount.getPassWord());
						UserAccountUtil.setUserAccountList(mActivity, accounts);
						UserAccountUtil.setLastUserAccount(mActivity, requestAccount);


						// 数据看板上报登录事件
						MhtAnalyticsManager.getInstance().onLoginEvent();

						CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity, "" + mObj.getData().getUserId());

						Floating.getInstance().destoryFloat();
						if (requestAccount.getFloatModel() == 1) {
							Floating.getInstance().createFloat(mActivity);
						}

						SDKConstant.Authorization = mObj.getData().getToken();
						new Thread(new OrderPollRunnable(mActivity)).start();

						LDSDK.getInstance().setUser(user);

						LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user,null);
					} else {
						if (mObj.getMessage() != null && mObj.getMessage().length() > 0) {

							SDKUtil.showErrToast(mActivity, mObj.getCode(), mObj.getMessage());
							responseCall.onFailed(mObj.getMessage());
							//将登录失败的结果回调回去
							LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED,null,""+mObj.getMessage());
						}
					}
				}catch (Exception e){
					// Any exception in the success path, such as one from null data or bad auth
					// JSON, is sent through onFailed with code 0. The caller then gets a failed
					// callback, and the listener gets an empty message.
					onFailed(0, e.getMessage());
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				responseCall.onFailed(errorCause);
				LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED,null,"");
			}
		};

		MhtHttpUtil.sendPostRequest(url, map, LoginBean.class, loginCallBack);
	}


	/**
	 * 三方登录
	 *
	 * @param mActivity
	 * @param requestAccount
	 * @param call
	 */
	public void ThirdLogin(final Activity mActivity, final UserAccount requestAccount, final ResponseCall call) {

		// The sign is computed before the URL is chosen, so the same signed map is sent to either
		// endpoint.
		String url;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageCode", SDKConstant.APP_ID);
		map.put("token", requestAccount.getToken());
		map.put("country", SDKUtil.getContry());
		map.put("language", SDKUtil.getLanguage(mActivity));
		map.put("timeZone", SDKUtil.getcalendar());
		map.put("ip", SDKUtil.getIPAddress(mActivity));
		map.put("deviceId", SDKUtil.getActiveId(mActivity));
		map.put("sign", SDKUtil.getUrlSign(map));

		// Only account type 2 goes to the Google endpoint. Every other type, including 3, goes to
		// the Facebook endpoint.
		if (requestAccount.getAccountType() == 2) {
			url = SDKConstant.GoogleLogin;
		} else {
			url = SDKConstant.FacebookLogin;
		}

		CallbackListener cl = new CallbackListener<ThirdLoginBean>() {
			@Override
			public void onSucceed(ThirdLoginBean mObj) {
				try {
					if (mObj.getCode() == HttpCode.Success) {
						requestAccount.setToken(requestAccount.getToken());
						requestAccount.setUserId("" + mObj.getData().getUserId());
						requestAccount.setUserName(mObj.getData().getUsername());
						// The bind type copies the account type (2 for Google, 3 for Facebook).
						// The password returned by the server is stored on the account.
						requestAccount.setBindType(requestAccount.getAccountType());
						requestAccount.setPassWord(mObj.getData().getPassword());

						// The first value passed to call.onSucceed is the cpToken, not a user id.
						// The token is set before the order-poll thread starts, as in doLogin.
						SDKConstant.Authorization = mObj.getData().getToken();
						call.onSucceed(mObj.getData().getCpToken(), requestAccount);

						new Thread(new OrderPollRunnable(mActivity)).start();

						// 数据看板上报登录事件
						MhtAnalyticsManager.getInstance().onLoginEvent();
						CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity, "" + mObj.getData().getUserId());


						// 数据看板上报事件
						if (mObj.getData().isNewUser()){
							// 数据看板上报注册事件
							MhtAnalyticsManager.getInstance().onRegisterEvent();
							try {
								// onRegister fires at most once per platform on this install. The
								// first new-user login stores "1" under "fb_register" or
								// "GG_register", and the empty-string check skips later ones.
								if (requestAccount.getAccountType() == 3) {
									if (AppConfig.get(mActivity, "fb_register", "").toString().equals("")) {
										AppConfig.put(mActivity, "fb_register", "1");
										LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS,mObj.getData().getUsername());
									}
								} else {
									if (AppConfig.get(mActivity, "GG_register", "").toString().equals("")) {
										AppConfig.put(mActivity, "GG_register", "1");
										LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS,mObj.getData().getUsername());
									}
								}
							} catch (Exception e) {

							}
						}

						// Only the last-account record is updated here. Unlike doLogin and
						// Register, this path does not touch the saved account list or call
						// LDSDK.setUser.
						UserAccountUtil.setLastUserAccount(mActivity, requestAccount);
					} else {
						if (mObj.getMessage() != null && mObj.getMessage().length() > 0) {
							SDKUtil.showErrToast(mActivity, mObj.getCode(), mObj.getMessage());
							call.onFailed(mObj.getMessage());
						}
					}
				} catch (Exception e) {
					onFailed(0, e.getMessage());
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				call.onFailed(errorCause);
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
			}
		};
		MhtHttpUtil.sendPostRequest(url, map, ThirdLoginBean.class, cl);
	}

	/**
	 * 绑定账号
	 *
	 * @param requestAccount
	 * @param bindUrl
	 * @param call
	 */
	public void bindAccount(final UserAccount requestAccount, String bindUrl, final ResponseCall call) {

		// Only the token and packageCode are sent, with no sign. The server's answer alone decides
		// success.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", requestAccount.getToken());
		map.put("packageCode", SDKConstant.APP_ID);
		MhtHttpUtil.sendPostRequest(bindUrl, map, BaseBean.class, new CallbackListener<BaseBean>() {
			@Override
			public void onSucceed(BaseBean mObj) {
				if (mObj.getCode() == HttpCode.Success) {
					// mActivity is the field set by Active, used here for saving the account and
					// showing toasts.
					UserAccountUtil.setLastUserAccount(mActivity, requestAccount);
					SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_bind_success"));
					call.onSucceed("", requestAccount);

					LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.SUCCESS, "");
				} else {
					if (mObj.getMessage() != null && mObj.getMessage().length() > 0) {
						SDKUtil.showErrToast(mActivity, mObj.getCode(), mObj.getMessage());
						LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, mObj.getMessage());
						call.onFailed(mObj.getMessage());
					}
				}
			}

			@Override
			public void onFailed(int code, String errorCause) {
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
				LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, errorCause);
				call.onFailed(errorCause);
			}

		});
	}

	/**
	 * 无缓存数据 先去注册后登录
	 *
	 * @param activity
	 * @param lastAccount
	 */
	public void AllLogin(final Activity activity, final UserAccount lastAccount) {
		// The dialog is dismissed in every callback of both branches, so it closes whether the
		// request succeeds or fails.
		LoadingDialogUtil.getInstance().showDialog(activity);

		if (lastAccount != null) {
			//自动登录
			SDKLogger.d("lastAccount-type=" + lastAccount.getAccountType());
			doLogin(activity, lastAccount, true, new ResponseCall() {
				@Override
				public void onSucceed(String userId, UserAccount account) {
					LoadingDialogUtil.getInstance().dismissDialog();
				}

				@Override
				public void onFailed(String error) {
					LoadingDialogUtil.getInstance().dismissDialog();
				}
			});
		} else {
			//注册，进行自动登录
			Map<String, Object> map = new HashMap<>();
			map.put("packageCode", SDKConstant.APP_ID);
			map.put("sign", SDKUtil.getUrlSign(map));

			// With no cached account, a generated username and password are fetched first and then
			// passed to Register, which hashes the password and finishes the login.
			MhtHttpUtil.sendPostRequest(SDKConstant.GET_NAME_PWD, map, NameAndPwdBean.class,
				new CallbackListener<NameAndPwdBean>() {
					@Override
					public void onSucceed(NameAndPwdBean mData) {
						// The dialog closes before Register starts, so registration runs without
						// it. A non-success code ends the flow here with no callback.
						LoadingDialogUtil.getInstance().dismissDialog();
						if (HttpCode.Success == mData.getCode()) {
							Register(activity, mData.data.username, mData.data.password, new ResponseCall() {
								@Override
								public void onSucceed(String userId, UserAccount account) {
									//成功的话，不做操作，Register 里面已经处理了
								}

								@Override
								public void onFailed(String error) {

								}
							});
						}
					}

					@Override
					public void onFailed(int code, String errorCause) {
						LoadingDialogUtil.getInstance().dismissDialog();
					}
				});

		}
	}

	/**
	 * 根据是否有缓存账号 进行拉起对应的界面
	 * 如果有账号，就用该账号进行登录
	 * 如果没有账号，就打开登录选择界面
	 *
	 * @param activity
	 * @param lastAccount
	 */
	public void chooseLogin(final Activity activity, final UserAccount lastAccount) {
		// A cached account is logged in directly with the auto-login toast. Otherwise the login
		// choice screen opens and no request is made.
		if (lastAccount != null) {
			//自动登录
			SDKLogger.e("lastAccount-type=" + lastAccount.getAccountType());
			doLogin(activity, lastAccount, true, new ResponseCall() {
				@Override
				public void onSucceed(String userId, UserAccount account) {
					//成功的话，不做操作，doLogin 里面已经处理了
				}

				@Override
				public void onFailed(String error) {

				}
			});
		} else {
			//登录选择界面
			ViewsController.getInstance().toLoginChooseViewNew(activity);
		}

	}

	/**
	 * Re-sends the install request with the same fields as Active plus adjustId. Unlike Active, it
	 * ignores the response and never updates SDKConstant.Active_ID.
	 */
	public void uploadAdidOrGpsAdid(final Application activity) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("osId", SDKUtil.getAndroidId(activity));
		map.put("deviceType", SDKUtil.getModelAndRelease());
		map.put("displayName", SDKUtil.getAppName(activity));
		map.put("gpsAdid", AppConfig.get(activity, "googleGpsId", ""));
		map.put("adjustId", AppConfig.get(activity, "adid", ""));
		map.put("imei", SDKUtil.getIMEI(activity));
		map.put("ip", SDKUtil.getIPAddress(activity));
		map.put("osType", "ANDROID");
		map.put("openUdid", SDKUtil.getMD5(CreateKeyUtils.readDeviceID(activity)));
		map.put("packageCode", SDKConstant.APP_ID);
		map.put("osVersion", SDKUtil.getRelease());
		map.put("sign", SDKUtil.getUrlSign(map));

		SDKLogger.i("上报了 adid  = " + AppConfig.get(activity, "adid", "") + "| or gpsadid = " + AppConfig.get(activity, "googleGpsId", ""));
		// Both callbacks are empty, so a failed upload is neither retried nor reported.
		MhtHttpUtil.sendPostRequest(SDKConstant.INSTALLATION_URL, map, String.class, new CallbackListener<String>() {
			@Override
			public void onSucceed(String response) {
			}

			@Override
			public void onFailed(int code, String errorCause) {
			}
		});
	}

	// 上报用户信息的接口
	public void uploadPlatformInfo(PlatformUserInfo info) {
		// The type is passed as set in doLogin (1 for Facebook, 0 for Google). No packageCode or
		// sign is added, and the response is ignored.
		Map<String, Object> map = new HashMap<>();
		map.put("email",info.email);
		map.put("icon",info.icon);
		map.put("name",info.name);
		map.put("type",info.type);
		MhtHttpUtil.sendPostRequest(SDKConstant.UPLOAD_USERINFO, map, BaseBean.class, new CallbackListener<BaseBean>() {
			@Override
			public void onSucceed(BaseBean mData) {

			}

			@Override
			public void onFailed(int code, String errorCause) {
			}
		});
	}
}
