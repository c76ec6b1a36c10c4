/*
 * Performs an HTTP request on a new background thread and reports the outcome by posting one
 * message, with a numeric code and an optional body string, to the inherited mHandler. request()
 * builds the GET address from the inherited getParams() and passes it to start. PostHttpRequester
 * reuses start with a JSON body. Only a 200 response carries a body string; every other outcome
 * posts obj as null.
 */
package com.abc.def.net;

import com.abc.def.compon.SDKConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * GET 请求：参数拼在地址后。结果通过 mHandler 发送：1001 响应体，1002 非 200，1003 非法 URL，
 * 1004 IO 错误，1005 被取消。
 */
public class GetHttpRequester extends HttpRequester {

    /**
     * Stores the body and callback in the inherited fields; nothing is sent until request() is
     * called.
     */
    public GetHttpRequester(HttpBody httpBody, Callback callback) {
        mHttpBody = httpBody;
        mCallBack = callback;
    }

    @Override
    public void request() {
        // When getParams() returns null the bare URL is used; otherwise the parameters follow a
        // "?", so "url" with "a=1" becomes "url?a=1".
        final String params = getParams();
        final String url = mHttpBody.getUrl() + (params == null ? "" : "?" + params);
        start(url, "GET", null);
    }

    /**
     * Each call starts a fresh thread and keeps it in mHttpThread; a null body means no request
     * body is written.
     */
    protected void start(final String url, final String method, final String body) {
        mHttpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int what;
                Object obj = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after six seconds. A timeout raises
                    // SocketTimeoutException, which is an InterruptedIOException, so it reports
                    // 1005 rather than 1004.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.setRequestMethod(method);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // The Authorization header is added only when the shared SDKConstant value is
                    // non-empty. It is read when the request runs, so a later change applies to
                    // later requests.
                    if (!SDKConstant.Authorization.isEmpty()) {
                        conn.setRequestProperty("Authorization", SDKConstant.Authorization);
                    }
                    // The body must be written before getResponseCode(), because reading the
                    // status sends the request.
                    if (body != null) {
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));
                        os.close();
                    }
                    // Any status other than exactly 200, including other 2xx codes, is reported as
                    // 1002 and its body is never read.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Copies the stream in 4096-byte chunks until read returns -1, so the
                        // whole body sits in memory before it is decoded as UTF-8.
                        byte[] buff = new byte[4096];
                        int len;
                        while ((len = is.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                        is.close();
                        what = 1001;
                        obj = out.toString("UTF-8");
                    } else {
                        what = 1002;
                    }
                } catch (MalformedURLException e) {
                    what = 1003;
                } catch (InterruptedIOException e) {
                    what = 1005;
                } catch (IOException e) {
                    what = 1004;
                } finally {
                    // Runs on success and failure alike, so the connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A set interrupt flag overrides whatever code was chosen, even 1001, so a
                // cancelled request reports 1005 even when a body was read.
                if (Thread.currentThread().isInterrupted()) {
                    what = 1005;
                }
                // Exactly one message is posted per run, and it carries the chosen code with obj.
                mHandler.obtainMessage(what, obj).sendToTarget();
            }
        });
        mHttpThread.start();
    }
}
