package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定帐号
 */
public class BindAccountView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
    TextView tvgoogle;
    private String todo;
    private UserAccount lastaccount;

    protected BindAccountView(Activity mActivity,String todo) {
        super(mActivity);
        this.mActivity = mActivity;
        this.todo = todo;
        // initView must run first, because initData looks up its text views in baseView.
        initView();
        initData();
    }

    private void initData() {
        lastaccount = UserAccountUtil.getLastUserAccount(mActivity);
        TextView tvfacebook = (TextView)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tvfacebook"));
        tvgoogle = (TextView)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tvgoogle"));
        TextView tv_bind = (TextView)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_bind"));
        // Bind mode labels the already bound provider (2 Google, 3 Facebook) as bound, leaving the
        // other button with the layout's text; with no bind type both get bind labels. Any other
        // case shows the login labels and hides tv_bind.
        if (lastaccount!=null&&todo.equals("bind")&&lastaccount!=null){
            if (lastaccount.getBindType()==2){//google
                tvgoogle.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }else if (lastaccount.getBindType()==3){//facebook
                tvfacebook.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }else {
                String fb = ResourceHelper.getStringById(mActivity, "mht_facebook");
                tvfacebook.setText(fb);
                String gp = ResourceHelper.getStringById(mActivity, "mht_google");
                tvgoogle.setText(gp);
            }
            tv_bind.setVisibility(View.VISIBLE);
        }else {
            String fb = ResourceHelper.getStringById(mActivity, "mht_login_choose_fb");
            tvfacebook.setText(fb);
            String gp = ResourceHelper.getStringById(mActivity, "mht_login_choose_gp");
            tvgoogle.setText(gp);
            tv_bind.setVisibility(View.GONE);
        }


    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).
                inflate(ResourceHelper.
                        getIdByName(mActivity, "layout", "mht_login_bindingview"), null);
        initTitle(baseView);
        backViewHide();
        View title_close = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close"));
        title_close.setOnClickListener(this);
        View login_facebook = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_facebook"));
        login_facebook.setOnClickListener(this);
        View google_login = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "google_login"));
        google_login.setOnClickListener(this);

        onBackPress(baseView, this);
        backViewHide();

        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")) {
            // Closing returns to the login chooser instead of reporting a result.
            removeAllWindow();
            new LoginChooseView(mActivity);

        } else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_facebook")) {// fb登录
            // With no stored account the view shows the login labels (initData), so it logs in.
            if (todo.equals("login") || lastaccount == null){
                doFBLogin();
            }else {
                // If the account is already bound to Facebook, the click does nothing.
                if (lastaccount.getBindType() == 3) {
                    return;
                }
                bindFB();
            }

        } else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "google_login")) {// 谷歌登录
            // The same rule as the Facebook button: login mode or no stored account means a direct
            // login, otherwise a bind.
            if (todo.equals("login") || lastaccount == null){//直接登录
                doGGLogin();
            }else {//绑定
                // If the account is already bound to Google, the click does nothing.
                if (lastaccount.getBindType()==2){
                    return;
                }
                bindGoogle();
            }
        }
    }

    private void doFBLogin() {
        Login.getInstance().FBLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                // Bind type 3 marks the resulting login as Facebook; the provider's error callback
                // is empty, so a failure leaves the overlay open without a message.
                Login(userAccount,3);
            }

            @Override
            public void error() {

            }

        });
    }

    private void doGGLogin() {
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                // Bind type 2 marks the resulting login as Google.
                Login(userAccount,2);
            }
            @Override
            public void error() {

            }
        });
    }

    private void bindGoogle() {
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                // The stored id, name and password are copied onto the provider result, so the
                // account saved after a successful bind keeps the existing identity and carries
                // the new bind type 2.
                userAccount.setUserId(lastaccount.getUserId());
                userAccount.setUserName(lastaccount.getUserName());
                userAccount.setPassWord(lastaccount.getPassWord());
                userAccount.setBindType(2);//bindType
                Thirdbind(userAccount, SDKConstant.bindGoogle);
            }

            @Override
            public void error() {

            }

        });
    }

    private void bindFB() {
        // The Facebook bind uses FBLoginWithReadPermissions, while the Facebook login uses
        // FBLogin.
        Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                // As with Google, the stored identity is kept, and bind type 3 is set before the
                // request.
                userAccount.setUserId(lastaccount.getUserId());
                userAccount.setUserName(lastaccount.getUserName());
                userAccount.setPassWord(lastaccount.getPassWord());
                userAccount.setBindType(3);//bindType
                Thirdbind(userAccount, SDKConstant.bindFacebook);
            }

            @Override
            public void error() {

            }

        });
    }

    private void Thirdbind(final UserAccount userAccount, String url) {
        // The wait dialog is shown before the request, and both callbacks dismiss it.
        showDialog();
        Map<String, Object> postMap = new HashMap<>();
        // Only the provider token and the package code are sent; the copied identity fields are
        // used only for the local save on success.
        postMap.put("token", userAccount.getToken());
        postMap.put("packageCode", SDKConstant.APP_ID);
        MhtHttpUtil.sendPostRequest(url, postMap, BaseBean.class, new CallbackListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean baseBean) {
                dismissDialog();
                // On success the account is saved as the last account, a toast is shown, the
                // listener gets SUCCESS and the overlay closes. A failure code with a non-empty
                // message shows it and reports FAILED. A failure code with no message gives no
                // feedback, and the overlay stays open.
                if (baseBean.getCode() == HttpCode.Success) {//绑定成功
                    UserAccountUtil.setLastUserAccount(mActivity,userAccount);
                    SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_bind_success"));
                    LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.SUCCESS,"");
                    removeAllWindow();
                } else if (baseBean.getMessage() != null && baseBean.getMessage().length() > 0) {
                    SDKUtil.showErrToast(mActivity, baseBean.getCode(), baseBean.getMessage());
                    LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED,baseBean.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                dismissDialog();
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
                LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, message);
            }
        });
    }

    /**
     * 第三方账号一键登录
     * @param userAccount
     */
    public void Login(final UserAccount userAccount, final int bindType){
        showDialog();
        CommonHttpUtils.getInstance().ThirdLogin(mActivity, userAccount, new ResponseCall() {

            @Override
            public void onSucceed(String tokenString,UserAccount uc) {
                dismissDialog();
                // The bind type is set on the returned account before onLoginSuccess, so the saved
                // last account and the new User both carry the provider.
                uc.setBindType(bindType);//bindType
                onLoginSuccess(uc,tokenString);
            }

            @Override
            public void onFailed(String code) {
                // A failed login only hides the wait dialog, so the overlay stays open for another
                // try.
                dismissDialog();

            }
        });
    }


    @Override
    public void onBack() {
        // Back returns to the login chooser and does not report a failed login to the listener.
        removeAllWindow();
        new LoginChooseView(mActivity);
    }

}
