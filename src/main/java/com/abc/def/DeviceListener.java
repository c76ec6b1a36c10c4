/*
 * Callback pair receiving onGoogleAdIdGot and onAdjustIdGot string values.
 */
package com.abc.def;

public interface DeviceListener {

    void onGoogleAdIdGot(String googleAdId);

    void onAdjustIdGot(String adjustId);


}
