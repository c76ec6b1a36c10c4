/*
 * Holds the SDK's mutable global settings as public static strings. IDs, keys, page links and
 * event tokens are filled in elsewhere, and every endpoint URL is derived from one base address.
 * The endpoint fields are computed only when setBaseUrl runs and are not re-read from BASE_URL.
 * setBaseUrl must therefore run before any request reads an endpoint.
 */
package com.abc.def.compon;

/**
 * SDK 全局常量与运行时参数。服务器地址来自宿主 mht_config 中的 mht_base_url，由 setBaseUrl 设置。
 */
public class SDKConstant {
    /**
     * Most settings start as "" so they can be compared and joined before they are set; APPSPLYER
     * is the one left null.
     */
    public static String APP_ID = "";
    public static String CHANNEL_ID = "";
    /** 登录后的令牌，未登录时为 ""（请求会调用 isEmpty，不能为 null） */
    public static String Authorization = "";
    public static String Active_ID = "";
    public static String JIYAN_APPID = "";
    public static String PAGE_ID = "";
    public static String PAGE_NAME = "";
    public static String PUBLIC_KEY = "";
    public static String SHARE_URL = "";
    public static String USER_HELP_URL = "";
    public static String USER_PROTOCOL_URL = "";
    public static String APPSPLYER;

    public static String ADJUST_TOKEN = "";
    public static String ADJUST_LOGIN = "";
    public static String ADJUST_ACTIVE = "";
    public static String ADJUST_START = "";
    public static String ADJUST_LOGIN_CLICK = "";
    public static String ADJUST_CREATE_ACCOUNT = "";
    public static String ADJUST_PAY_MONEY = "";
    public static String ADJUST_PAY_FIRST = "";

    // 分析插件探测类
    public static final String ADJUST_PACKAGE = "com.adjust.sdk.Adjust";
    public static final String FACEBOOK_PACKAGE = "com.facebook.appevents.AppEventsLogger";
    public static final String FIREBASE_PACKAGE = "com.google.firebase.analytics.FirebaseAnalytics";
    public static final String APPSFLYER_PACKAGE = "com.appsflyer.AppsFlyerLib";

    /**
     * Kept exactly as given to setBaseUrl, so the base in use can be read back.
     */
    public static String BASE_URL = "";
    public static String INSTALLATION_URL, GET_CONFIGURATION, CUSTOM_EVENT_REPORT, SUBMIT_ROLE_DATA,
            antiTrumpetUpload, REGISTER, LOGIN, GoogleLogin, FacebookLogin, bindGoogle, bindFacebook,
            GET_NAME_PWD, UPLOAD_USERINFO, RESET_PWD, USER_TOKEN, PAY_CONFIG, GET_ORDER_PLATFORM,
            NOTIFY_PLATFORM, GET_ORDER_ID, NOTIFY, GET_ORDER_RISK, CHECK_PLATFORM_ORDER;

    static {
        // Runs at class load, so every endpoint field holds a bare path such as "/sdk/user/login"
        // instead of null before the host's address is known.
        setBaseUrl("");
    }

    /**
     * 设置服务器地址并生成各接口 URL
     */
    public static void setBaseUrl(String baseUrl) {
        // Each URL is the base joined directly to a fixed path with no separator handling: a base
        // of "base" gives LOGIN "base/sdk/user/login", while a base ending in "/" gives a doubled
        // slash. Another call replaces every endpoint together, so they never mix two bases.
        BASE_URL = baseUrl;
        INSTALLATION_URL = baseUrl + "/sdk/device/installation";
        GET_CONFIGURATION = baseUrl + "/sdk/package/config";
        CUSTOM_EVENT_REPORT = baseUrl + "/sdk/event/custom";
        SUBMIT_ROLE_DATA = baseUrl + "/sdk/character/submit";
        antiTrumpetUpload = baseUrl + "/sdk/risk/session";
        REGISTER = baseUrl + "/sdk/user/register";
        LOGIN = baseUrl + "/sdk/user/login";
        GoogleLogin = baseUrl + "/sdk/user/login/google";
        FacebookLogin = baseUrl + "/sdk/user/login/facebook";
        bindGoogle = baseUrl + "/sdk/user/bind/google";
        bindFacebook = baseUrl + "/sdk/user/bind/facebook";
        GET_NAME_PWD = baseUrl + "/sdk/user/random";
        UPLOAD_USERINFO = baseUrl + "/sdk/user/platform-info";
        RESET_PWD = baseUrl + "/sdk/user/password";
        USER_TOKEN = baseUrl + "/sdk/user/token";
        PAY_CONFIG = baseUrl + "/sdk/pay/config";
        GET_ORDER_PLATFORM = baseUrl + "/sdk/pay/order/platform";
        NOTIFY_PLATFORM = baseUrl + "/sdk/pay/notify/platform";
        GET_ORDER_ID = baseUrl + "/sdk/pay/order";
        NOTIFY = baseUrl + "/sdk/pay/notify/google";
        GET_ORDER_RISK = baseUrl + "/sdk/pay/risk";
        CHECK_PLATFORM_ORDER = baseUrl + "/sdk/pay/order/check";
    }
}
