/*
 * Builds the self-registration form: name and password fields, a show-password toggle, an
 * agreement checkbox and a link that opens the user agreement in an overlaid WebView. onClick
 * dispatches every button by comparing the clicked id with ids resolved by name. Registration is
 * sent only when both fields have at least six characters and the box is checked. Success removes
 * the windows; failure toasts the server message and keeps the form. The agreement overlay is
 * built once, kept in userProView, and added to or removed from the window manager on top of the
 * form.
 */
package com.abc.def.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class RegisterMHTView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	private EditText user_name, user_pwd;
	private ImageView pwd_display;
	private Button submit;
	private CheckBox checkBox;
	private TextView userProtocol;
	/**
	 * Null until the agreement link is first clicked; afterwards the same view is re-added each
	 * time.
	 */
	private View userProView;
	/**
	 * True while the password is shown in plain text; it starts false, matching the masked field.
	 */
	private boolean display = false;

	public RegisterMHTView(Activity act) {
		super(act);
		initView();
	}

	private void initView() {
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_register_self"), null);
		initTitle(baseView);
		closeViewHide();
		title_back.setOnClickListener(this);
		user_name = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_mht_reg"));
		user_pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_mht_reg"));
		onBackPress(user_pwd, this);
		onBackPress(user_name, this);
		pwd_display = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
		pwd_display.setOnClickListener(this);
		submit = (Button) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_mht_reg"));
		submit.setOnClickListener(this);
		checkBox = (CheckBox) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "protocol_check"));
		userProtocol = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_protocol"));
		userProtocol.setOnClickListener(this);
		wManager.addView(baseView, wmParams);
	}

	private void initUserProtocolView() {
		userProView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_user_protocol"), null);
		final LineProgressBar progressBar = (LineProgressBar) userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webview_lpb"));
		progressBar.setColor("#FFCC00");
		progressBar.setHeight(SDKUtil.dip2px(mActivity, 5.0F));
		progressBar.setProgress(0.0F);
		final RelativeLayout mWebViewContainer = (RelativeLayout) userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
				"webcontainer"));
		// The WebView is built from the application context and added to the container in code,
		// with the same settings PlatformWebActivity applies.
		WebView mWebView = new WebView(mActivity.getApplicationContext());
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mWebViewContainer.addView(mWebView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// The activity progress runs 0 to 10000, so a callback value of 30 is sent as
				// 3000, while the bar gets 30.
				mActivity.setProgress(newProgress * 100);
				progressBar.setProgress(newProgress);
			}
		});
		mWebView.loadUrl(SDKConstant.USER_PROTOCOL_URL);
		userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close")).setOnClickListener(this);
		// Touch-mode focus lets the WebView receive the back key handled below.
		mWebView.setFocusableInTouchMode(true);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP lets the matching ACTION_DOWN pass through; closing
				// here does the same as the close button.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					userProtocol.setClickable(true);
					wManager.removeView(userProView);
					user_name.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
			removeAllWindow();
			ViewsController.getInstance().toLoginUserListView(mActivity, "1");
		}
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
			// Changing the transformation method moves the cursor, so the position is saved here
			// and restored after the switch.
			int index = user_pwd.getSelectionStart();
			// When display is true the field is masked again and shows the closed-eye icon;
			// otherwise HideReturnsTransformationMethod shows the text and the open-eye icon.
			if (display) {
				user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
			} else {
				user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
			}
			display = !display;
			user_pwd.setSelection(index);
		}
		// 执行注册
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_mht_reg")) {
			// Blank input is rejected before the length check, and each failed check returns
			// before anything is sent.
			if ("".equals(user_name.getText().toString()) || "".equals(user_pwd.getText().toString())) {// 账号密码输入为空
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
				return;
			}
			if (user_name.getText().toString().length() < 6 || user_pwd.getText().toString().length() < 6) {// 账号密码输入长度不够
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd_length"));
				return;
			}
			// An unchecked agreement box shows a tip and sends nothing.
			if (checkBox.isChecked()) {
				showDialog();
				CommonHttpUtils.getInstance().Register(mActivity, user_name.getText().toString(), user_pwd.getText().toString(),
						new ResponseCall() {
							@Override
							public void onSucceed(String msg, UserAccount ua) {
								dismissDialog();
								RegisterMHTView.this.removeAllWindow();
							}

							@Override
							public void onFailed(String msg) {
								SDKUtil.showToast(mActivity, msg);
								dismissDialog();
							}
						});
			} else {
				SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_register_self_tip"));
			}
		}
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "user_protocol")) {
			// The link is disabled while the overlay is up so the overlay cannot be added to the
			// window manager a second time; both ways of closing turn the link back on.
			userProtocol.setClickable(false);
			if (userProView == null) {
				initUserProtocolView();
			}
			wManager.addView(userProView, wmParams);
			userProView.requestFocus();
		}
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
			userProtocol.setClickable(true);
			// Focus moves back to the name field once the overlay is gone.
			wManager.removeView(userProView);
			user_name.requestFocus();
		}
	}

	@Override
	public void onBack() {
		// The back key on either field returns to the user list, like the title back button.
		removeAllWindow();
		ViewsController.getInstance().toLoginUserListView(mActivity, "1");
	}

}
