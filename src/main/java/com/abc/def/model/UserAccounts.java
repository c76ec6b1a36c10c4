/*
 * Keeps saved accounts in order with the newest at index 0. Lookup and removal both go through
 * indexOf, which compares user names rather than object identity.
 */
package com.abc.def.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的账号列表，最近登录的在前。从存储读回的是新对象，所以按用户名比较。
 */
public class UserAccounts {
    private List<UserAccount> accounts = new ArrayList<>();

    public List<UserAccount> getAccounts() {
        return accounts;
    }

    public int size() {
        return accounts.size();
    }

    /**
     * Prepends without checking for a same-name entry, so a caller that skips remove first gets
     * the name twice.
     */
    public void addFirst(UserAccount account) {
        accounts.add(0, account);
    }

    public boolean isContain(UserAccount account) {
        return indexOf(account) >= 0;
    }

    public void remove(UserAccount account) {
        int index = indexOf(account);
        if (index >= 0) {
            accounts.remove(index);
        }
    }

    /**
     * Returns the first index whose stored name equals the argument's name, or -1. Entries with a
     * null name never match, and the argument must be non-null.
     */
    private int indexOf(UserAccount account) {
        for (int i = 0; i < accounts.size(); i++) {
            String name = accounts.get(i).getUserName();
            if (name != null && name.equals(account.getUserName())) {
                return i;
            }
        }
        return -1;
    }
}
