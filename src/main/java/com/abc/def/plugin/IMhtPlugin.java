/*
 * Two-stage plugin setup, with one hook receiving the Application and the other an Activity.
 */
package com.abc.def.plugin;

import android.app.Activity;
import android.app.Application;

public interface IMhtPlugin {

    public void initPluginInApplication(Application application);

    public void initPluginInActivity(Activity activity);
}
