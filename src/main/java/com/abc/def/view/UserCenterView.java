/*
 * Shows a user-center overlay window for the last stored account and handles the actions offered
 * in it. The constructor loads the last account from UserAccountUtil and builds the view. The view
 * fills the account and binding rows from the account type and bind type, asks the server for a
 * user token, and adds itself to the window manager. onClick sends each tap to one of these
 * actions: close, switch account through a confirm dialog and logout, reset password, open the
 * Facebook page, share, contact through Messenger, or bind a Facebook login. A successful bind
 * updates the labels and saves the last account again with its new bind type.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterView extends BaseView implements View.OnClickListener,BaseView.OnBackPressListener {
    private static final String TAG = "hw_userCenter";
    private Activity mActivity;
    /**
     * Read once in the constructor; a successful bind changes its bind type and saves it back to
     * storage.
     */
    private UserAccount lastAccount;
    private TextView name_mht;
    private TextView name_third;
    private TextView type_third;
    private Switch aSwitch;
    /**
     * Starts empty and is replaced only when the token request returns the success code.
     */
    private String userToken = "";

    public UserCenterView(Activity activity){
        super(activity);
        mActivity = activity;
        // initView reads this account's types directly, so a last account must already be stored
        // before this view is built.
        lastAccount = UserAccountUtil.getLastUserAccount(activity);
        initView();
    }

    private void initView(){
        // Rebuilding first removes any windows this view already shows, so a second copy is not
        // stacked on top.
        if(baseView!=null){
            removeAllWindow();
        }

        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity,"layout","mht_user_center"),null);

        name_mht = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","account"));
        type_third = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_type_third"));
        name_third = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_bind_third"));
        // In the type 1 account with bind type 1 case, name_third gets an underlined "unbound"
        // label and the only click listener it ever receives, which leads to bindFB.
        if(lastAccount.getAccountType() == 1){
            baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","ll_account_mht")).setVisibility(View.VISIBLE);
            name_mht.setText(lastAccount.getUserName());
            if(lastAccount.getBindType() == 1){
                String name = ResourceHelper.getStringById(mActivity,"mht_user_center_unbound");
                SpannableString ss = new SpannableString(name);
                UnderlineSpan span = new UnderlineSpan();
                // The underline spans the whole string, from index 0 to its length.
                ss.setSpan(span,0,name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                name_third.setText(ss);
                name_third.setOnClickListener(this);
            }else if(lastAccount.getBindType() == 2){
                type_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_google"));
                name_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_bound"));
            }else if(lastAccount.getBindType() == 3) {
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }
            baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_reset_pwd_ll")).setVisibility(View.VISIBLE);
        }else if(lastAccount.getAccountType() == 2){
            if(lastAccount.getBindType() == 2) {
                baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                name_mht.setText(lastAccount.getUserName());
                name_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_bound"));
            }
            type_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_google"));
        }else if(lastAccount.getAccountType() == 3){
            if (lastAccount.getBindType() == 3) {
                baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                name_mht.setText(lastAccount.getUserName());
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }
        }
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","close")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","account_switch")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_reset_pwd")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_focus_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","center_share_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","contact_service")).setOnClickListener(this);
        // The token request is asynchronous, so the window below is added before any token
        // arrives.
        getUserToken();
        // The back handler is registered before the view is attached, so back presses close it
        // from the first frame.
        onBackPress(baseView,this);
        wManager.addView(baseView,wmParams);
    }

    @Override
    public void onClick(View v) {

        // Ids are looked up by resource name on every click. Close hides this window and brings
        // back the floating button, the same as onBack.
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","close")) {
            removeAllWindow();
            Floating.getInstance().showFloat();
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","center_bind_third")){
            bindFB();
        }

        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","account_switch")){
            // logout runs only on YES. NO has a null listener, so it just dismisses the dialog.
            new CustomAlertDialog.Builder(mActivity).setMsg(ResourceHelper.getStringById(mActivity,"mht_switch_dialog_msg")).
                    setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    }).setNegativeButton("NO",null).create().show();
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","center_reset_pwd")){
            removeAllWindow();
            // The account is read from storage again here, not taken from the lastAccount field.
            ViewsController.getInstance().toResetPWD2View(mActivity,UserAccountUtil.getLastUserAccount(mActivity),2);
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","center_focus_fb")){
            try {
                mActivity.getPackageManager().getPackageInfo("com.facebook.katana",0);
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/" + SDKConstant.PAGE_ID)));
            }catch (Exception e){
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/"+SDKConstant.PAGE_NAME + "-"+ SDKConstant.PAGE_ID)));
            }
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","center_share_fb")){
            Login.getInstance().FBShare(mActivity, 1, SDKConstant.SHARE_URL);
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","contact_service")){
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/"+ SDKConstant.PAGE_NAME)));
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        Floating.getInstance().showFloat();
    }


    private void bindFB(){
        // On a successful Facebook login, the returned account is given the current user's id and
        // bind type 3, then sent to bind. Errors are ignored and show nothing.
        Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                userAccount.setUserId(lastAccount.getUserId());
                userAccount.setBindType(3);
                bind(userAccount);
            }

            @Override
            public void error() {

            }
        });
    }

    private void bindGoogle(){
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount userAccount) {
                // Same flow as bindFB, but the account is marked with bind type 2, which bind
                // later uses to relabel the platform as Google.
                userAccount.setUserId(lastAccount.getUserId());
                userAccount.setBindType(2);
                bind(userAccount);
            }
            @Override
            public void error() {

            }
        });
    }

    private void bind(final UserAccount userAccount){
        // The progress dialog shown here is dismissed in both the success and failure callbacks.
        showDialog();
        mHttp = HttpUtils.build();
        // The post combines the common login params, built with an empty second argument, with the
        // third-party account's token.
        mHttp.url(SDKConstant.BASE_URL + "/oauth/render/google").addParams(buildLoginPostParams(userAccount,"",mActivity)).addParam("token",userAccount.getToken()).
                setJavaBean(LoginBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object result) {
                dismissDialog();
                LoginBean loginBean = (LoginBean) result;
                // Only the success code updates the view and storage. Bind type 2 relabels the
                // platform as Google; other types keep the current platform text.
                if(loginBean.getCode() == HttpCode.Success){
                    if(userAccount.getBindType() == 2){
                        type_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_google"));
                    }
                    // Making the label unclickable stops an already bound account from starting a
                    // second bind.
                    name_third.setClickable(false);
                    name_third.setText(ResourceHelper.getStringById(mActivity,"mht_user_center_bound"));
                    // Drops the stored last account before lastAccount is saved as last and added
                    // to the list again. This keeps the stored copy in step with the account shown
                    // here, now with the bound platform's bind type.
                    lastAccount.setBindType(userAccount.getBindType());
                    UserAccountUtil.removeAccount(mActivity,UserAccountUtil.getLastUserAccount(mActivity));
                    UserAccountUtil.setLastUserAccount(mActivity,lastAccount);
                    UserAccountUtil.addUserAccountList(mActivity,lastAccount);
                    SDKUtil.showToast(mActivity,ResourceHelper.getStringById(mActivity,"mht_bind_success"));
                    try {
                        // fb_register is set to "1" only while it is still empty. Errors while
                        // reading or writing the config are ignored.
                        String fbRegister = AppConfig.get(mActivity,"fb_register","").toString();
                        if(fbRegister.equals("")){
                            AppConfig.put(mActivity,"fb_register","1");
                        }
                    }catch (Exception e){

                    }
                }
                // Any non-empty server message is shown as a toast, even after a successful bind.
                if(loginBean.getMessage()!=null && loginBean.getMessage().length()>0){
                    SDKUtil.showErrToast(mActivity,loginBean.getCode(),loginBean.getMessage());
                }
            }
            @Override
            public void onFailed(Throwable e) {
                dismissDialog();
                // A transport failure leaves the labels and stored account unchanged and shows
                // only a network error toast.
                SDKUtil.showToast(mActivity,ResourceHelper.getStringById(mActivity,"mht_network_err"));
            }
        });
    }


    private void getUserToken(){
        mHttp = HttpUtils.build();
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userId",LDSDK.getInstance().getUser().getUserId());
        params.put("packageCode",SDKConstant.APP_ID);
        // The sign is computed over userId and packageCode before it is added to the map, so it
        // does not cover itself.
        params.put("sign",SDKUtil.getUrlSign(params));
        MhtHttpUtil.sendPostRequest(SDKConstant.USER_TOKEN, params, String.class, new CallbackListener<String>() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // userToken changes only on the success code. A malformed response only prints
                    // the stack trace and leaves the token as it was.
                    if(object.getInt("code") == HttpCode.Success){
                        userToken = object.getString("content");
                        Log.e(TAG,"userToken received");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String err) {
                // A failed token request only shows a toast, and the view stays open.
                showNetErrToast();
            }
        });
    }

    private void logout(){
        // The user is cleared before the listener is told about the logout, so the listener
        // already sees no current user.
        LDSDK.getInstance().setUser(null);
        Floating.getInstance().destoryFloat();
        removeAllWindow();
        LDSDK.getInstance().getListener().onLogout(true);
    }



}
