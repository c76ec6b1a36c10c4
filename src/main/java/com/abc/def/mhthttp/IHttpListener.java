/*
 * Receives a request's outcome: raw body, or failure code and message.
 */
package com.abc.def.mhthttp;

public interface IHttpListener {

    void onSucceed(String body);

    void onFailed(int code, String msg);

    void onComplete();
}
