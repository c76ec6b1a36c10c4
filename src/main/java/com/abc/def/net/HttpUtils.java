/*
 * Fluent builder that collects a URL, a target type and parameters into one HttpBody, then passes
 * it with a Callback to a GET or POST requester and starts it. The last requester started is kept
 * so that onCancel can reach it, which means onCancel needs an execute call to have run first.
 */
package com.abc.def.net;

import java.util.Map;

public class HttpUtils {

    private HttpBody mHttpBody;
    private HttpRequester mHttpRequester;

    public HttpUtils() {
        mHttpBody = new HttpBody();
    }

    public static HttpUtils build() {
        return new HttpUtils();
    }


    /**
     * 添加Url
     */
    public HttpUtils url(String url) {
        mHttpBody.setUrl(url);
        return this;
    }

    /**
     * 设置接收反序列化的Java类型
     */
    public HttpUtils setJavaBean(Class javaBean) {
        mHttpBody.setJavaBean(javaBean);
        return this;
    }

    /**
     * 设置本次请求的Http协议主体
     */
    public HttpUtils setHttpBody(HttpBody mHttpBody) {
        // Replaces the whole body, dropping any url, type or parameters set earlier; later setters
        // then change the body passed in.
        this.mHttpBody = mHttpBody;
        return this;
    }

    /**
     * 获取本次请求的Http协议主体主要是参数
     */
    public HttpBody getHttpBody() {
        return mHttpBody;
    }


    /**
     * 添加请求参数
     */
    public HttpUtils addParam(String key, Object value) {
        mHttpBody.addParam(key, value);
        return this;
    }

    /**
     * 添加请求参数
     */
    public HttpUtils addParams(Map<String, Object> params) {
        mHttpBody.setParams(params);
        return this;
    }

    /**
     * 使用Get方式请求
     */
    public HttpUtils onExecuteByGet(Callback callback) {
        // Each execute call builds a new requester over the same body, so the builder can be run
        // again, but only the newest requester can be cancelled.
        mHttpRequester = new GetHttpRequester(mHttpBody, callback);
        mHttpRequester.request();
        return this;
    }

    /**
     * 使用Post方式请求
     */
    public HttpUtils onExecuteByPost(Callback callback) {
        mHttpRequester = new PostHttpRequester(mHttpBody, callback);
        mHttpRequester.request();
        return this;
    }


    /**
     * 取消请求
     */
    public boolean onCancel() {
        return mHttpRequester.onCancel();
    }
}
