/* Stand-in for Google Sign-In (not served here): a device-made account comes back through onActivityResult, as on a device. */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/** The platform's account picker: the device's account is chosen and an id token returned. */
public class SignInHubActivity extends Activity {
    /**
     * Finishes at once with no picker, and the id token is Base64 of plain JSON, not the signed
     * JWT Google issues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("google_standin", MODE_PRIVATE);
        String sub = sp.getString("sub", null);
        if (sub == null) {
            sub = UUID.randomUUID().toString().replace("-", "").substring(0, 21);
            sp.edit().putString("sub", sub).commit();
        }
        String name = "Player " + sub.substring(0, 4);
        String email = "player" + sub.substring(0, 6) + "@gmail.com";
        try {
            JSONObject identity = new JSONObject().put("sub", sub).put("name", name).put("email", email)
                    .put("aud", getIntent().getStringExtra("client_id"));
            String idToken = Base64.encodeToString(identity.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            Log.i("GoogleSignIn", "account chosen: " + email);
            setResult(RESULT_OK, new Intent().putExtra("id_token", idToken).putExtra("email", email).putExtra("name", name));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
