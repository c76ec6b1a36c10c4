/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/** The platform's login screen: the player on this device accepts, and the activity returns the access token. */
public class FacebookActivity extends Activity {
    /**
     * Finishes at once with no dialog or network; the SDK's activity shows Facebook's login and
     * returns a token Facebook issued, not Base64 JSON.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("facebook_standin", MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
            sp.edit().putString("id", id).commit();
        }
        String name = "Player " + id.substring(0, 4);
        try {
            JSONObject identity = new JSONObject().put("sub", id).put("name", name);
            String token = Base64.encodeToString(identity.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            Log.i("FacebookLogin", "login accepted for " + name);
            setResult(RESULT_OK, new Intent().putExtra("access_token", token).putExtra("name", name).putExtra("id", id));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
