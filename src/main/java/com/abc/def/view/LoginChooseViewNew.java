/*
 * Shows the newer login chooser window, with buttons for guest, own-account and two third-party
 * logins. Each button removes the window and then moves on. Guest fetches a generated name and
 * password and opens the quick-register view, and own account opens the user list. The
 * login_facebook and login_google buttons start the Login flows, whose toVerify callback passes
 * the account to Login with a bind type. Login exchanges that account through
 * CommonHttpUtils.ThirdLogin behind a dialog; on success it stores the bind type, reports the
 * login and uploads user info. enterType controls the back button as in the older chooser.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.NameAndPwdBean;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginChooseViewNew extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	private int enterType = 0;	//0 隐藏返回按钮  非0 显示返回按钮
	public LoginChooseViewNew(Activity activity) {
		super(activity);
		mActivity = activity;
		initView();
	}
	public LoginChooseViewNew(Activity activity, int type){
		super(activity);
		mActivity = activity;
		enterType = type;
		initView();
	}

	private void initView(){
		// A layout that is already set is removed first, so rebuilding never stacks two windows.
		if(baseView != null){
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_choose_new"), null);

		initTitle(baseView);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);

		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_visitor")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_facebook")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_mht")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_google")).setOnClickListener(this);

		onBackPress(baseView, this);
		// enterType 0 hides back. Any other value, such as the 1 passed from LoginUserChooseView,
		// shows it, and its click runs onBack.
		if(enterType == 0){
			backViewHide();
		}else{
			title_back.setOnClickListener(this);
		}
		// The window is added only after all listeners are wired.
		wManager.addView(baseView, wmParams);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")){
			removeAllWindow();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_facebook")){
			MhtAnalyticsManager.getInstance().onLoginClickEvent(); //点击登录
			removeAllWindow();
			// The chooser window is already gone when this flow starts; toVerify continues with
			// bind type 3.
			Login.getInstance().FBLogin(new Login.ThirdLoginListener() {
				@Override
				public void toVerify(UserAccount account) {
					Login(account,3);
				}

				@Override
				public void error() {

				}
			});
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_visitor")){
			removeAllWindow();
			MhtAnalyticsManager.getInstance().onLoginClickEvent(); //点击登录
			doLogin();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_mht")){
			removeAllWindow();
			MhtAnalyticsManager.getInstance().onLoginClickEvent(); //点击登录
			ViewsController.getInstance().toLoginUserListView(mActivity,"1");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_google")){
			removeAllWindow();
			MhtAnalyticsManager.getInstance().onLoginClickEvent(); //点击登录
			Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
				@Override
				public void toVerify(UserAccount account) {
					// The login_google path uses bind type 2, and the login_facebook path uses 3.
					Login(account, 2);
				}

				@Override
				public void error() {

				}
			});

		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")){
			// Same as the system back: reopens the user chooser.
			onBack();
		}
	}
	@Override
	public void onBack() {
		removeAllWindow();
		// Only a chooser opened with a nonzero enterType returns to the user chooser; with 0, back
		// just closes it.
		if(enterType != 0){
			ViewsController.getInstance().toLoginUserChooseView(mActivity);
		}
	}

	/**
	 * 第三方登陆
	 * @param account
	 */
	public void Login(final UserAccount account, final int bindType){
		// The dialog is dismissed in both callbacks, so every ThirdLogin outcome ends with it
		// closed.
		showDialog();
		CommonHttpUtils.getInstance().ThirdLogin(mActivity, account, new ResponseCall() {
			@Override
			public void onSucceed(String msg, UserAccount newAccount) {
				dismissDialog();
				// The bind type is set on the account the server returns, not on the one passed
				// in, before onLoginSuccess receives it.
				newAccount.setBindType(bindType);
				onLoginSuccess(newAccount, msg);
				// User info is uploaded only after onLoginSuccess has handled the new account.
				Login.getInstance().uploadUserInfo();
			}

			@Override
			public void onFailed(String errorMsg) {
				// On failure only the dialog is closed, because the chooser was removed on click
				// and is not rebuilt here.
				dismissDialog();
			}
		});

	}

	/**
	 * 直接登录
	 */
	private void doLogin(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("packageCode", SDKConstant.APP_ID);

		// The sign covers only packageCode, so it has to be added after all other entries.
		map.put("sign",SDKUtil.getUrlSign(map));

		MhtHttpUtil.sendPostRequest(SDKConstant.GET_NAME_PWD, map, NameAndPwdBean.class, new CallbackListener<NameAndPwdBean>() {
			@Override
			public void onSucceed(NameAndPwdBean response) {
				// The window was removed on click, so a failure shows the chooser again.
				if(HttpCode.Success == response.getCode()){
					// The generated credentials become a type 1 account for the quick-register
					// view.
					UserAccount account = new UserAccount(1,response.data.username,response.data.password);
					ViewsController.getInstance().toRegisterFastView(mActivity, account);
				}else{
					SDKUtil.showErrToast(mActivity, response.getCode(), response.getMessage());
					new LoginChooseViewNew(mActivity, enterType);
				}
			}
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				showNetErrToast();
				// The chooser is rebuilt with the same enterType, so its back button looks as it
				// did before.
				new LoginChooseViewNew(mActivity, enterType);
			}
		});
	}
}
