package com.abc.def;

import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.PlatformUserInfo;
import com.abc.def.model.User;

/**
 * Must be non-null: entry points call it directly, and destroy clears it.
 */
public interface LDSDKListener {
    /**
     * Codes passed to every callback that takes one. Init with missing config passes INIT_FLAG,
     * which equals FAILED while it is zero.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;

    /**
     * 初始化回调
     *
     * @param code SUCCESS - 初始化成功  FAILED - 初始化失败
     */
    void onInit(int code, MhtConfigBan mConfigBan, String message);

    /**
     * 登陆回调(同时处理系统登陆,渠道登陆)
     *
     * @param code SUCCESS - 登录成功  FAILED - 登录失败
     */
    void onLogin(int code, User mUser, String message);

    /**
     * 注册回调
     */
    void onRegister(int code, String message);

    /**
     * 登出回调
     */
    void onLogout(boolean SHOW);

    /**
     * 自定义事件回调
     */
    void onCustomEvent(boolean SHOW);

    /**
     * 上传角色信息
     */
    void onRoleData(int code, String message);
    /**
     * 支付综合回调
     *
     * @param code SUCCESS - 支付成功  FAILED支付失败
     */
    void onPay(int code, String message);


    /**
     * 绑定账号其他平台用用户信息回调
     */
    void  onBindAccount(int code,String message);
    void  onPlatformInfoGot(PlatformUserInfo userInfo);

}
