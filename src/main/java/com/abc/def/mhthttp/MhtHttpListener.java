/*
 * Adapts raw HTTP results to a typed CallbackListener, delivering every callback on the Android
 * main thread. Each IHttpListener method posts a Runnable to a main-looper Handler, so request
 * code on a worker thread never calls the caller's listener directly. Success bodies pass through
 * unchanged when the target type is String; otherwise the body must parse as a JSON object and is
 * converted with Gson, with parse problems reported as code 820.
 */
package com.abc.def.mhthttp;

import android.os.Handler;
import android.os.Looper;

import com.abc.def.utils.SDKUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class MhtHttpListener<T> implements IHttpListener {
    private Class<T> response;
    /**
     * Raw type, so onSucceed accepts both the String body and the Gson-decoded T.
     */
    private CallbackListener listener;
    private Handler mhandler;

    public MhtHttpListener(Class<T> response, CallbackListener listener) {
        mhandler = new Handler(Looper.getMainLooper());

        this.response = response;
        this.listener = listener;
    }

    @Override
    public void onSucceed(final String json) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (response == String.class) {
                    listener.onSucceed(json);
                } else {
                    try {
                        // Only a top-level JSON object is deserialized. Arrays, primitives,
                        // unparsable text or fields of the wrong type give code 820.
                        if (isJson(json)){
                            listener.onSucceed(new Gson().fromJson(json, response));
                        }else{
                            listener.onFailed(820, "接口数据错误 by ="+json);
                        }

                    }catch (IllegalStateException | JsonParseException e){
                        listener.onFailed(820, "接口数据错误");
                    }
                }
            }
        });
    }


    /**
     * Returns false for text JsonParser rejects or for any non-object; a non-object body such as
     * "[1,2]" is also sent to SDKUtil.logToService, and onSucceed then reports 820 with the body
     * appended.
     */
    private  boolean isJson(String body) {
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(body);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) {
            return false;
        }
        if (!jsonElement.isJsonObject()) {
            SDKUtil.logToService("接口返回 = "+body);
            return false;
        }
        return true;
    }

    @Override
    public void onFailed(final int code, final String msg) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(code, msg);
            }
        });
    }

    @Override
    public void onComplete() {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }
}
