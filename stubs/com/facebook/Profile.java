/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook;

import android.net.Uri;

public class Profile {
    static Profile current;
    private final String id;
    private final String name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Null until current is set; the SDK fills it after login.
     */
    public static Profile getCurrentProfile() {
        return current;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
