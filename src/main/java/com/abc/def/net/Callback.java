/*
 * Result callback with success and failure hooks, plus an onComplete that does nothing unless
 * overridden.
 */
package com.abc.def.net;

/**
 * HttpUtils 的结果回调，都在主线程执行
 */
public abstract class Callback<T> {
    public abstract void onSucceed(T result);

    public abstract void onFailed(Throwable ex);

    public void onComplete() {
    }
}
