/*
 * Gives every test the same starting point plus a few helpers. Before each test, it clears the
 * static reference fields of the listed SDK singletons and resets the init flag, the Authorization
 * value, the game's callback list and the server's call log. Only then does it start the game
 * through Host.startGame, so the start sees none of the previous test's state. The helpers find
 * views across the SDK's windows, log a guest in, count windows, match log lines and click.
 */
package com.abc.def;

import android.view.View;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;
import com.abc.example.GameActivity;
import com.abc.example.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each test is a fresh start of the game: the SDK's singletons are dropped as a new process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The classes are loaded by name, so a renamed class makes Class.forName throw and every test
     * fails in setup.
     */
    private static final String[] SINGLETONS = {"com.abc.def.LDSDK", "com.abc.def.utils.CommonHttpUtils",
            "com.abc.def.googlepay.GoogleBillingPay", "com.abc.def.controller.PController",
            "com.abc.def.controller.ViewsController", "com.abc.def.analytics.MhtAnalyticsManager",
            "com.abc.def.compon.Login", "com.abc.def.compon.Floating", "com.abc.def.utils.LoadingDialogUtil",
            "com.abc.def.datareport.DataReport", "com.abc.def.datareport.AdjustReport",
            "com.abc.def.datareport.AppsflyerReport"};

    protected GameActivity game;

    @Before
    public void freshStart() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                // Final fields cannot be set and a primitive cannot take null, so only static,
                // non-final reference fields are cleared; primitive statics such as INIT_FLAG are
                // reset by hand below.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        LDSDK.INIT_FLAG = 0;
        SDKConstant.Authorization = "";
        GameActivity.CALLBACKS.clear();
        // Host.server can still be null before the first game start.
        if (Host.server != null) {
            Host.server.calls.clear();
        }
        game = Host.startGame();
    }

    /** The view with this id among the SDK's windows, the latest window first, or null. */
    protected View find(String id) {
        int res = ResourceHelper.getIdByName(game, "id", id);
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        List<View> roots = new ArrayList<>(wm.getViews());
        // Reversed so that the latest window wins when two windows hold the same id.
        Collections.reverse(roots);
        for (View root : roots) {
            View v = root.findViewById(res);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Logs the guest in (registering one on a fresh start) and returns its name; the callbacks are cleared around it. */
    protected String visitor() throws InterruptedException {
        GameActivity.CALLBACKS.clear();
        LDSDK.getInstance().VisitorLogin(game);
        String login = Host.await("onLogin(1");
        GameActivity.CALLBACKS.clear();
        // The name is the text between "onLogin(1, " and the first '#', so "onLogin(1, abc#7)"
        // gives "abc".
        return login.substring("onLogin(1, ".length(), login.indexOf('#'));
    }

    /** How many windows the SDK has open on the game's activity. */
    protected int windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        return wm.getViews().size();
    }

    /** Whether a stand-in logged this text under its tag. */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals(tag) && l.msg.contains(text));
    }

    protected void click(String id) throws InterruptedException {
        // find() returns null for an id that is in no window, so clicking a missing view throws
        // NullPointerException.
        find(id).performClick();
        Host.waitFor(() -> true);
    }
}
