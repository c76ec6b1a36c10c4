/*
 * Shows the account name and password just created and offers a single button that logs in with
 * them, hashing the password to MD5 first. The constructor stores both values before initView
 * fills the two text views and adds the layout to the window manager. Pressing back removes the
 * window and reports a cancelled login as FAILED to the SDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class RegisterConfirmView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	// 注册成功后的账号密码
	private String name, pwd;
	private TextView account_username, account_pwd;

	public RegisterConfirmView(Activity act, String uname, String paswd) {
		super(act);
		this.name = uname;
		this.pwd = paswd;
		initView();
	}

	private void initView() {
		// A layout already attached is removed first so it is never added to the window manager
		// twice.
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_register_fast_confirm"), null);
		initTitle(baseView);
		// The close and back buttons are hidden, so the login button and the back key are the only
		// ways out.
		closeViewHide();
		backViewHide();
		account_username = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_username"));
		account_username.setText(name);
		account_pwd = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_pwd"));
		account_pwd.setText(pwd);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login")).setOnClickListener(this);
		onBackPress(baseView, this);
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		// 登录
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login")) {
			doLogin();
		}
	}

	@Override
	public void onBack() {
		removeAllWindow();
		LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
	}

	private void doLogin() {
		showDialog();
		UserAccount uc = new UserAccount(1, name, SDKUtil.getMD5(pwd));
		// Both outcomes only close the progress dialog and this window; this view reports nothing
		// to the listener itself.
		CommonHttpUtils.getInstance().doLogin(mActivity, uc, false, new ResponseCall() {
			@Override
			public void onSucceed(String msg, UserAccount ua) {
				dismissDialog();
				RegisterConfirmView.this.removeAllWindow();
			}

			@Override
			public void onFailed(String msg) {
				dismissDialog();
				RegisterConfirmView.this.removeAllWindow();
			}
		});
	}

}
