/*
 * Wraps a request so it can run on another thread: the constructor configures URL, params and
 * listener, and run only calls execute.
 */
package com.abc.def.mhthttp;

import java.util.Map;

public class HttpTask implements Runnable {
    IHttpRequest request;
    IHttpListener listener;
    public HttpTask(String url, Map<String,Object>params,IHttpRequest request,IHttpListener listener){
        this.request = request;
        this.listener = listener;

        request.setUrl(url);
        request.setParams(params);
        request.setListener(listener);
    }
    @Override
    public void run() {

        request.execute();
    }
}
