/*
 * Base for request runners whose results reach a Callback on the main thread. mHandler maps
 * message codes 1001 to 1005 onto Callback calls: 1001 carries the response text in msg.obj and
 * normally ends in onSucceed, 1002 to 1004 end in onFailed, and every handled code finishes with
 * onComplete. mHttpBody and mCallBack must be set before any message arrives, because the handler
 * reads them without null checks. getParams turns the body's parameters into a URL-encoded query
 * string, and onCancel interrupts mHttpThread when one is set.
 */
package com.abc.def.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.abc.def.utils.SDKLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class HttpRequester {

    private String TAG = HttpRequester.class.getSimpleName();

    HttpBody mHttpBody;
    Callback mCallBack;
    /**
     * Bound to the main looper, so every Callback method runs on the UI thread whatever thread
     * sends the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    SDKLogger.e(TAG + "------>" + 1001);
                    String message = (String) msg.obj;
                    // Only the exact String class skips parsing, and the raw body is passed
                    // through unchanged.
                    if (mHttpBody.getJavaBean() == String.class) {
                        mCallBack.onSucceed(message);
                    } else {
                        // Any other javaBean type is parsed from the body with a default Gson. A body
                        // that does not parse as that type is a failure.
                        Object javaBean;
                        try {
                            javaBean = new Gson().fromJson(message, mHttpBody.getJavaBean());
                        } catch (JsonParseException e) {
                            mCallBack.onFailed(e);
                            mCallBack.onComplete();
                            // Leaves the switch here so that onComplete is not called a second
                            // time below.
                            break;
                        }
                        mCallBack.onSucceed(javaBean);
                    }
                    mCallBack.onComplete();
                    break;
                // Codes 1002 to 1004 each report a new exception whose message only names the kind
                // of failure, with no underlying cause attached.
                case 1002:
                    SDKLogger.e(TAG + "------>" + 1002);
                    mCallBack.onFailed(new Exception("ServerException"));
                    mCallBack.onComplete();
                    break;
                case 1003:
                    SDKLogger.e(TAG + "------>" + 1003);
                    mCallBack.onFailed(new MalformedURLException("MalformedURLException"));
                    mCallBack.onComplete();
                    break;
                case 1004:
                    SDKLogger.e(TAG + "------>" + 1004);
                    mCallBack.onFailed(new IOException("IOException"));
                    mCallBack.onComplete();
                    break;
                // An interrupted request reports neither success nor failure, only onComplete.
                case 1005:
                    SDKLogger.e(TAG + "------>" + 1005);
                    SDKLogger.d("Http Thread Interrupted");
                    mCallBack.onComplete();
                    break;
            }
        }
    };
    Thread mHttpThread;

    public abstract void request();


    /**
     * Returns null when there are no parameters. Example: {a=1, b="x y"} gives "a=1&b=x+y", with
     * pairs in the map's iteration order.
     */
    public String getParams() {
        if (mHttpBody.getParams() == null || mHttpBody.getParams().size() == 0) return null;

        String params = "";
        for (Map.Entry<String, Object> entry : mHttpBody.getParams().entrySet()) {
            // Concatenation turns every value into text, so a null value becomes "null".
            String value = entry.getValue() + "";
            /**
             * 对value值进行utf-8编码
             */
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params += entry.getKey() + "=" + value + "&";
        }


        // Strips the '&' added after the last pair; the empty check at the top guarantees at least
        // one '&' exists.
        return params.substring(0, params.lastIndexOf("&"));
    }


    /**
     * 停止网络请求
     *
     * @return 是否成功停止 false:未停止以及停止失败
     */
    public boolean onCancel() {
        // Returns true whenever a thread is set, even one that has already finished; interruption
        // only takes effect where that thread's code checks the flag or blocks.
        if (mHttpThread != null) {
            mHttpThread.interrupt();
            return true;
        }
        return false;
    }
}
