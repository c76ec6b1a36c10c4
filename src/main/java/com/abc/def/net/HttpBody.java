/*
 * Mutable description of one request: the URL, a parameter map that starts empty, and the class
 * the response should become, String by default.
 */
package com.abc.def.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的地址、参数和反序列化类型
 */
public class HttpBody {
    private String url;
    private Map<String, Object> params = new HashMap<>();
    private Class javaBean = String.class;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Replaces the whole map; if null is passed, later addParam calls throw NullPointerException.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * A repeated key overwrites the earlier value, because the default map is a HashMap.
     */
    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Class getJavaBean() {
        return javaBean;
    }

    public void setJavaBean(Class javaBean) {
        this.javaBean = javaBean;
    }
}
