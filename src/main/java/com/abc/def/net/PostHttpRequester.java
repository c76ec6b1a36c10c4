/*
 * Sends the parameters as a JSON body through the inherited start, so threading, timeouts and
 * result codes match the GET path.
 */
package com.abc.def.net;

import com.google.gson.Gson;

/**
 * POST 请求：参数以 JSON 发送，结果同 GetHttpRequester
 */
public class PostHttpRequester extends GetHttpRequester {

    public PostHttpRequester(HttpBody httpBody, Callback callback) {
        super(httpBody, callback);
    }

    @Override
    public void request() {
        // The URL gets no query string; Gson serialises the whole params map, so a map holding a=1
        // is sent as {"a":1}.
        start(mHttpBody.getUrl(), "POST", new Gson().toJson(mHttpBody.getParams()));
    }
}
