/*
 * Lets a player choose an account name and password and registers them with the server. Either
 * constructor stores the values to prefill before initView lays out the two fields; the second
 * also keeps the given UserAccount. Submitting checks that both fields are filled and at least six
 * characters long, then posts the register request. Success leads to RegisterConfirmView with the
 * typed values and a SUCCESS report to the SDK listener, while the back key or the title button
 * return to the login chooser.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.BaseBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class RegisterFastView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	// 利用游客登录传递下一界面输入框的账号密码
	private String uname;
	private String pwd;
	/**
	 * Null unless built from an existing account; when set, registration writes the edited name
	 * and password into this same object.
	 */
	private UserAccount userAccount;
	private EditText user_account, user_pwd;

	public RegisterFastView(Activity act, String name, String paswd) {
		super(act);
		this.uname = name;
		this.pwd = paswd;
		initView();
	}

	// 以已有账号预填
	public RegisterFastView(Activity act, UserAccount uc) {
		super(act);
		this.uname = uc.getUserName();
		this.pwd = uc.getPassWord();
		this.userAccount = uc;
		initView();
	}

	private void initView() {
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_register_fast"), null);
		initTitle(baseView);
		closeViewHide();
		title_back.setOnClickListener(this);
		user_account = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_quick_reg"));
		user_pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_quick_reg"));
		// The back key is listened for on both input fields, so it works whichever one has focus.
		onBackPress(user_account, this);
		onBackPress(user_pwd, this);
		user_account.setText(uname);
		user_pwd.setText(pwd);
		user_pwd.setSelection(user_pwd.length());// 将光标移至文字末尾
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_quick_reg")).setOnClickListener(this);
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
			removeAllWindow();
			ViewsController.getInstance().toLoginChooseViewNew(mActivity);
		}
		// 设置账号密码
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_quick_reg")) {
			// Empty fields are checked before length, so a blank name gets the empty-input toast;
			// a five-character entry such as "abc12" gets the length toast, and nothing is sent.
			if (SDKUtil.isEmpty(user_account.getText().toString()) || SDKUtil.isEmpty(user_pwd.getText().toString())) {
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
			} else if (user_account.getText().toString().length() < 6 || user_pwd.getText().toString().length() < 6) {
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd_length"));
			} else {
				// 执行注册
				doRegSubForQuick();
			}
		}
	}

	@Override
	public void onBack() {
		removeAllWindow();
		ViewsController.getInstance().toLoginChooseViewNew(mActivity);
	}

	// 快速游戏-填写用户名密码-确定，注册
	private void doRegSubForQuick() {
		showDialog();
		UserAccount userAccount = this.userAccount;
		if (userAccount != null) {
			userAccount.setUserName(user_account.getText().toString());
			userAccount.setPassWord(user_pwd.getText().toString());
		} else {
			// Without a prefilled account, a new one is built with 0 as its first argument and the
			// typed name and password.
			userAccount = new UserAccount(0, user_account.getText().toString(), user_pwd.getText().toString());
		}

		// The local is reassigned above, so this final copy is what the callback can capture.
		final UserAccount finalAccount = userAccount;
		MhtHttpUtil.sendPostRequest(SDKConstant.REGISTER, buildLoginPostParams(userAccount, "1", mActivity),
				BaseBean.class, new CallbackListener<BaseBean>() {
					@Override
					public void onSucceed(BaseBean baseResponse) {
						dismissDialog();
						// Only a success code closes this view and moves on. Any non-empty server
						// message is shown afterwards whatever the code, so a successful reply
						// with text shows both.
						if (baseResponse.getCode() == HttpCode.Success) {// 成功注册之后，跳转至注册确认界面
							RegisterFastView.this.removeAllWindow();
							// 上报注册事件
							MhtAnalyticsManager.getInstance().onRegisterEvent();
							ViewsController.getInstance().toRegisterConfirmView(RegisterFastView.this.mActivity,
									user_account.getText().toString(), user_pwd.getText().toString());
							LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, finalAccount.getUserName());
						}
						if (baseResponse.getMessage() != null && baseResponse.getMessage().length() > 0) {
							SDKUtil.showErrToast(mActivity, baseResponse.getCode(), baseResponse.getMessage());
						}
					}

					@Override
					public void onFailed(int code, String errorCause) {
						dismissDialog();
						LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, "");
						showNetErrToast();
					}
				});

	}

}
