/*
 * Holds the logged-in user's ID, name and token, plus a bind type and optional platform info that
 * setters fill after construction.
 */
package com.abc.def.model;

/**
 * 登录成功后交给游戏的用户信息
 */
public class User {
    private String userId;
    private String userName;
    /** "" until a login sets it: LDSDK tests "".equals(token) for "not logged in" */
    private String token = "";
    /**
     * 0 until setBindType runs.
     */
    private int bindType;
    private PlatformUserInfo facebookInfo;
    private PlatformUserInfo googleInfo;

    /**
     * Leaves token as "" and every other field null or 0, which reads as not logged in.
     */
    public User() {
    }

    /**
     * A null token passed here replaces the "" default with null.
     */
    public User(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public PlatformUserInfo getFacebookInfo() {
        return facebookInfo;
    }

    public void setFacebookInfo(PlatformUserInfo facebookInfo) {
        this.facebookInfo = facebookInfo;
    }

    public PlatformUserInfo getGoogleInfo() {
        return googleInfo;
    }

    public void setGoogleInfo(PlatformUserInfo googleInfo) {
        this.googleInfo = googleInfo;
    }
}
