/*
 * Shows a login chooser as a window added through the window manager, with buttons for account
 * login, quick login and binding an account. Each button first removes the window and then hands
 * control on, either through ViewsController or by creating another view. Quick login asks the
 * server for a generated name and password, and rebuilds this chooser when the request fails. The
 * enterType given to the constructor decides whether the back button is shown and where back
 * leads, and it is passed on each time the chooser is rebuilt.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.def.bean.NameAndPwdBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.datareport.DataReport;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginChooseView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	private int enterType = 0;	//0 隐藏返回按钮  非0 显示返回按钮
	public LoginChooseView(Activity activity) {
		super(activity);
		mActivity = activity;
		initView();
	}
	public LoginChooseView(Activity activity, int type){
		super(activity);
		mActivity = activity;
		enterType = type;
		initView();
	}
	
	private void initView(){
		// If a layout is already set, its windows are removed before a fresh one is inflated, so
		// two copies are not left on screen.
		if(baseView != null){
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_choosetwo"), null);

		initTitle(baseView);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);

		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_login")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_fast")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_reset")).setOnClickListener(this);
		final View title_tip = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_tip"));
		final View img_line = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "img_line"));
		// post runs after layout, so getWidth returns the real width of the tip rather than 0, and
		// the underline is sized to match it.
		title_tip.post(new Runnable() {

			@Override
			public void run() {
				int tipWidth = title_tip.getWidth();
				ViewGroup.LayoutParams params = img_line.getLayoutParams();
				params.width = tipWidth;
				img_line.setLayoutParams(params);
			}
		});
		onBackPress(baseView, this);
		// The one-argument constructor leaves enterType at 0 and hides back; any other value wires
		// title_back to onClick, which reopens the user chooser.
		if(enterType == 0){
			backViewHide();
		}else{
			title_back.setOnClickListener(this);
		}
		// The window is added last, after every listener is set, so the view is on screen as soon
		// as the constructor returns.
		wManager.addView(baseView, wmParams);
	}
	@Override
	public void onClick(View v) {
		// Each branch compares against an id looked up by name when the click happens.
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")){
			removeAllWindow();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "account_login")){
			//===========点击登录按钮==============
			DataReport.getInstance().AdjustLoginClick();
			removeAllWindow();
			ViewsController.getInstance().toLoginUserListView(mActivity,"1");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_fast")){
			// The window is removed before the request; a success shows the next view, a failure
			// this one again.
			removeAllWindow();
			//===========点击登录按钮==============
			DataReport.getInstance().AdjustLoginClick();
			doLogin();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_reset")){
			removeAllWindow();
			//===========点击登录按钮==============
			DataReport.getInstance().AdjustLoginClick();
			new BindAccountView(mActivity ,"login" );
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")){
			removeAllWindow();
			ViewsController.getInstance().toLoginUserChooseView(mActivity);
		}
	}
	@Override
	public void onBack() {
		removeAllWindow();
		// Back always closes the windows, but only a nonzero enterType leads back to the user
		// chooser; with 0 the login UI is simply closed.
		if(enterType != 0){
			ViewsController.getInstance().toLoginUserChooseView(mActivity);
		}
	}
	
	/**
	 * 直接登录
	 */
	private void doLogin(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("packageCode", SDKConstant.APP_ID);

		// The sign is computed over a map that holds only packageCode, so it must be put after
		// every other parameter and is not part of what it signs.
		map.put("sign",SDKUtil.getUrlSign(map));
		
		MhtHttpUtil.sendPostRequest(SDKConstant.GET_NAME_PWD, map, NameAndPwdBean.class, new CallbackListener<NameAndPwdBean>() {
			@Override
			public void onSucceed(NameAndPwdBean response) {
				// Only a success code leads on to toRegisterFastView; any other code, like
				// onFailed, shows this chooser again, since its window was removed on click.
				if(HttpCode.Success == response.getCode()){
					// The fetched name and password become a type 1 account, the type
					// LoginUserChooseView lists, and are passed to the quick-register view.
					UserAccount account = new UserAccount(1,response.data.username,response.data.password);
					ViewsController.getInstance().toRegisterFastView(mActivity, account);
				}else{
					SDKUtil.showErrToast(mActivity, response.getCode(), response.getMessage());
					new LoginChooseView(mActivity, enterType);
				}
			}
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				showNetErrToast();
				// Rebuilding with the same enterType keeps the back button as it was before the
				// click.
				new LoginChooseView(mActivity, enterType);
			}
		});
	}
}
