/*
 * Reports a Boolean state on success, or a failure without details.
 */
package com.abc.def.listener;

public interface RiskCallBack {
    void onSucceed(Boolean state);

    void onFailed();
}
