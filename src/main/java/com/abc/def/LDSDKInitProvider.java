/*
 * Runs SDK setup when this content provider is created, so config loading and activation need no
 * app code.
 */
package com.abc.def;

import android.app.Application;

import androidx.core.content.FileProvider;

public class LDSDKInitProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Application application = (Application) getContext();
        LDSDK.getInstance().initSDKInProvider(application);
        return super.onCreate();
    }
}
