/* Stand-in for Facebook Login and Share (the served SDK cannot log in here): a device-made identity comes back through onActivityResult, as on a device. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
