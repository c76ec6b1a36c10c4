/*
 * Persists login data as Gson JSON strings in the "account" shared-preferences file. It stores the
 * last logged-in account, a temporary account under "Tour", the saved account list under
 * "accounts" and an auto-login flag, while a first-pay string lives in a separate "pay" file. The
 * add, remove and update helpers load the whole list, change it in memory and write all of it back
 * with commit. Getters return null when nothing is stored, except the list getter, which returns
 * an empty list.
 */
package com.abc.def.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.google.gson.Gson;

/**
 * 用户账号
 *
 */
public class UserAccountUtil {
    /**
     * 保存上次登录用户信息
     * @param context 上下文
     * @param account 用户信息
     */
    public static void setLastUserAccount(Context context, UserAccount account) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).edit();
        // A null account writes a null value, which clears the entry, so getLastUserAccount then
        // returns null.
        editor.putString("lastAccount", account == null ? null : new Gson().toJson(account));
        // commit writes synchronously, so a getter called right after this sees the new value.
        editor.commit();
    }

    /**
     * 获取上次登录用户信息
     * @param context 上下文
     */
    public static UserAccount getLastUserAccount(Context context) {
        String lastAccount = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).getString("lastAccount", null);
        // A missing or empty string returns null without being handed to Gson.
        if (SDKUtil.isEmpty(lastAccount)) {
            return null;
        }
        return new Gson().fromJson(lastAccount, UserAccount.class);
    }

    /**
     * 保存临时账号
     * @param context 上下文
     * @param account 用户信息
     */
    public static void setTourUserAccount(Context context, UserAccount account) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).edit();
        editor.putString("Tour", account == null ? null : new Gson().toJson(account));
        editor.commit();
    }

    /**
     * 获取临时账号信息
     * @param context 上下文
     */
    public static UserAccount getTourUserAccount(Context context) {
        String lastAccount = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).getString("Tour", null);
        if (SDKUtil.isEmpty(lastAccount)) {
            return null;
        }
        SDKLogger.d("Tour: loaded");
        return new Gson().fromJson(lastAccount, UserAccount.class);
    }

    /**
     * 获取保存的帐号列表
     * @param context 上下文
     */
    public static UserAccounts getUserAccountList(Context context) {
        String accountList = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).getString("accounts", null);
        // Only a missing key produces a fresh empty list; any stored string is parsed by Gson as
        // it is.
        if (accountList == null) {
            return new UserAccounts();
        }
        SDKLogger.d("AccountList: loaded");
        return new Gson().fromJson(accountList, UserAccounts.class);
    }

    /**
     * Returns true when the stored list is absent or has zero entries, and false as soon as one
     * account is saved.
     */
    public static boolean accountNull(Context context){
        UserAccounts userAccounts = getUserAccountList(context);
        if (userAccounts == null || userAccounts.size() == 0){
            return true;
        }
        return false;
    }

    /**
     * 保存帐号列表
     * @param context 上下文
     * @param userAccounts 帐号列表
     */
    public static void setUserAccountList(Context context, UserAccounts userAccounts) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        // The whole list is serialized and replaces the previous value, so callers must pass the
        // complete list and not only the changes.
        editor.putString("accounts", new Gson().toJson(userAccounts));
        editor.commit();
    }

    /**
     * 添加帐号到帐号列表
     * @param context 上下文
     * @param userAccount 用户信息
     */
    public static void addUserAccountList(Context context, UserAccount userAccount) {
        UserAccounts userAccounts = getUserAccountList(context);
        if (userAccounts == null) {
            userAccounts = new UserAccounts();
        }
        // The new account goes to the front, so the newest account comes first; this method does
        // no duplicate check of its own.
        userAccounts.addFirst(userAccount);
        setUserAccountList(context, userAccounts);
    }

    /**
     * 删除帐号
     * @param context 上下文
     * @param account 用户信息
     */
    public static void removeAccount(Context context, UserAccount account) {
        UserAccounts userAccounts = getUserAccountList(context);
        // The list is written back only when an entry was actually removed, so removing an unknown
        // account causes no write.
        if(userAccounts != null && userAccounts.isContain(account))
        {
            userAccounts.remove(account);
            setUserAccountList(context, userAccounts);
        }
    }

    /**
     * 更新密码
     * @param context 上下文
     * @param targetAccount 目标用户
     * @param newAccount 新用户信息
     */
    public static void updatePWD(Context context, UserAccount targetAccount,
                                 UserAccount newAccount) {
        UserAccounts accounts = getUserAccountList(context);
        UserAccount lastAccount = getLastUserAccount(context);
        // The match is by user id, so targetAccount must have a non-null id; if it equals the last
        // account's id, newAccount becomes the last account.
        if (lastAccount != null
                && targetAccount.getUserId().equals(lastAccount.getUserId())) {
            setLastUserAccount(context, newAccount);
        }
        if (accounts != null) {
            if(accounts.isContain(targetAccount))
            {
                // Removing the old entry and then adding newAccount at the front moves the updated
                // account to the top of the list.
                accounts.remove(targetAccount);
            }
        }
        accounts.addFirst(newAccount);
        setUserAccountList(context, accounts);
    }

    /**
     * 保存账号登录状态(是否直接登录)
     * @param context 上下文
     * @param isAutoLogin 是否自动登录
     */
    public static void saveLoginState(Context context, boolean isAutoLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "account", Context.MODE_PRIVATE).edit();
        editor.putBoolean("autoLogin", isAutoLogin);
        editor.commit();
    }

    /**
     * 获取账号登录状态(是否直接登录)
     * @param context 上下文
     */
    public static boolean isAutoLogin(Context context) {
        // The default is true, so with nothing saved auto-login counts as on.
        return context.getSharedPreferences("account",
                Context.MODE_PRIVATE).getBoolean("autoLogin", true);
    }

    /**
     * 保存第一次支付状态
     * @param context 上下文
     * @param isAutoLogin 第一次支付状态
     */
    public static void saveFirstPay(Context context, String isAutoLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "pay", Context.MODE_PRIVATE).edit();
        // The key has the same name as the auto-login flag, but it is stored in the "pay" file, so
        // the two values stay apart.
        editor.putString("autoLogin", isAutoLogin);
        editor.commit();
    }

    public static String getFirstpay(Context context) {
        // Returns an empty string when nothing has been saved.
        return context.getSharedPreferences("pay",Context.MODE_PRIVATE).
                getString("autoLogin", "").toString();
    }
}
