/*
 * Entry points for asynchronous requests: each builds a PostRequest or GetRequest, wraps the
 * caller's listener in MhtHttpListener for typed main-thread results, and queues an HttpTask with
 * ThreadManager; results arrive only through the listener.
 */
package com.abc.def.mhthttp;

import java.util.Map;

public class MhtHttpUtil {

    public static <T>void sendPostRequest(String url, Map<String,Object> params,Class<T> response, CallbackListener<T> listener){
        IHttpRequest request = new PostRequest();
        IHttpListener mlistener = new MhtHttpListener<>(response,listener);
        HttpTask hTask = new HttpTask(url,params,request,mlistener);
        ThreadManager.getInstance().addTask(hTask);
    }
    public static <T>void sendGetRequest(String url, Map<String,Object> params,Class<T> response, CallbackListener<T> listener){
        IHttpRequest request = new GetRequest();
        IHttpListener mlistener = new MhtHttpListener<>(response,listener);
        HttpTask hTask = new HttpTask(url,params,request,mlistener);
        ThreadManager.getInstance().addTask(hTask);
    }
}
