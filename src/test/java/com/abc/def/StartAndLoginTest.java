/*
 * Checks start-up and the ways to log in. The game start in freshStart already activates the
 * device, fetches the package config and runs init. The tests then check what that start applied,
 * break init and the config fetch in several ways, and drive each login entry: the chooser, the
 * stored last account, the guest button with its quick registration screen, and the visitor call.
 * askAgain resets the fetch state on the CommonHttpUtils singleton before each new attempt.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.example.GameActivity;
import com.abc.example.Host;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** J1 start, J2 init, J3 login entry, J4 visitor login. */
public class StartAndLoginTest extends SdkTestBase {

    @Test
    public void providerActivatesAndAppliesConfig() {
        // Nothing is called here: all of this comes from the start in freshStart, including the
        // values copied from the server's config into SDKConstant.
        assertEquals(1, LDSDK.INIT_FLAG);
        assertEquals("10001", SDKConstant.APP_ID);
        assertTrue(SDKUtil.getActiveId(game).startsWith("dev-"));
        assertTrue(SDKConstant.USER_HELP_URL.endsWith("/pages/help"));
        assertTrue(SDKConstant.USER_PROTOCOL_URL.endsWith("/pages/terms"));
        assertEquals("ExampleGame", SDKConstant.PAGE_NAME);
        assertTrue(GameActivity.CALLBACKS.contains("onInit(1, 10001, Init Success)"));
        assertTrue(logged("BillingClient", "startConnection"));
        assertTrue(logged("Adjust", "onCreate token=exampleapptok env=sandbox"));
        assertTrue(logged("AppsFlyer", "start"));
    }

    @Test
    public void initWithoutIdsFails() {
        // With the app id cleared and the flag reset, init fails at once; the last callback is
        // read with no wait, so the failure is reported before init returns.
        SDKConstant.APP_ID = "";
        LDSDK.INIT_FLAG = 0;
        LDSDK.getInstance().init(game, LDSDK.getInstance().getListener());
        assertEquals("onInit(0, null, Init params missing)", GameActivity.CALLBACKS.get(GameActivity.CALLBACKS.size() - 1));
    }

    @Test
    public void configFailureIsRetriedAndNetworkChangeAsksAgain() throws Exception {
        askAgain();
        // The first two config answers fail. Each failure is reported as onInit(0 and retried, and
        // the third attempt succeeds, so exactly two failures come before the success.
        Host.server.failConfig(2);
        CommonHttpUtils.getInstance().getConfig(game.getApplication());
        assertEquals("onInit(1, 10001, Init Success)", Host.await("onInit(1"));
        assertEquals(2, GameActivity.CALLBACKS.stream().filter(c -> c.startsWith("onInit(0")).count());

        // retries used up: only a network change asks again
        LDSDK.INIT_FLAG = 0;
        Host.server.failConfig(10);
        // isRunningInit is cleared so that getConfig does not treat the earlier run as still in
        // progress.
        CommonHttpUtils.getInstance().isRunningInit = false;
        GameActivity.CALLBACKS.clear();
        CommonHttpUtils.getInstance().getConfig(game.getApplication());
        // With ten failures queued, four callbacks are awaited before failures are switched off,
        // so any later success can only come from the broadcast.
        Host.waitFor(() -> GameActivity.CALLBACKS.size() >= 4);
        Host.server.failConfig(0);
        // A connectivity broadcast alone starts the fetch again, and this time it succeeds.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("onInit(1, 10001, Init Success)", Host.await("onInit(1"));

        // an error with no data, then success with no package config: each fails, is asked again and ends in init
        for (Map<String, ?> answer : List.of(Map.of("code", 1007, "message", "Config not ready"),
                Map.of("code", 100000, "message", "", "data", Map.of()))) {
            askAgain();
            // answerNext replaces only one answer, so the retry that follows the odd answer gets
            // the normal config.
            Host.server.answerNext("/sdk/package/config", answer);
            CommonHttpUtils.getInstance().getConfig(game.getApplication());
            assertTrue(Host.await("onInit(0").startsWith("onInit(0, null, "));
            assertEquals("onInit(1, 10001, Init Success)", Host.await("onInit(1"));
        }

        // a refused activation still goes on to the config
        askAgain();
        // Activation is refused with 1001, yet the config is still fetched and init succeeds.
        Host.server.answerNext("/sdk/device/installation", Map.of("code", 1001, "message", "Unknown package"));
        SDKUtil.saveActiveId(game, "");
        CommonHttpUtils.getInstance().Active(game.getApplication());
        assertEquals("onInit(1, 10001, Init Success)", Host.await("onInit(1"));
    }

