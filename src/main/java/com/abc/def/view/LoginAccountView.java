/*
 * Shows the logged-in game account panel with close, bind-account and switch-account actions. The
 * constructor inflates the layout, sets its title through initTitle, wires clicks to this object
 * and adds the view with the inherited window manager and params. onBack removes its windows.
 */
package com.abc.def.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.LDSDK;
import com.abc.def.controller.ViewsController;
import com.abc.def.utils.ResourceHelper;

/**
 * @Description 登录成功后的游戏账号信息
 */
public class LoginAccountView extends BaseView implements View.OnClickListener,
		BaseView.OnBackPressListener {

	public LoginAccountView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}

	private void initView() {
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(
				ResourceHelper.getIdByName(mActivity, "layout",
						"mht_login_account"), null);
		initTitle(baseView);

		this.backViewHide();
		baseView.findViewById(
				ResourceHelper.getIdByName(mActivity, "id", "title_close"))
				.setOnClickListener(this);
		baseView.findViewById(
				ResourceHelper.getIdByName(mActivity, "id", "account_bind"))
				.setOnClickListener(this);
		baseView.findViewById(
				ResourceHelper.getIdByName(mActivity, "id", "switch_account"))
				.setOnClickListener(this);
		onBackPress(baseView, this);

		this.backViewHide();
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"title_close")) {
			removeAllWindow();
		} else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"account_bind")) {
			// The current windows are removed before BindAccountView is constructed with the
			// string "bind".
			removeAllWindow();
			new BindAccountView(mActivity, "bind");
		} else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"switch_account")) {
			// Switching accounts asks for confirmation first; the negative button has no listener,
			// so it only closes the prompt.
			new AlertDialog.Builder(mActivity)
					.setMessage(
							ResourceHelper.getStringById(mActivity,
									"mht_change"))
					.setPositiveButton(
							ResourceHelper.getStringById(mActivity,
									"mht_change_yes"),
							new DialogInterface.OnClickListener() {
								// On confirm, the windows are removed first, then the SDK logs out
								// and the login chooser opens, so the new view starts from a
								// logged-out state.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 跳转登录页面
									removeAllWindow();
									LDSDK.getInstance().logout();
									ViewsController.getInstance()
											.toLoginChooseViewNew(mActivity);

								}
							})
					.setNegativeButton(
							ResourceHelper.getStringById(mActivity,
									"mht_change_no"), null).create().show();
		}
	}

	@Override
	public void onBack() {
		removeAllWindow();
	}
}
