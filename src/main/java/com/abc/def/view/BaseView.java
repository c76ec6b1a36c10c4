/*
 * Base class for overlay screens that are added directly to the activity's WindowManager rather
 * than shown as dialogs or activities. The constructor builds a cancelable wait dialog and the
 * layout params. Subclasses inflate their layout into baseView, add it with wManager.addView and
 * take it away with removeAllWindow. It also supplies title-bar helpers, back-key handling, login
 * request parameters and the shared steps after a successful login.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类
 */
public class BaseView {

    protected Activity mActivity;
    /**
     * Static, so it is shared by all views, and each new view's constructor overwrites it with its
     * own activity's window manager.
     */
    protected static WindowManager wManager;
    protected WindowManager.LayoutParams wmParams;

    protected WaitDialog mWaitDialog;
    protected HttpUtils mHttp;
    protected ImageView title_back, title_logo, title_close;
    protected TextView title_skip;
    /**
     * Subclasses must assign this before show or any remove call, since those act on this view.
     */
    public View baseView;

    protected BaseView(Activity mActivity) {
        this.mActivity = mActivity;
        initFloatWindowManage();
    }

    /**
     * 初始化标题
     * @param v parent view
     */
    protected void initTitle(View v){
        // IDs are resolved by name; findViewById returns null when a layout lacks the view, and
        // the hide and show helpers below check for that.
        title_back = (ImageView) v.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_back"));
        title_logo = (ImageView) v.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_logo"));
        title_close = (ImageView) v.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close"));
        title_skip = (TextView) v.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_skip"));
    }

    /**
     * 隐藏后退按钮
     */
    protected void backViewHide(){
        if (title_back != null){
            title_back.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏logo图片
     */
    protected void logoViewHide(){
        if (title_logo != null){
            title_logo.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏关闭按钮
     */
    protected void closeViewHide(){
        if (title_close != null){
            title_close.setVisibility(View.GONE);
        }
    }

    /**
     * 显示跳过
     */
    protected void skipViewShow(){
        if (title_skip != null){
            title_skip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 悬浮窗管理
     */
    private void initFloatWindowManage() {
        mWaitDialog = new WaitDialog(mActivity, ResourceHelper.getIdByName(mActivity, "style", "mht_dialog_style"));
        mWaitDialog.setCancelable(true);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // Cancelling the wait dialog, for example with the back key, also cancels the HTTP request
        // in progress, if one is set.
        mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mHttp != null) {
                    mHttp.onCancel();
                }
            }
        });
        wManager = mActivity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the overlay may draw into the display cutout on the short edges.
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // If the activity's window is fullscreen, the overlay is made fullscreen too and allowed
        // to extend beyond the screen limits, so it does not bring back the status bar area.
        if ((mActivity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
    }

    /**
     * 显示网络错误
     */
    protected void showNetErrToast() {
        SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
    }

    /**
     * 显示对话框
     */
    protected void showDialog() {
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    /**
     * 取消对话框显示
     */
    protected void dismissDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 删除view
     */
    protected void removeAllWindow() {
        // Removing a view that is not attached throws; the catch only prints the trace, so calling
        // this more than once does no harm.
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            wManager.removeViewImmediate(baseView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有的情况下 同一个view会有多次展示
     * 页面导航时，将view进行直接的删除，防止意外在window管理器中不管是否删除掉
     */
    public void removeInMap(){
        if (baseView != null){
            removeAllWindow(baseView);
        }
    }

    /**
     * 展示view
     */
    public void show(){
        // The view is removed before it is added, because WindowManager rejects adding a view that
        // is already attached; this lets the same view be shown again.
        if (baseView != null){
            removeAllWindow(baseView);
        }
        wManager.addView(baseView,wmParams);
    }

    private void removeAllWindow(View view) {
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            wManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击后退的回调
     * @param v
     * @param listener
     */
    protected void onBackPress(View v,OnBackPressListener listener){
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // It reacts only on key-up, so one press calls onBack once and not for both the
                // down and the up event; other keys are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBack();
                    return true;
                }
                return false;
            }
        });
    }

    interface OnBackPressListener {
        void onBack();
    }


    /**
     * 登录请求参数包装
     *
     * @param userAccount
     */
    protected Map buildLoginPostParams(UserAccount userAccount, String url, Context context) {
        // The password is sent as its MD5 hash, and the device, IP and time-zone fields are added
        // before signing.
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("username", userAccount.getUserName());
        postMap.put("password", SDKUtil.getMD5(userAccount.getPassWord()));
        postMap.put("gpsAdid", AppConfig.get(mActivity,"googleGpsId",""));
        postMap.put("packageCode", SDKConstant.APP_ID);
        postMap.put("ip", SDKUtil.getIPAddress(mActivity));
        postMap.put("timeZone", SDKUtil.getcalendar());
        postMap.put("deviceId", SDKUtil.getActiveId(mActivity));
        // The sign is computed over every field before "sign" itself is put in, so it is not part
        // of its own input.
        String sign = SDKUtil.getUrlSign(postMap);
        postMap.put("sign", sign);
        return postMap;
    }


    /**
     * 登录成功
     *
     * @param userAccount
     * @param tokenString
     */
    protected void onLoginSuccess(UserAccount userAccount, String tokenString) {
        // Order: save the last account, close the overlay, destroy any floating window and
        // recreate it only when floatModel is 1, then build the User, register it with the SDK and
        // notify the listener of success.
        UserAccountUtil.setLastUserAccount(mActivity, userAccount);
        removeAllWindow();
        Floating.getInstance().destoryFloat();
        if (userAccount.getFloatModel() == 1) {
            Floating.getInstance().createFloat(mActivity);
        }
        User user = new User(userAccount.getUserId(), userAccount.getUserName(), tokenString);
        user.setBindType(userAccount.bindType);
        LDSDK.getInstance().setUser(user);
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS,user,null);

    }

}
