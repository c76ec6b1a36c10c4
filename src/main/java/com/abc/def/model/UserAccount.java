/*
 * Holds one saved account as a plain mutable bean. The constructors fill the type, credentials
 * and, optionally, the id, bind type and token, and the setters let callers change them later.
 * UserAccounts matches instances by user name alone, so two objects with the same name count as
 * the same account.
 */
package com.abc.def.model;

/**
 * 本地保存的账号。accountType: 1 账号, 2 Google, 3 Facebook；bindType 同义。
 */
public class UserAccount {
    private String userId;
    private String userName;
    private String passWord;
    private String token;
    private int accountType;
    /**
     * This field is public and also has a getter and setter, so it can be changed either way.
     */
    public int bindType;
    /**
     * Starts at 1 and has no setter, so in the shown code it only ever holds 1.
     */
    private int floatModel = 1;

    public UserAccount() {
    }

    public UserAccount(int accountType, String userName, String passWord) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
    }

    /**
     * Runs the three-argument constructor first and then sets the remaining fields; userId and
     * token may be left null.
     */
    public UserAccount(int accountType, String userName, String passWord, String userId, int bindType, String token) {
        this(accountType, userName, passWord);
        this.userId = userId;
        this.bindType = bindType;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getFloatModel() {
        return floatModel;
    }
}
