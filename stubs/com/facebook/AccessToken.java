/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook;

/**
 * Only the token string; the real one also holds user and app ids.
 */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
