/*
 * Performs one HTTP GET synchronously on the calling thread and reports the result to an
 * IHttpListener. setUrl, setParams and setListener must come first; execute then appends the query
 * built by getParams, reads a 200 response in full and passes a non-empty body to onSucceed.
 * Failures map to codes: 0 for a non-200 status or I/O error, 1 for a bad URL, 2 for an empty
 * body.
 */
package com.abc.def.mhthttp;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetRequest implements IHttpRequest {

    private Map<String, Object> params;
    private String urlPath;
    private IHttpListener listener;
    /**
     * Held as a field so the finally block can disconnect whatever connection was opened.
     */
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
    public void execute() {//执行get请求
        try {
            // The query is appended to the stored urlPath itself, so setUrl must precede each
            // execute; a null query leaves the URL as given.
            if (null != getParams()) {
                urlPath += ("?" + getParams());
            }
            URL url = new URL(urlPath);
            SDKLogger.e("Http post request: " + urlPath);

            mConn = (HttpURLConnection) url.openConnection();
            // A timeout surfaces as an IOException and is reported as code 0.
            mConn.setReadTimeout(3 * 1000);
            mConn.setConnectTimeout(6 * 1000);
            mConn.setDoInput(true); // has responce body
            // No body: with output on, the platform's connection sends the GET as a POST.
            mConn.setDoOutput(false);
            mConn.setUseCaches(false);
            mConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            mConn.setRequestProperty("Accept", "*/*");
            mConn.setRequestMethod("GET");
            // Headers and method must be set before connect, which locks them.
            if(!SDKConstant.Authorization.isEmpty())
                mConn.setRequestProperty("Authorization",SDKConstant.Authorization);

            mConn.connect();
            // the token itself is masked so it never reaches the log
            SDKLogger.e("Authorization------->"+(SDKConstant.Authorization.isEmpty() ? "" : "******"));

            SDKLogger.e("Http post responseCode: " + mConn.getResponseCode());
            // Any other status, including other 2xx codes, is reported as code 0 without reading
            // the body.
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
                if (SDKUtil.isEmpty(body)){
                    listener.onFailed(2,"返回结果为空");
                }else {
                    SDKLogger.e("Http post responseBody: " + body);
                    listener.onSucceed(body);
                }
            } else {
                listener.onFailed(0, "网络错误");
            }
        } catch (MalformedURLException e) {
            // This catch must precede IOException, its superclass, so a bad URL gets code 1 rather
            // than 0.
            e.printStackTrace();
            listener.onFailed(1, "非法URL");
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailed(0, "网络错误");
        }finally {
            if (mConn != null)
                mConn.disconnect();
        }
    }

    /**
     * Joins key=value pairs with & in map iteration order; values are stringified (null becomes
     * "null") and UTF-8 URL-encoded, keys are not. Example: {a=1, b="x y"} gives "a=1&b=x+y&",
     * trimmed at the last & to "a=1&b=x+y". A null or empty map gives null.
     */
    public String getParams() {
        if (params == null || params.size() == 0) {
            return null;
        }
        String value;
        String param = "";
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            value = entry.getValue() + "";
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param += entry.getKey() + "=" + value + "&";
        }
        return param.substring(0, param.lastIndexOf("&"));
    }
}
