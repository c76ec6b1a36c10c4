/*
 * Shows an auto-login panel for a stored account and counts down four seconds on the
 * switch-account button. When the countdown ends it hides the tip and the button and logs in with
 * that account through CommonHttpUtils. Pressing the button stops the countdown and opens
 * LoginChooseView instead. The back key cancels any request and the timer, removes the panel and
 * reports a failed login to the SDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;

/**
 * 自动登录
 */
public class AutoLoginView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private UserAccount lastAccount;
    private Button btn_switch_account;
    private TextView user_account;
    private LinearLayout auto_tip;
    private TimeLogin timeLogin;

    public AutoLoginView(Activity mActivity, UserAccount account) {
        super(mActivity);
        this.mActivity = mActivity;
        this.lastAccount = account;
        initView();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        // Four seconds in total, with a tick every second; onFinish starts the login.
        timeLogin = new TimeLogin(4000, 1000);
        timeLogin.start();

        baseView = LayoutInflater.from(mActivity).
                inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_auto"), null);
        user_account = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_uname"));
        // The user name is filled in only when the account type is 1 or equals the bind type;
        // otherwise the label keeps the layout's own text.
        if (lastAccount.getAccountType()==1||lastAccount.getAccountType()==lastAccount.getBindType()){
            user_account.setText(lastAccount.getUserName());
        }
        auto_tip = (LinearLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_tip"));
        btn_switch_account = (Button) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_switch_account"));
        btn_switch_account.setOnClickListener(this);
        onBackPress(baseView,this);
        // The panel is added straight to the window manager, using the layout params built in
        // BaseView.
        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_auto_switch_account")) {
            // The timer is cancelled first so that onFinish cannot start doLogin after the user
            // has switched away.
            timeLogin.cancel();
            removeAllWindow();
            new LoginChooseView(mActivity);
        }
    }

    @Override
    public void onBack() {
        if (mHttp != null) {
            mHttp.onCancel();
        }
        timeLogin.cancel();
        removeAllWindow();
        // A back press is reported as FAILED with a null user and the message "Login cancel".
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED,null,"Login cancel");
    }

    private void doLogin(){
        // Both outcomes only remove the panel; this callback does not notify the SDK listener
        // itself.
        CommonHttpUtils.getInstance().doLogin(mActivity, lastAccount, false, new ResponseCall() {
            @Override
            public void onSucceed(String tokenString, UserAccount account) {
                removeAllWindow();
            }

            @Override
            public void onFailed(String code) {
                removeAllWindow();
            }
        });

    }

    class TimeLogin extends CountDownTimer{

        public TimeLogin(long millisInFuture, long interval) {
            super(millisInFuture, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            StringBuffer text = new StringBuffer(ResourceHelper.getStringById(mActivity, "mht_login_auto_button"));
            // The remaining time is cut down to whole seconds, for example 3999 ms / 1000 = 3, so
            // the button reads the label followed by "(3)".
            text.append("(").append(String.format("%s", millisUntilFinished / 1000)).append(")");
            btn_switch_account.setText(text.toString());
        }

        @Override
        public void onFinish() {
            // The tip and the button are hidden and the button is disabled, so the user cannot
            // switch accounts while the login request runs.
            auto_tip.setVisibility(View.GONE);
            btn_switch_account.setVisibility(View.GONE);
            btn_switch_account.setEnabled(false);
            doLogin();
        }
    }
}
