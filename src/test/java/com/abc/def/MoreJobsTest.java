/*
 * Exercises SDK features that follow a completed start: role data, custom and ad events, device
 * ids, the help and terms pages, destroy followed by a second init, the older reporting
 * singletons, the two HTTP helpers and the Gson adapter factory. Every test begins from the reset
 * and game start done in SdkTestBase.freshStart, and most log a guest in first through visitor().
 * Results are read from three places: the strings the game collects in GameActivity.CALLBACKS,
 * taken with Host.await; the request paths kept in Host.server.calls; and log lines matched by tag
 * with logged(). Server requests arrive after the call that starts them returns, so checks on
 * calls are placed behind Host.waitFor.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.abc.def.bean.BaseBean;
import com.abc.def.datareport.AdjustReport;
import com.abc.def.datareport.AppsflyerReport;
import com.abc.def.datareport.DataReport;
import com.abc.def.compon.SDKConstant;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.Payment;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpUtils;
import com.abc.def.service.GsonTypeAdapterFactory;
import com.abc.def.service.NetworkChangeReceiver;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.example.GameActivity;
import com.abc.example.Host;
import com.android.billingclient.api.StandInPlayStore;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J10 role data, J16 events, J17 device ids, J18 web pages, J20 lifecycle, J21 reporting facade, J22 HTTP helpers, J23 Gson helper. */
public class MoreJobsTest extends SdkTestBase {

    @Test
    public void roleData() throws Exception {
        // With no player logged in, a complete set of role data is still refused with "Not login".
        LDSDK.getInstance().submitRoleData("s1", "r1", "Hero", 3, "0");
        assertEquals("onRoleData(0, Not login)", Host.await("onRoleData("));
        visitor();
        // Once a guest is logged in, an empty role id is refused as missing data.
        LDSDK.getInstance().submitRoleData("s1", "", "Hero", 3, "0");
        assertEquals("onRoleData(0, RoleData params missing)", Host.await("onRoleData("));
        LDSDK.getInstance().submitRoleData("s1", "r1", "Hero", 3, "0");
        // await returns the whole matching callback, so first keeps the full success text for the
        // comparison below.
        String first = Host.await("onRoleData(1");
        // Counts the submits the server has received so far; the second submit must leave this
        // number unchanged.
        long sent = Host.server.calls.stream().filter(c -> c.equals("/sdk/character/submit")).count();
        GameActivity.CALLBACKS.clear();
        // Same server and role with only the level changed from 3 to 4: the success text is
        // already in CALLBACKS when the call returns, before any wait, and it equals the first
        // answer.
        LDSDK.getInstance().submitRoleData("s1", "r1", "Hero", 4, "0");
        assertEquals(first, GameActivity.CALLBACKS.get(0));
        // The condition never holds, so this only gives a late submit time to reach the server
        // before the count is taken again.
        Host.waitFor(() -> false);
        assertEquals(sent, Host.server.calls.stream().filter(c -> c.equals("/sdk/character/submit")).count());
        // Clearing INIT_FLAG makes the SDK treat itself as not initialised even with a player
        // logged in, so the submit is refused with "Not init".
        LDSDK.INIT_FLAG = 0;
        LDSDK.getInstance().submitRoleData("s1", "r1", "Hero", 3, "0");
        assertEquals("onRoleData(0, Not init)", Host.await("onRoleData(0, Not init"));
    }

    @Test
    public void customAndAdEvents() throws Exception {
        visitor();
        // One custom event reaches three places: the game's onCustomEvent(true), an Adjust
        // trackEvent log line and a request to /sdk/event/custom; the request lands later, so it
        // is waited for.
        LDSDK.getInstance().logCustomeEvent("level_up", "5");
        assertEquals("onCustomEvent(true)", Host.await("onCustomEvent("));
        assertTrue(logged("Adjust", "trackEvent level_up"));
        Host.waitFor(() -> Host.server.calls.contains("/sdk/event/custom"));
        assertTrue(Host.server.calls.contains("/sdk/event/custom"));
        // The ad events are checked right after the calls with no wait, so their AppEventsLogger
        // lines are written before the calls return.
        LDSDK.getInstance().eventAdImpression();
        LDSDK.getInstance().eventAdClick();
        assertTrue(logged("AppEventsLogger", "logEvent AdImpression"));
        assertTrue(logged("AppEventsLogger", "logEvent AdClick"));
    }

