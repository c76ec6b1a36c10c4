/*
 * Performs one HTTP POST synchronously on the calling thread, sending the parameter map as a JSON
 * body and reporting the result to an IHttpListener. It mirrors GetRequest in status and body
 * handling and in codes 0, 1 and 2, adds a language header, and reports any other exception as
 * code 3.
 */
package com.abc.def.mhthttp;

import com.abc.def.LDSDK;
import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * description:post
 */

public class PostRequest implements IHttpRequest {

    private Map<String, Object> params;
    private IHttpListener listener;

    private String urlPath;

    private HttpURLConnection mConn;

    @Override
    public void setUrl(String url) {
        this.urlPath = url;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void setListener(IHttpListener listener) {
        this.listener = listener;

    }

    @Override
    public void execute() {
        try {
            URL url = new URL(urlPath);
            Gson gson = new Gson();
            // Gson writes the map as a JSON object; the log line below needs a non-null params,
            // and a null map ends there in a NullPointerException reported as code 3.
            String json = gson.toJson(params);
            SDKLogger.e("Http post request: " + url + "\n" + params.toString());

            mConn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 6 seconds; a timeout is an IOException and becomes code 0.
            mConn.setReadTimeout(6 * 1000);
            mConn.setConnectTimeout(6 * 1000);
            mConn.setDoInput(true); // has responce body
            mConn.setDoOutput(true);
            mConn.setUseCaches(false);

            mConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            mConn.setRequestProperty("Accept", "*/*");
            mConn.setRequestMethod("POST");
            mConn.setRequestProperty("language", SDKUtil.getLanguage(LDSDK.mApplication));
            if(!SDKConstant.Authorization.isEmpty())
               mConn.setRequestProperty("Authorization",SDKConstant.Authorization);

            // Headers, including the language and optional Authorization values, must be in place
            // before connect locks them.
            mConn.connect();

            // the token itself is masked so it never reaches the log
            SDKLogger.e("Authorization------->"+(SDKConstant.Authorization.isEmpty() ? "" : "******"));

            OutputStream os = mConn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the Content-Type header.
            os.write(json.getBytes());
            os.flush();
            os.close();

            // Reading the status completes the exchange, so the body must be written and closed
            // before this.
            SDKLogger.e("Http post responseCode: " + mConn.getResponseCode());

            if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = mConn.getInputStream();
                byte[] buff = new byte[1024 * 1024];
                // Bytes are gathered and decoded once, so a character split between reads stays whole.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                is.close();
                String body = out.toString("UTF-8");
                if (SDKUtil.isEmpty(body)) {
                    listener.onFailed(2, "返回结果为空");
                } else {
                    SDKLogger.e("Http post responseBody: " + body);
                    listener.onSucceed(body);
                }
            } else {
                listener.onFailed(0, "网络错误");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onFailed(1, "非法URL");
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailed(0, "网络错误");
        } catch (Exception e) {
            // Catches runtime failures outside the I/O path, such as the null-params case, as code
            // 3.
            e.printStackTrace();
            listener.onFailed(3, "其他错误");
        } finally {
            if (mConn != null)
                mConn.disconnect();
        }
    }
}
