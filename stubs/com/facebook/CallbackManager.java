/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginResult;

/**
 * A class with a public callback field here; in the real SDK, CallbackManager is an interface and
 * callbacks register through LoginManager.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public FacebookCallback callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        Log.i("FacebookLogin", "onActivityResult " + resultCode);
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            Profile.current = new Profile(data.getStringExtra("id"), data.getStringExtra("name"));
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("login failed"));
        }
        return true;
    }
}
