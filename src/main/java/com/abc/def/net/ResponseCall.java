/*
 * Reports the outcome of an account request: success carries a message and the account, failure
 * carries only a message.
 */
package com.abc.def.net;

import com.abc.def.model.UserAccount;

/**
 * 账号类请求的结果回调
 */
public interface ResponseCall {
    void onSucceed(String msg, UserAccount account);

    void onFailed(String msg);
}