    @Test
    public void deviceIdsReachTheGameAndTheServer() throws Exception {
        // No call is made here: both ids come out of the start in freshStart, and await gives null
        // if a callback never arrives, which assertNotNull catches.
        assertNotNull(Host.await("onGoogleAdIdGot("));
        assertNotNull(Host.await("onAdjustIdGot("));
        // activation, then one upload for each id
        Host.waitFor(() -> Host.server.calls.stream().filter(c -> c.equals("/sdk/device/installation")).count() == 3);
        assertEquals(3, Host.server.calls.stream().filter(c -> c.equals("/sdk/device/installation")).count());
        // The two ids passed here show up as ta_distinct_id and ta_account_id in Adjust log lines.
        LDSDK.getInstance().synThinkingData("d1", "a1");
        assertTrue(logged("Adjust", "ta_distinct_id=d1"));
        assertTrue(logged("Adjust", "ta_account_id=a1"));
    }

    /**
     * find() takes the latest window that holds webcontainer; its first child must be the WebView
     * or the cast fails, and Robolectric's shadow gives the URL last loaded into it.
     */
    private String shownPage() {
        ViewGroup container = (ViewGroup) find("webcontainer");
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void webPagesAndIntents() throws Exception {
        // The help page is opened with the language added as a query, here en, while the terms
        // page keeps its URL unchanged.
        LDSDK.getInstance().ContactService(game);
        assertEquals(SDKConstant.USER_HELP_URL + "?language=en", shownPage());
        LDSDK.getInstance().TermService(game);
        assertEquals(SDKConstant.USER_PROTOCOL_URL, shownPage());
        // open counts the windows while the terms page is up; building another TermsServiceView
        // and calling its page interface's cancel() must bring the count back to this number, and
        // the wait covers a close that completes after the call returns.
        int open = windows();
        new com.abc.def.view.TermsServiceView(game, SDKConstant.USER_PROTOCOL_URL).new MhtPaySDKInterface().cancel();
        Host.waitFor(() -> windows() == open);
        assertEquals(open, windows());
        // Community and toScore leave the web container alone and start an activity instead; its
        // data string is read from Robolectric's record of started activities.
        LDSDK.getInstance().Community(game);
        assertEquals("http://www.facebook.com/ExampleGame-1234567890", shadowOf(game).getNextStartedActivity().getDataString());
        LDSDK.getInstance().toScore(game);
        assertEquals("market://details?id=com.abc.def", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void lifecycle() throws Exception {
        // Granting write storage leads the SDK to write onekey.txt under Android/mhtkey; dir
        // chooses external storage when it is mounted and the app's files directory otherwise, and
        // the file must exist there.
        LDSDK.getInstance().requestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : game.getFilesDir();
        assertTrue(new File(dir, "Android/mhtkey/onekey.txt").exists());

        visitor();
        // The listener is read before destroy(), because destroy() clears it and the second init
        // needs it.
        LDSDKListener listener = LDSDK.getInstance().getListener();
        LDSDK.getInstance().destroy();
        // destroy() removes the floating icon, the listener, the user and the
        // NetworkChangeReceiver registered on the application.
        assertNull(find("game_float_iv"));
        assertNull(LDSDK.getInstance().getListener());
        assertNull(LDSDK.getInstance().getUser());
        assertFalse(shadowOf(game.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof NetworkChangeReceiver));
        // A second init on the same activity must report success again.
        LDSDK.getInstance().init(game, listener);
        assertEquals("onInit(1, 10001, Init Success)", Host.await("onInit("));

        // billing is set up again for the new init, and the first start had opened one connection
        assertEquals(2, ShadowLog.getLogsForTag("BillingClient").stream().filter(l -> l.msg.equals("startConnection")).count());
        // destroy() dropped the user, so a guest logs in again before paying.
        visitor();
        // The next purchase is paid, and the onPay text carries the order id that pay() wrote into
        // the Payment.
        StandInPlayStore.payNextPurchase();
        Payment payment = new Payment();
        payment.setProductId("gem_60");
        LDSDK.getInstance().pay(game, payment);
        String paid = Host.await("onPay(");
        assertEquals("onPay(1, " + payment.getSdkOrderId() + ")", paid);

        // the game's activity is replaced: the loading dialog is built on the new one
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog's context is a wrapper, and its base context must be the new activity rather
        // than the game's.
        LoadingDialogUtil.getInstance().showDialog(next);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void legacyReportingFacade() {
        // The logger is handed to AdjustReport before initAdjust runs.
        AdjustReport.getInstance().setAppEventsLogger(AppEventsLogger.newLogger(game));
        AdjustReport.getInstance().initAdjust(game.getApplication());
        AppsflyerReport.getInstance().addInitLog(game.getApplication());
        // One login and one payment reach AppsFlyer, Firebase and Adjust; the amount 4.99 and the
        // order 77 appear in the Adjust line unchanged, with USD added.
        DataReport.getInstance().Login(game, "player", "1");
        DataReport.getInstance().PaySccess(game, "4.99", "77", "GOOGLE_PLAY", "gems");
        assertTrue(logged("AppsFlyer", "logEvent af_login"));
        assertTrue(logged("FirebaseAnalytics", "logEvent login"));
        assertTrue(logged("Adjust", "trackEvent evlogin"));
        assertTrue(logged("Adjust", "trackEvent evpay revenue=4.99 USD order=77"));

        // started again after destroy, before the logger is set
        DataReport.getInstance().onDestory();
        // This time setAppEventsLogger is not called first, yet a custom event still reaches
        // Firebase.
        AdjustReport.getInstance().initAdjust(game.getApplication());
        DataReport.getInstance().CustomEventReport("level_up", "5", "1");
        assertTrue(logged("FirebaseAnalytics", "logEvent level_up"));
    }

    @Test
    public void httpHelpers() throws Exception {
        // Each MhtHttpUtil answer becomes one entry: "ok " followed by the code and any message,
        // or "failed " followed by the code.
        List<String> results = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("packageCode", "10001");
        CallbackListener<BaseBean> listener = new CallbackListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean bean) {
                results.add("ok " + bean.code + (bean.message == null ? "" : bean.message));
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code);
            }
        };
        // Five requests go to the Host server: the config by POST, the help page by GET, an
        // unknown path, a URL with no scheme or host, and the config with null params.
        MhtHttpUtil.sendPostRequest(SDKConstant.GET_CONFIGURATION, params, BaseBean.class, listener);
        MhtHttpUtil.sendGetRequest(SDKConstant.BASE_URL + "/pages/help", params, BaseBean.class, listener);
        MhtHttpUtil.sendPostRequest(SDKConstant.BASE_URL + "/nothing", params, BaseBean.class, listener);
        MhtHttpUtil.sendPostRequest("nohost", params, BaseBean.class, listener);
        MhtHttpUtil.sendPostRequest(SDKConstant.GET_CONFIGURATION, null, BaseBean.class, listener);
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 sends status 200 with no body at all.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // a body in two writes that split a character, a field of the wrong type, text that is no JSON
        empty.createContext("/split", ex -> {
            // The 26 ASCII bytes before the message text are followed by a character that takes
            // three UTF-8 bytes, so the first write of 27 bytes ends inside that character.
            byte[] body = "{\"code\":100000,\"message\":\"你好\"}".getBytes(StandardCharsets.UTF_8);
            // A length of 0 selects a chunked body of any length, so the two writes can be sent
            // separately.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body, 0, 27);
            ex.getResponseBody().flush();
            try {
                // The pause separates the two writes in time, so the client receives the first
                // part on its own.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.getResponseBody().write(body, 27, body.length - 27);
            ex.close();
        });
        empty.createContext("/typed", ex -> {
            // code is sent as a string here, but BaseBean.code is compared as a number further
            // down.
            byte[] body = "{\"code\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        String local = "http://127.0.0.1:" + empty.getAddress().getPort();
        // Four more requests go to the local server: the empty body, the split body by GET and by
        // POST, and the wrongly typed field.
        MhtHttpUtil.sendGetRequest(local + "/", params, BaseBean.class, listener);
        MhtHttpUtil.sendGetRequest(local + "/split", params, BaseBean.class, listener);
        MhtHttpUtil.sendPostRequest(local + "/split", params, BaseBean.class, listener);
        MhtHttpUtil.sendPostRequest(local + "/typed", params, BaseBean.class, listener);
        // Nine requests in all, so nine entries. The asserts account for every one: one plain ok,
        // two ok with the whole message decoded from the split body, two 820, and one each of 0,
        // 1, 2 and 3.
        Host.waitFor(() -> results.size() == 9);
        assertTrue(results.containsAll(List.of("ok 100000", "failed 820", "failed 0", "failed 1", "failed 3", "failed 2")));
        assertEquals(2, results.stream().filter("ok 100000你好"::equals).count());
        assertEquals(2, results.stream().filter("failed 820"::equals).count());

        // The Callback helper gets four requests, and four different outcomes are asserted, so
        // each request yields exactly one callback: either a bean or the simple class name of the
        // exception.
        List<Object> beans = new ArrayList<>();
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSucceed(Object result) {
                beans.add(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                beans.add(ex.getClass().getSimpleName());
            }
        };
        HttpUtils.build().url(SDKConstant.GET_CONFIGURATION).addParam("packageCode", "10001").setJavaBean(BaseBean.class).onExecuteByPost(callback);
        HttpUtils.build().url(SDKConstant.BASE_URL + "/nothing").onExecuteByGet(callback);
        HttpUtils.build().url("nohost").onExecuteByGet(callback);
        HttpUtils.build().url(local + "/typed").setJavaBean(BaseBean.class).onExecuteByGet(callback);
        Host.waitFor(() -> beans.size() == 4);
        // The local server is stopped only after both helpers' answers have arrived.
        empty.stop(0);
        assertTrue(beans.stream().anyMatch(b -> b instanceof BaseBean && ((BaseBean) b).code == 100000));
        assertTrue(beans.containsAll(List.of("Exception", "MalformedURLException", "JsonSyntaxException")));

        List<String> cancelled = new ArrayList<>();
        // The request is cancelled right after it is sent; onCancel() returns true, and the first
        // callback to arrive must be onComplete, with no onSucceed or onFailed before it.
        HttpUtils request = HttpUtils.build().url(SDKConstant.GET_CONFIGURATION).onExecuteByGet(new Callback<Object>() {
            @Override
            public void onSucceed(Object result) {
                cancelled.add("succeeded");
            }

            @Override
            public void onFailed(Throwable ex) {
                cancelled.add("failed");
            }

            @Override
            public void onComplete() {
                cancelled.add("complete");
            }
        });
        assertTrue(request.onCancel());
        Host.waitFor(() -> !cancelled.isEmpty());
        assertEquals(List.of("complete"), cancelled);
    }

    /**
     * count is an Integer, so a value the factory drops leaves null instead of 0.
     */
    static class Sample {
        Integer count;
        String name;
    }

    @Test
    public void gsonFactoryNullsAValueThatFailsToRead() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
        // A string sits where a number is expected: count ends up null while reading continues, so
        // name still gets its value.
        Sample sample = gson.fromJson("{\"count\":\"many\",\"name\":\"hero\"}", Sample.class);
        assertNull(sample.count);
        assertEquals("hero", sample.name);
        // An array holding an object: the whole value, nested object included, must be skipped for
        // the name after it to be read.
        sample = gson.fromJson("{\"count\":[1,{\"a\":2,\"b\":3}],\"name\":\"hero\"}", Sample.class);
        assertNull(sample.count);
        assertEquals("hero", sample.name);
    }
}
