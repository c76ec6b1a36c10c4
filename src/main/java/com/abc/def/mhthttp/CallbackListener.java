/*
 * Typed result callback; onComplete is optional and does nothing unless overridden.
 */
package com.abc.def.mhthttp;

/**
 * description:回调基类
 */

public abstract class CallbackListener<T> {

    public abstract void onSucceed(T t);

    public abstract void onFailed(int code, String msg);

    public void onComplete() {

    }
}
