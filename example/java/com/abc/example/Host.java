/*
 * Reproduces under Robolectric what the device would do at start-up: it starts an SdkServer,
 * attaches the SDK's content provider by hand, launches GameActivity, and drains the main looper
 * until the SDK's callbacks appear in GameActivity.CALLBACKS. waitFor is the single polling loop.
 * startGame and await both build on it with a prefix test over the printed lines.
 */
package com.abc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.abc.def.LDSDKInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * The host's part under Robolectric, as Android and a device would do it: the stand-in server,
 * the SDK's provider created from the manifest, the game's activity, and the main looper run
 * until the SDK's answers arrive.
 */
public class Host {
    public static final int PORT = 18765;
    public static SdkServer server;

    public static GameActivity startGame() throws Exception {
        // The server is created once per JVM and kept in a static field, so a second startGame
        // reuses it.
        if (server == null) {
            server = new SdkServer(PORT);
        }
        // As Android does at start: the manifest's provider, attached to the Application.
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, LDSDKInitProvider.class), 0);
        // Done before the activity is built, matching a device where providers are attached before
        // any activity's onCreate runs.
        new LDSDKInitProvider().attachInfo(app, info);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Returns after onInit is printed or after waitFor's ten-second limit, whichever comes
        // first; the boolean result is ignored.
        waitFor(() -> GameActivity.CALLBACKS.stream().anyMatch(c -> c.startsWith("onInit(")));
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs every task posted to it so far, which is how callbacks
            // posted from worker threads are delivered here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep gives background threads time to progress before the next idle.
            Thread.sleep(10);
        }
        return false;
    }

    /** Waits for a callback that starts with the given text and returns it. */
    public static String await(String prefix) throws InterruptedException {
        waitFor(() -> GameActivity.CALLBACKS.stream().anyMatch(c -> c.startsWith(prefix)));
        // Returns the newest matching line, because reduce keeps the last element; it is null if
        // nothing matched by the timeout. E.g. with lines "onLogin(0, ...)" then "onLogin(1,
        // ...)", await("onLogin(") yields the second.
        return GameActivity.CALLBACKS.stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }
}
