/*
 * Passes each analytics hook to every tracking backend whose library is on the classpath. The
 * singleton's constructor lists four library class names from SDKConstant. registerPlugin then
 * adds the matching IMhtAnalytics wrapper for each name that Class.forName can load, in the order
 * Adjust, Facebook, Firebase, AppsFlyer. Each public hook calls the same method on every
 * registered plugin in that order. initPluginInApplication should therefore run before events
 * reach the plugins that depend on it, and initPluginInActivity before the Facebook plugin can
 * report.
 */
package com.abc.def.analytics;

import android.app.Activity;
import android.app.Application;

import com.abc.def.compon.SDKConstant;
import com.abc.def.plugin.IMhtAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MhtAnalyticsManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static MhtAnalyticsManager mInstance;
    private List<IMhtAnalytics> analyticsPlugins = new ArrayList<>();
    private List<String> pluginPackages = new ArrayList<>();

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads from each building one.
     */
    public static MhtAnalyticsManager getInstance() {
        if (mInstance == null) {
            synchronized (MhtAnalyticsManager.class) {
                if (mInstance == null) {
                    mInstance = new MhtAnalyticsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Plugins are registered during construction, so the plugin list is already filled when
     * getInstance first returns.
     */
    private MhtAnalyticsManager() {
        pluginPackages.add(SDKConstant.ADJUST_PACKAGE);
        pluginPackages.add(SDKConstant.FACEBOOK_PACKAGE);
        pluginPackages.add(SDKConstant.FIREBASE_PACKAGE);
        pluginPackages.add(SDKConstant.APPSFLYER_PACKAGE);
        registerPlugin();
    }

    /**
     * This method is public and appends on every call. Calling it again adds a second wrapper for
     * each available library, and every event would then be sent twice.
     */
    public void registerPlugin() {
        Iterator<String> iter = pluginPackages.iterator();
        while (iter.hasNext()) {
            String tempPkg = iter.next();
            if (loadPlugin(tempPkg)) {
                if (tempPkg.equals(SDKConstant.ADJUST_PACKAGE)) {
                    analyticsPlugins.add(new AdjustAnalytics());
                } else if (tempPkg.equals(SDKConstant.FACEBOOK_PACKAGE)) {
                    analyticsPlugins.add(new FacebookAnalytics());
                } else if (tempPkg.equals(SDKConstant.FIREBASE_PACKAGE)) {
                    analyticsPlugins.add(new FirebaseForAnalytics());
                } else if (tempPkg.equals(SDKConstant.APPSFLYER_PACKAGE)) {
                    analyticsPlugins.add(new AppsFlyerAnalytics());
                }
            }
        }
    }

    /**
     * Any exception from the lookup, such as ClassNotFoundException when a library is absent, is
     * printed and the library is treated as unavailable.
     */
    public Boolean loadPlugin(String plugin) {
        try {
            Class.forName(plugin);
            return true;
        } catch (Exception E) {
            E.printStackTrace();
            return false;
        }
    }

    public void initPluginInApplication(Application application) {
        // The same null-and-size guard appears in every hook; when no library is present, each
        // hook does nothing.
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.initPluginInApplication(application);
            }
        }
    }

    public void initPluginInActivity(Activity activity) {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.initPluginInActivity(activity);
            }
        }
    }

    public void onLoginClickEvent() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onLoginClickEvent();
            }
        }
    }

    public void onStartLoginEvent() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onStartLoginEvent();
            }
        }
    }

    public void onStartActiveEvent() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onStartActiveEvent();
            }
        }
    }

    public void onRegisterEvent() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onRegisterEvent();
            }
        }
    }

    public void onLoginEvent() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onLoginEvent();
            }
        }
    }

    /**
     * The amount and order id are passed unchanged, and each plugin formats them itself.
     */
    public void onPayEvent(double money, String mhtOrderId) {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onPayEvent(money, mhtOrderId);
            }
        }
    }

    /**
     * Of the four wrappers, only the Facebook one reports ad shows and clicks.
     */
    public void onAdShow() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onAdShow();
            }
        }
    }

    public void onAdClick() {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onAdClick();
            }
        }
    }

    /**
     * Of the four wrappers, only the Adjust one acts on custom events, and it uses only the event
     * name.
     */
    public void onCustomEvent(String eventName, String eventParam) {
        if (analyticsPlugins != null && analyticsPlugins.size() >= 1) {
            Iterator<IMhtAnalytics> iter = analyticsPlugins.iterator();
            while (iter.hasNext()) {
                IMhtAnalytics tempPlugin = iter.next();
                tempPlugin.onCustomEvent(eventName, eventParam);
            }
        }
    }

}
