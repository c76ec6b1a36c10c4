/* Stand-in for Google Sign-In (not served here): a device-made account comes back through onActivityResult, as on a device. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    String clientId;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * Ignores the base, unlike the library's builder, which copies its options.
         */
        public Builder(GoogleSignInOptions base) {
        }

        public Builder requestIdToken(String clientId) {
            options.clientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
