/* Stand-in for Geetest DeepKnow (not served here): hands out a session id made on the device. */
package com.geetest.deepknow;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class DPAPI {
    private static DPAPI instance;
    private final String appId;

    private DPAPI(String appId) {
        this.appId = appId;
    }

    public static synchronized DPAPI getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new DPAPI(appId);
        }
        return instance;
    }

    public static DPAPI getInstance(Context context) {
        return getInstance(context, null);
    }

    public void setLogEnable(boolean enable) {
        Log.i("DPAPI", "setLogEnable " + enable);
    }

    public void getSessionStatus(DPListener listener) {
        Log.i("DPAPI", "getSessionStatus appId=" + appId);
        try {
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("message", "ok");
            result.put("session_id", UUID.randomUUID().toString());
            listener.onSessionResult(result);
        } catch (Exception e) {
            listener.onSessionStatus(false);
        }
    }
}