    private void askAgain() {
        LDSDK.INIT_FLAG = 0;
        // The running guard and the retry count carry over from the last attempt on the singleton,
        // so they are reset together with the flag.
        CommonHttpUtils.getInstance().isRunningInit = false;
        CommonHttpUtils.getInstance().retryCount = 0;
        GameActivity.CALLBACKS.clear();
    }

    @Test
    public void chooseLoginOpensChooserThenLogsSavedAccountIn() throws Exception {
        LDSDK.getInstance().chooseLogin(game);
        // With no stored account, chooseLogin shows the chooser with the visitor and Google
        // buttons.
        Host.waitFor(() -> find("login_visitor") != null);
        assertNotNull(find("login_google"));

        LDSDK.getInstance().VisitorLogin(game);
        String login = Host.await("onLogin(1");
        LDSDK.getInstance().logout();
        GameActivity.CALLBACKS.clear();
        // After one guest login and a logout, chooseLogin logs that stored account in without
        // showing the chooser; the #digits part is removed from both texts, so only the rest must
        // match.
        LDSDK.getInstance().chooseLogin(game);
        assertEquals(login.replaceAll("#\\d+", ""), Host.await("onLogin(").replaceAll("#\\d+", ""));

        // the deprecated entry does the same
        LDSDK.getInstance().logout();
        GameActivity.CALLBACKS.clear();
        LDSDK.getInstance().login(game);
        assertEquals(login.replaceAll("#\\d+", ""), Host.await("onLogin(").replaceAll("#\\d+", ""));
    }

    @Test
    public void visitorRegistersOnceThenLogsTheSameAccountIn() throws Exception {
        LDSDK.getInstance().VisitorLogin(game);
        // The name is cut from "onRegister(1, name)" by dropping the prefix and the final ')'.
        String register = Host.await("onRegister(1");
        String name = register.substring("onRegister(1, ".length(), register.length() - 1);
        assertTrue(Host.await("onLogin(1").startsWith("onLogin(1, " + name + "#"));
        // The new guest is stored as the last account.
        assertEquals(name, UserAccountUtil.getLastUserAccount(game).getUserName());

        LDSDK.getInstance().logout();
        GameActivity.CALLBACKS.clear();
        LDSDK.getInstance().VisitorLogin(game);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, " + name + "#"));
        // A second visitor login reuses the account: await gives null because no onRegister
        // arrives.
        assertNull(Host.await("onRegister("));
        // the order poll's crash handler is on its own thread, not the game's
        assertFalse(Thread.currentThread().getUncaughtExceptionHandler().getClass().getName().contains("OrderPollRunnable"));

        // a login answer that cannot be read still ends the login
        LDSDK.getInstance().logout();
        GameActivity.CALLBACKS.clear();
        // A success code with no data cannot be read as a login, so the game gets a failure with
        // the empty message.
        Host.server.answerNext("/sdk/user/login", Map.of("code", 100000, "message", ""));
        LDSDK.getInstance().VisitorLogin(game);
        assertEquals("onLogin(0, null, )", Host.await("onLogin("));
    }

    @Test
    public void chooserVisitorButtonRegistersThroughConfirmScreen() throws Exception {
        LDSDK.getInstance().chooseLogin(game);
        Host.waitFor(() -> find("login_visitor") != null);
        // the name request fails: the chooser comes back
        Host.server.answerNext("/sdk/user/random", null);
        // With the name request failing, the click brings the chooser back, and waitFor returns
        // true once it is found.
        click("login_visitor");
        assertTrue(Host.waitFor(() -> find("login_visitor") != null));
        click("login_visitor");
        Host.waitFor(() -> find("submit_quick_reg") != null);
        // The quick registration screen comes filled with the name from the server, and that name
        // is what gets registered.
        String name = ((EditText) find("user_quick_reg")).getText().toString();
        click("submit_quick_reg");
        Host.waitFor(() -> find("submit_login") != null);
        assertEquals("onRegister(1, " + name + ")", Host.await("onRegister("));
        // Registration ends on a screen with submit_login, which logs the new name in.
        click("submit_login");
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, " + name + "#"));
    }
}
