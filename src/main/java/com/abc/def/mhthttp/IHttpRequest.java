/*
 * Contract for one request: set URL, parameters and listener, then execute.
 */
package com.abc.def.mhthttp;

import java.util.Map;

public interface IHttpRequest{

    public void  setUrl(String url);
    public void setParams(Map<String,Object> params);

    void setListener(IHttpListener listener);

    void execute();
}
