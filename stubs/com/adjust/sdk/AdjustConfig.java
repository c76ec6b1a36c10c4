/* Stand-in for the Adjust SDK (not served here): logs each call; attribution and the advertising id are made on the device and posted after start-up. */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Only logged here; the real config sets the SDK's log verbosity.
     */
    public void setLogLevel(LogLevel logLevel) {
        Log.i("Adjust", "setLogLevel " + logLevel);
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }
}
