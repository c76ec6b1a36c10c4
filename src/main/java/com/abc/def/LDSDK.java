/*
 * Acts as the single entry point a game calls for setup, login, role submission, payment, account
 * binding and support pages, and hands each request to login, billing, HTTP and analytics helpers.
 * Setup runs in two steps: initSDKInProvider reads app id, channel id and base URL into
 * SDKConstant at process start, then init stores the LDSDKListener and the main activity that
 * later callbacks and runOnUiThread use. The login, role, payment, binding and support-page calls
 * first check the static INIT_FLAG and report FAILED with "Not init" while it is 0, and pay and
 * submitRoleData also check the stored User token. Results arrive asynchronously through the
 * listener, which destroy nulls.
 */
package com.abc.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.CheckOrderBean;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.bean.PTypeBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.PController;
import com.abc.def.controller.ViewsController;
import com.abc.def.datareport.DataReport;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.listener.RiskCallBack;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.Payment;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.net.ResponseCall;
import com.abc.def.service.NetworkChangeReceiver;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.GPDialog;
import com.abc.def.view.NotchScreenUtil;
import com.abc.def.view.TermsServiceView;
import com.adjust.sdk.Adjust;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDSDK {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads; destroy resets it to null so the next getInstance builds a new one.
     */
    private volatile static LDSDK mInstance;
    /**
     * Set by init and nulled by destroy; every result in this class is reported through it.
     */
    private LDSDKListener mListener;
    /**
     * Current session: null, or a token equal to "", counts as logged out for pay and
     * submitRoleData; loginWithPlatform sets it and logout and destroy clear it.
     */
    private User mUser;
    /**
     * Static and written by initSDKInProvider, so it outlives destroy; init hands it to
     * GoogleBillingPay when billing has to be restarted.
     */
    public static Application mApplication;
    /**
     * Static gate read by the guarded calls: 0 makes them fail with "Not init", and init reports
     * SUCCESS only when it is 1.
     */
    public static int INIT_FLAG = 0;
    /**
     * Registered on the init activity by initNetWorkBroadcastReceiver and unregistered from
     * mainActivity in destroy.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    public int netState;
    /**
     * The activity given to init; Account posts its dialog work to this activity's UI thread and
     * destroy unregisters the receiver from it.
     */
    Activity mainActivity;
    /**
     * A single slot: addDeviceListener replaces any earlier listener rather than keeping several.
     */
    private DeviceListener deviceListener;


    public void initSDK(Application application) {

    }

    public static LDSDK getInstance() {
        // Checks once without the lock for the common case, then again under the class lock so two
        // threads racing on the first call build just one instance.
        if (mInstance == null) {
            synchronized (LDSDK.class) {
                if (mInstance == null) {
                    mInstance = new LDSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs from LDSDKInitProvider when the provider is created, ahead of any activity calling
     * init.
     */
    public void initSDKInProvider(Application application) {
        Log.i("MHT", "initSDK");

        mApplication = application;
        // Lookup failures are only logged; activation and analytics setup below still run, and
        // init later fails with "Init params missing" if the ids were not set.
        try {
            SDKConstant.APP_ID = ResourceHelper.getStringById(application, "mht_app_id");
            SDKConstant.CHANNEL_ID = ResourceHelper.getStringById(application, "mht_channel_id");
            SDKConstant.setBaseUrl(ResourceHelper.getStringById(application, "mht_base_url"));
        } catch (Exception e) {
            Log.e("MHT", "mht_app_id 或者 mht_channel_id 不存在,请确定配置文件是否正确");
        }

        // 调用激活接口
        CommonHttpUtils.getInstance().Active(application);

        //初始化埋点基本信息
        MhtAnalyticsManager.getInstance().initPluginInApplication(application);
    }

    public void attachBaseContext(Application application) {
    }

    public final void init(Activity activity, LDSDKListener listener) {
        // The listener is stored before the config check so even the failure path below can report
        // through it.
        mListener = listener;
        mainActivity = activity;
        if (SDKUtil.isEmpty(SDKConstant.APP_ID) || SDKUtil.isEmpty(SDKConstant.CHANNEL_ID)) {
            // The code passed is the current INIT_FLAG value, not the FAILED constant, together
            // with an empty config object.
            mListener.onInit(LDSDK.INIT_FLAG, new MhtConfigBan(), "Init params missing");
            return;
        }

        Login.getInstance().init(activity);
        //初始化第三方分析插件和注册广播
        initInActivity(activity);
        // Switches this window to the short-edges cutout mode and records the safe insets once the
        // decor view is attached.
        getNotchParams(activity);
        // Only a flag of 1 yields onInit SUCCESS here; with 0, init returns after setup with no
        // callback at all.
        if (INIT_FLAG == 1) {
            // destroy dropped the billing instance, and the config that starts billing is not asked again
            if (GoogleBillingPay.getInstance().mContext == null) {
                GoogleBillingPay.getInstance().init(mApplication);
            }
            // The reported config carries APP_ID and the raw mht_channel_id resource string as the
            // channel name.
            MhtConfigBan configBan = new MhtConfigBan();
            configBan.setMhtAppId(SDKConstant.APP_ID);
            configBan.setMhtChannelName(ResourceHelper.getStringById(activity, "mht_channel_id"));
            mListener.onInit(LDSDKListener.SUCCESS, configBan, "Init Success");
        }
    }

    private void initInActivity(Activity activity) {
        MhtAnalyticsManager.getInstance().initPluginInActivity(activity);
        initNetWorkBroadcastReceiver(activity);

    }

    /**
     * 初始化广播接收器
     *
     * @param mActivity
     */
    private void initNetWorkBroadcastReceiver(Activity mActivity) {
        // 注册广播接收，监听网络状态改变
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is broadcast on connectivity changes; the receiver is built with the
        // activity it is registered on.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver(mActivity);
        mActivity.registerReceiver(networkChangeReceiver, intentFilter);
    }

    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    public void addDeviceListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    @Deprecated
    public final void login(Activity activity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        // Returns silently, with no onLogin, when a user is held whose token is not exactly "".
        if (mUser != null && !"".equals(mUser.getToken())) {
            return;
        }
        // A placeholder User is stored before Login starts, so a second call while this one is
        // pending is judged by that placeholder's token.
        mUser = new User();
        Login.getInstance().login(activity);

    }


    public final void submitRoleData(String serverId, String roleId, String roleName, int roleLevel, String vipLevel) {
        if (INIT_FLAG == 0) {
            mListener.onRoleData(LDSDKListener.FAILED, "Not init");
            return;
        }
        // A token of exactly "" counts as logged out; pay applies the same test.
        if (mUser == null || "".equals(mUser.getToken())) {
            mListener.onRoleData(LDSDKListener.FAILED, "Not login");
            return;
        }
        // serverId and vipLevel are not checked, and a role level of 0 passes.
        if (SDKUtil.isEmpty(roleId) ||
                SDKUtil.isEmpty(roleName) ||
                roleLevel < 0) {
            mListener.onRoleData(LDSDKListener.FAILED, "RoleData params missing");
            return;
        }

        // A role cached for this user id is reported as SUCCESS at once; the throttled server
        // submit below can still run as well.
        String character = characterMap.get(mUser.getUserId());
        if (!TextUtils.isEmpty(character)) {
            LDSDK.getInstance().getListener().onRoleData(LDSDKListener.SUCCESS, character);
        }

        long currentTIme = System.currentTimeMillis();
        // Throttles the server submit to one per five minutes (5*60*1000 = 300000 ms) after
        // roleSubmitSucTime; with the 0 left by logout the difference is the whole epoch time, so
        // the first submit after logout passes this test.
        if (currentTIme - roleSubmitSucTime > 5 * 60 * 1000) {
            CommonHttpUtils.getInstance().submitRole(mUser.getUserId(), serverId, roleId, roleName, roleLevel, vipLevel);
        }

    }

    public final void pay(Activity mActivity, Payment payment) {
        if (INIT_FLAG == 0) {
            mListener.onPay(LDSDKListener.FAILED, "Not init");
            return;
        }
        if (mUser == null || "".equals(mUser.getToken())) {
            mListener.onPay(LDSDKListener.FAILED, "Not login");
            return;
        }
        // The loading dialog shown here is dismissed on each of the four outcomes below: config
        // success, config failure, risk refusal and risk-check failure.
        LoadingDialogUtil.getInstance().showDialog(mActivity);
        // The risk check answers asynchronously; onSucceed carries the verdict, while onFailed
        // means the check itself could not complete.
        GoogleBillingPay.getInstance().checkOrderRisk(mActivity, new RiskCallBack() {
            @Override
            public void onSucceed(Boolean status) {
                // Only a true verdict goes on to fetch the product's pay config, which chooses how
                // the payment proceeds.
                if (status) {
                    PController.getInstance().getPayConfig(mActivity, payment.getProductId(), new PController.ConfigCallback() {
                        @Override
                        public void onSuc(PTypeBean packbean) {
                            LoadingDialogUtil.getInstance().dismissDialog();
                            // enableThird false goes straight to Google billing; true opens
                            // GPDialog with the payment and config instead.
                            if (!packbean.data.enableThird) {
                                GoogleBillingPay.getInstance().pay(payment, mActivity);
                            } else {
                                new GPDialog(mActivity, ResourceHelper.getIdByName(mActivity, "style", "ActionSheetDialogStyle"), payment, packbean).show();
                            }
                        }

                        @Override
                        public void onFail() {
                            LoadingDialogUtil.getInstance().dismissDialog();
                            LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, "Pay config failed");
                        }
                    });


                } else {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_error_risk"));
                    LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(mActivity, "mht_error_risk"));
                }
            }

            @Override
            public void onFailed() {
                LoadingDialogUtil.getInstance().dismissDialog();
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
                LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(mActivity, "mht_error_risk"));
            }
        });


    }

    public final void logCustomeEvent(String eventName, String eventValue) {
        MhtAnalyticsManager.getInstance().onCustomEvent(eventName, eventValue);
        // onCustomEvent(true) fires right after the local analytics call, before and regardless of
        // the server report.
        mListener.onCustomEvent(true);
        try {
            // The server report is sent only while a user is held; any exception it throws is
            // swallowed.
            if (getInstance().getUser() != null) {
                CommonHttpUtils.getInstance().customeEventReport(eventName, eventValue);
            }
        } catch (Exception e) {

        }
    }

    public void eventAdImpression() {
        MhtAnalyticsManager.getInstance().onAdShow();
    }

    public void eventAdClick() {
        MhtAnalyticsManager.getInstance().onAdClick();
    }

    public final void logout() {

        /**
         * 埋点：注销登录
         */
        DataReport.getInstance().LoginOut();

        // Clearing the user first makes pay and submitRoleData report "Not login" from here on.
        setUser(null);
        Floating.getInstance().destoryFloat();
        SDKConstant.Authorization = "";
        mListener.onLogout(true);
        // Resetting the throttle time and clearing the role cache lets the next account's first
        // submitRoleData reach the server at once.
        roleSubmitSucTime = 0;
        characterMap.clear();
    }

    public LDSDKListener getListener() {
        return mListener;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public final void activityResult(int requestCode, final int resultCode, final Intent data) {
        Login.getInstance().activityResult(requestCode, resultCode, data);
    }

    public final void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public final void destroy() {
        mUser = null;
        // getListener returns null from here until init runs again on a new instance.
        mListener = null;
        Login.getInstance().destroy();
        GoogleBillingPay.getInstance().destroy();
        Floating.getInstance().destoryFloat();
        // Unregisters only when init ran and registered a receiver on a main activity.
        if (mainActivity != null && networkChangeReceiver != null) {
            mainActivity.unregisterReceiver(networkChangeReceiver);
        }
        // INIT_FLAG and mApplication are static and survive; the next getInstance builds a fresh
        // object with no listener, user or receiver.
        mInstance = null;
    }

    public void chooseLogin(Activity activity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        // The stored-account lookup and request run on the UI thread; the account may be null when
        // none was saved and is passed on as it is.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserAccount userAccount = UserAccountUtil.getLastUserAccount(activity);
                CommonHttpUtils.getInstance().chooseLogin(activity, userAccount);
            }
        });
    }


    public final void VisitorLogin(Activity activity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }

        // Same lookup as chooseLogin, but on the caller's thread and sent through AllLogin.
        UserAccount userAccount = UserAccountUtil.getLastUserAccount(activity);
        CommonHttpUtils.getInstance().AllLogin(activity, userAccount);

    }

    public final void ContactService(Activity activity) {
        // The support-page calls report "Not init" through onLogin, as they have no callback of
        // their own.
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        // The help URL gets the device language as a query parameter, for example
        // USER_HELP_URL?language=en when getLanguage returns en.
        new TermsServiceView(activity, SDKConstant.USER_HELP_URL+"?language="+SDKUtil.getLanguage(activity));

    }

    public final void TermService(Activity activity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        new TermsServiceView(activity, SDKConstant.USER_PROTOCOL_URL);

    }

    public final void Community(Activity activity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        // getPackageInfo throws when the Facebook app is not installed, which sends control to the
        // browser fallback built from PAGE_NAME and PAGE_ID.
        try {
            activity.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + SDKConstant.PAGE_ID)));
        } catch (Exception e) {

            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.facebook.com/" + SDKConstant.PAGE_NAME + "-" + SDKConstant.PAGE_ID)));

        }
    }

    public final void Account(final Activity mActivity) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        // Posts through the activity given to init, so init must have run; the dialog itself is
        // built on mActivity.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 埋点:切换账号(准备登录)
                 */
                MhtAnalyticsManager.getInstance().onStartLoginEvent();
                new AlertDialog.Builder(mActivity)
                        .setMessage(ResourceHelper.getStringById(mActivity, "mht_change"))
                        .setPositiveButton(ResourceHelper.getStringById(mActivity, "mht_change_yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming logs out first, so the chooser opens with no session,
                                // the listener notified and the float window removed.
                                LDSDK.getInstance().logout();
                                ViewsController.getInstance().toLoginUserChooseView(mActivity);
                            }
                        })
                        .setNegativeButton(ResourceHelper.getStringById(mActivity, "mht_change_no"), null)
                        .create()
                        .show();
            }
        });


    }

    public final void loginOtherPlatform(final Activity activity, int platform) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        final int bindType;
        LoadingDialogUtil.getInstance().showDialog(activity);
        // Platform 2 is Google sign-in and 3 is Facebook sign-in; the platform number is also the
        // bindType passed to loginWithPlatform.
        if (platform == 2) {
            bindType = 2;
            Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount userAccount) {
                    loginWithPlatform(userAccount, bindType, activity);
                }

                @Override
                public void error() {
                    // Dismissing here matters because otherwise only loginWithPlatform closes the
                    // dialog shown above.
                    LoadingDialogUtil.getInstance().dismissDialog();
                    LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login Error");
                }
            });
        } else if (platform == 3) {
            bindType = 3;
            Login.getInstance().FBLogin(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount userAccount) {
                    loginWithPlatform(userAccount, bindType, activity);
                }

                @Override
                public void error() {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login Error");
                }
            });
        }

    }


    /**
     * On success the account is saved as the last one, and the float window is rebuilt only when
     * floatModel is 1, all before onLogin fires. A failure dismisses the dialog and reports FAILED.
     */
    public void loginWithPlatform(UserAccount userAccount, int bindType, Activity activity) {
        CommonHttpUtils.getInstance().ThirdLogin(activity, userAccount, new ResponseCall() {
            @Override
            public void onSucceed(String token, UserAccount result) {
                LoadingDialogUtil.getInstance().dismissDialog();
                result.setBindType(bindType);
                // The account passed in, not the server result, is saved as the last account that
                // chooseLogin, VisitorLogin and bindAccount read back.
                UserAccountUtil.setLastUserAccount(activity, userAccount);
                Floating.getInstance().destoryFloat();
                if (userAccount.getFloatModel() == 1) {
                    Floating.getInstance().createFloat(activity);
                }
                // The session User takes id and name from the account passed in and the token from
                // the server reply.
                User user = new User(userAccount.getUserId(), userAccount.getUserName(), token);

                user.setBindType(userAccount.bindType);
                LDSDK.getInstance().setUser(user);
                LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);
                // The profile upload runs only after the listener has received the new user.
                Login.getInstance().uploadUserInfo();

            }

            @Override
            public void onFailed(String message) {
                LoadingDialogUtil.getInstance().dismissDialog();
                LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, message);
            }
        });
    }


    public final void bindAccount(final Activity activity, int bindType) {
        if (INIT_FLAG == 0) {
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        LoadingDialogUtil.getInstance().showDialog(activity);

        final UserAccount lastaccount = UserAccountUtil.getLastUserAccount(activity);
        // Without a stored account there is no player to bind the identity to.
        if (lastaccount == null) {
            LoadingDialogUtil.getInstance().dismissDialog();
            mListener.onBindAccount(LDSDKListener.FAILED, "Not login");
            return;
        }
        // Only 2 (Google sign-in) and 3 (Facebook sign-in with read permissions) start a bind.
        if (bindType == 2) {
            Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount userAccount) {
                    // Copying the stored account's id, name and password onto the newly authorized
                    // account makes the bind request carry the existing player together with the
                    // new identity.
                    userAccount.setUserId(lastaccount.getUserId());
                    userAccount.setUserName(lastaccount.getUserName());
                    userAccount.setPassWord(lastaccount.getPassWord());
                    userAccount.setBindType(2);
                    toBind(userAccount, SDKConstant.bindGoogle);
                }

                @Override
                public void error() {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    mListener.onBindAccount(LDSDKListener.FAILED, ResourceHelper.getStringById(activity, "mht_login_third_auth_failed"));

                }
            });
        } else if (bindType == 3) {
            Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount userAccount) {
                    // Same copy as the Google branch, with bindType 3 and the Facebook bind
                    // constant.
                    userAccount.setUserId(lastaccount.getUserId());
                    userAccount.setUserName(lastaccount.getUserName());
                    userAccount.setPassWord(lastaccount.getPassWord());
                    userAccount.setBindType(3);
                    toBind(userAccount, SDKConstant.bindFacebook);
                }

                @Override
                public void error() {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    mListener.onBindAccount(LDSDKListener.FAILED, ResourceHelper.getStringById(activity, "mht_login_third_auth_failed"));
                }
            });
        }

    }

    /**
     * Dismisses the loading dialog; CommonHttpUtils.bindAccount reports the result to onBindAccount.
     */
    private void toBind(UserAccount userAccount, String bindtype) {
        CommonHttpUtils.getInstance().bindAccount(userAccount, bindtype, new ResponseCall() {
            @Override
            public void onSucceed(String token, UserAccount result) {
                LoadingDialogUtil.getInstance().dismissDialog();
                // The profile upload follows only a successful bind.
                Login.getInstance().uploadUserInfo();
            }

            @Override
            public void onFailed(String message) {
                LoadingDialogUtil.getInstance().dismissDialog();
            }
        });
    }

    public void toScore(Activity context) {
        try {
            // A market URI opens the store listing for this app's own package; if nothing handles
            // it, startActivity throws and the exception is printed.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Role strings keyed by user id; submitRoleData reports a hit at once, and logout clears the
     * map.
     */
    public Map<String, String> characterMap = new HashMap<>(1);


    /**
     * Millisecond timestamp compared with the current time in submitRoleData; the 0 set by logout
     * leaves the next submit unthrottled.
     */
    public long roleSubmitSucTime = 0;


    public void checkOrder(final String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        MhtHttpUtil.sendPostRequest(SDKConstant.CHECK_PLATFORM_ORDER, params, CheckOrderBean.class, new CallbackListener<CheckOrderBean>() {
            @Override
            public void onSucceed(CheckOrderBean returnObj) {
                // The pay analytics event fires only when the server answers Success and marks the
                // order paid; failures and unpaid orders are ignored.
                if (HttpCode.Success == returnObj.code) {
                    if (returnObj.data.payStatus) {
                        MhtAnalyticsManager.getInstance().onPayEvent(returnObj.data.currency, orderId);
                    }
                }

            }

            @Override
            public void onFailed(int errorCode, String message) {


            }
        });
    }

    public void synThinkingData(String distinct_id, String account_id) {
        // Both ids become Adjust session callback parameters, so Adjust attaches them to later
        // session and event callbacks.
        Adjust.addSessionCallbackParameter("ta_distinct_id", distinct_id);
        Adjust.addSessionCallbackParameter("ta_account_id", account_id);
    }

    public void getNotchParams(Activity activity) {
        // Cutout APIs exist only from Android P (API 28); earlier versions skip all of this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into the cutout area along the short screen edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            final View decorView = activity.getWindow().getDecorView();
            // Posting defers the read until the decor view is attached, when getRootWindowInsets
            // can return real insets.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            for (Rect rect : rects) {
                            }
                        }
                        // Only the top and bottom safe insets are kept; a screen with no cutout
                        // leaves NotchScreenUtil untouched.
                        NotchScreenUtil.instance().setAndroidPRect(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom());
                    }
                }
            });
        }
    }
}
