/*
 * Shows the first step of a password reset as an overlay window. The user re-enters an account
 * name and its current password, which are sent to the login endpoint. On success this window is
 * replaced by the second step, which receives the account with its server user id. The layout and
 * every view id are looked up by name through ResourceHelper at runtime, and onClick compares the
 * clicked view against those looked-up ids. Going back, either with the title button or the back
 * key, closes this window and returns to the account list view with argument "1".
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class ResetPWD1View extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	/**
	 * 用户名
	 */
	private EditText user_name;
    /**
     * 密码
     */
    private EditText user_pwd;
    
    /**
     * 密码显示按钮
     */
    private ImageView pwd_display;
    
    /**
     * 密码显示
     * TRUE 显示
     * FALSE 隐藏
     */
    private boolean display = false;

    /**
     * Constructing the view also attaches it, because initView ends by adding it to the window
     * manager; callers need nothing further to show it.
     */
    public ResetPWD1View(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        // baseView is inherited from BaseView, so a window it already holds is removed first
        // rather than left on screen under the new one.
        if (baseView != null) {
            removeAllWindow();
        }

        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_reset_pwd"), null);
        initTitle(baseView);
        closeViewHide();
        
        title_back.setOnClickListener(this);

        user_name = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_mht_reg"));
        user_pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_mht_reg"));
        // Both edit fields are registered so that back key handling applies whichever field has
        // focus.
        onBackPress(user_pwd, this);
        onBackPress(user_name, this);
        
        pwd_display = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "forget_pwd"))
                .setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "next"))
                .setOnClickListener(this);
        
        // The window is attached only after every view has been found and wired, using the
        // wmParams that BaseView provides.
        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, not else-ifs. Each id is distinct, so one click matches at most
        // one branch.
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            ViewsController.getInstance().toLoginUserListView(mActivity, "1");
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // The caret position is saved before the transformation method changes and restored
            // afterwards, so the caret stays where the user was typing.
            int index = user_pwd.getSelectionStart();
            // display true means the password is currently visible. This click masks it and shows
            // the closed-eye icon; otherwise HideReturnsTransformationMethod reveals it with the
            // open-eye icon.
            if (display) {
                user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            // The flag is flipped after the field and icon are updated, so it always describes the
            // state now on screen.
            display = display ? false : true;
            user_pwd.setSelection(index);
        }
        
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "next")) {
            // Only exactly empty text is rejected. A name or password of a single space passes and
            // goes to the server.
            if ("".equals(user_name.getText().toString()) || "".equals(user_pwd.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
            } else {
                doLogin();
            }
        }
        
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "forget_pwd")) {
			// The forgot-password action hands an external VIEW intent, with a URL ending in
			// SDKConstant.PAGE_NAME, to whatever app handles it; this window stays open
			// underneath.
			Intent intent = new Intent("android.intent.action.VIEW",
    			        Uri.parse("https://www.messenger.com/t/" + SDKConstant.PAGE_NAME));
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onBack() {
        // The back key behaves the same as the title back button.
        removeAllWindow();
        ViewsController.getInstance().toLoginUserListView(mActivity, "1");
    }

    /**
     * 开始登录
     * 登录成功后进入重置密码第二步
     */
    private void doLogin() {

        // The loading dialog shown here is dismissed in both the success and failure callbacks.
        showDialog();

        // Account type 1 keeps the typed password in plain text. Only the request map gets the
        // MD5, and step two hashes this plain value again for type 1.
        final UserAccount account = new UserAccount(
                1, user_name.getText().toString(),
                user_pwd.getText().toString());


        Map<String,Object> map=new HashMap<String,Object>();
		map.put("packageCode", SDKConstant.APP_ID);
		map.put("password", SDKUtil.getMD5(account.getPassWord()));
		map.put("username", account.getUserName());
		map.put("country", SDKUtil.getContry());
		map.put("language", SDKUtil.getLanguage(mActivity));
		map.put("timeZone", SDKUtil.getcalendar());
		map.put("ip", SDKUtil.getIPAddress(mActivity));
		map.put("deviceId", SDKUtil.getActiveId(mActivity));
		// The sign is computed last, over a map that already holds every other field. A field put
		// after this line would not be covered by it.
		map.put("sign",SDKUtil.getUrlSign(map));
                
		MhtHttpUtil.sendPostRequest(SDKConstant.LOGIN, map, LoginBean.class,
				new CallbackListener<LoginBean>() {

					@Override
					public void onSucceed(LoginBean bean) {
						dismissDialog();
						try {
							// On success the window is removed before navigating. The numeric user
							// id becomes a string by concatenation, and the returned token is
							// stored in SDKConstant.Authorization.
							if(bean.getCode()==HttpCode.Success){//登录成功
								removeAllWindow();
								account.setUserId(bean.getData().getUserId()+"");
				                ViewsController.getInstance().toResetPWD2View(mActivity, account, 1);
				                MhtAnalyticsManager.getInstance().onLoginEvent();
				            	CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity,bean.getData().getUserId()+"");
				            	Floating.getInstance().destoryFloat();
				            	SDKConstant.Authorization=bean.getData().getToken();
							}
							 // A non-empty server message is shown for every code, including
							 // success. A failed login shows only this message and leaves the
							 // window open.
							 if(bean.getMessage()!=null&&bean.getMessage().length()>0){
                                 SDKUtil.showErrToast(mActivity , bean.getCode() , bean.getMessage());
                             }
						} catch (Exception e) {
						}
		            	

					}

					@Override
					public void onFailed(int errorCode, String res) {
						// errorCode and res are not used; any transport failure gives the same
						// generic network toast.
						dismissDialog();
						showNetErrToast();
					}
				});
        
    }

}
