/*
 * Shows the second step of a password reset, where a new password is entered twice for a given
 * UserAccount. The two entries must each be at least six characters and identical. Then the old
 * and new password hashes are posted to the reset endpoint. The type passed in decides where back
 * leads and what follows success: type 1 returns to the step-one or login list views, type 2 to
 * the user center or the floating control. On success the stored account is replaced through
 * UserAccountUtil with a copy carrying the new hash.
 */
package com.abc.def.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.bean.BaseBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码页面
 */
public class ResetPWD2View extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    /**
     * 密码
     */
    private EditText pwd;
    /**
     * 确认密码
     */
    private EditText pwd2;
    /**
     * account supplies the user name shown on screen and the old password. It is never modified;
     * newAccount is built from it instead.
     */
    private UserAccount account;
    private TextView accountTv;
    /**
     * Only the values 1 and 2 are acted on. Any other value makes back and success just close the
     * window without opening another view.
     */
    private int type;
    /**
     * 密码显示按钮
     */
    private ImageView pwd_display,pwd_display2;

    /**
     * 密码显示
     * TRUE 显示
     * FALSE 隐藏
     */
    private boolean isDisplay = false,isDisplay2=false;
    /**
     * account and type are assigned before initView, because initView already reads account's user
     * name.
     */
    public ResetPWD2View(Activity activity,UserAccount ua,int type) {
        super(activity);
        mActivity = activity;
        account = ua;
        this.type=type;
        initView();
    }
    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }

        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_reset_pwd2"), null);
        initTitle(baseView);
        closeViewHide();
        title_back.setOnClickListener(this);

        accountTv = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "bound_phone"));
        // The layout text holds the placeholder "xxx", which is replaced with the user name. If
        // the placeholder is absent the text is left unchanged.
        accountTv.setText(accountTv.getText().toString().replace("xxx", account.getUserName()));
        pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_pwd"));
        pwd_display = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);

        pwd2 = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_pwd2"));
        // Both password fields are registered so that the back key works from either one.
        onBackPress(pwd2, this);
        onBackPress(pwd, this);
        pwd_display2 = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye2"));
        pwd_display2.setOnClickListener(this);
        
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_reset")).setOnClickListener(this);
        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        // The window is removed before the next view is chosen by type.
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
        	removeAllWindow();
        	if(type==1){
        		ViewsController.getInstance().toResetPWD1View(mActivity);
        	}
        	if(type==2){
        		ViewsController.getInstance().toUserCenterView(mActivity);
        	}
        
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // Each eye icon toggles only its own field and flag, with the same caret-preserving
            // steps for each.
            int index = pwd.getSelectionStart();
            if (isDisplay) {
                pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            isDisplay = isDisplay ? false : true;
            pwd.setSelection(index);
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye2")) {
            int index = pwd2.getSelectionStart();
            if (isDisplay2) {
                pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display2.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display2.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            isDisplay2 = isDisplay2 ? false : true;
            pwd2.setSelection(index);
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_reset")) {
            
            // Both entries need at least 6 characters, so "abc12" (5) is rejected. Length is
            // checked before equality, which means two short, different entries get the length
            // message.
            if(pwd.getText().toString().length()<6||pwd2.getText().toString().length()<6){
            	SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_reset_pwd_notnull"));
            	return;
            }
            
            // The comparison is exact and case-sensitive: "Abc123" and "abc123" are refused as
            // different.
            if(!pwd.getText().toString().equals(pwd2.getText().toString())){
            	SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_reset_pwd_not_same"));
            	return;
            }
            
            doSumbit();
        }
    }

    @Override
    public void onBack() {
        // The back key follows the same type-based routing as the title button.
        removeAllWindow();
        
    	if(type==1){
    		ViewsController.getInstance().toResetPWD1View(mActivity);
    	}
    	if(type==2){
    		ViewsController.getInstance().toUserCenterView(mActivity);
    	}
    }

    private void doSumbit() {
        showDialog();
        // newAccount copies every field of account except the password, which becomes the MD5 of
        // pwd2. After the checks above, pwd2 equals pwd.
        final UserAccount newAccount=new UserAccount(account.getAccountType(), account.getUserName(), SDKUtil.getMD5(pwd2.getText().toString()), account.getUserId(), account.getBindType(), account.getToken());
        Map<String,Object> map=new HashMap<String,Object>();
		// From the user centre (type 2) the account is the stored one, whose password is already hashed.
		map.put("password", type == 2 ? account.getPassWord() : SDKUtil.getMD5(account.getPassWord()));
		map.put("newPassword", SDKUtil.getMD5(pwd2.getText().toString()));
		MhtHttpUtil.sendPostRequest(SDKConstant.RESET_PWD, map,BaseBean.class, new CallbackListener<BaseBean>() {

            @Override
            public void onSucceed(BaseBean bean) {
            	dismissDialog();
                // Any non-empty message is shown before the code is checked, so it appears on
                // success as well as on failure.
                if(bean.getMessage()!=null&&bean.getMessage().length()>0){
                    SDKUtil.showErrToast(mActivity , bean.getCode() , bean.getMessage());
                }
		// A non-success code leaves the window open with the entered passwords, so the user can
		// correct them and submit again.
		if (HttpCode.Success == bean.getCode()) {//执行成功
			UserAccountUtil.updatePWD(mActivity, account,
					newAccount);
			SDKUtil.showToast(
					mActivity,
					ResourceHelper.getStringById(mActivity,
							"mht_reset_pwd_success"));
			removeAllWindow();
			// Type 1 goes back to the account list with argument "2". Type 2 brings back the
			// floating control instead of opening a view.
			if(type==1){
			ViewsController.getInstance().toLoginUserListView(
					mActivity, "2");
			}
			if(type==2){
				Floating.getInstance()
				.showFloat();
			}
		}
            }

            @Override
            public void onFailed(int errorCode, String res) {
        		// On a transport failure the window stays open for another attempt.
        		dismissDialog();
        		showNetErrToast();
					}
				});
    }
}
