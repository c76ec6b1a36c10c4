/* Stand-in for Google Sign-In (not served here): a device-made account comes back through onActivityResult, as on a device. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id_token") == null) {
            Log.i("GoogleSignIn", "sign-in cancelled");
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id_token"), data.getStringExtra("email"), data.getStringExtra("name"));
        return new Task<>(lastAccount, null);
    }

    /**
     * Kept only in memory, so null after a restart or before a sign-in here; Play services persist
     * it.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
