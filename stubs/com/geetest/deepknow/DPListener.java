/* Stand-in for Geetest DeepKnow (not served here): hands out a session id made on the device. */
package com.geetest.deepknow;

import org.json.JSONObject;

public interface DPListener {
    void onSessionResult(JSONObject jsonObject);

    void onSessionStatus(boolean status);
}
