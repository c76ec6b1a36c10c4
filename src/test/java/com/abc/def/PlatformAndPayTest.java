/*
 * Drives third-party sign-in and binding, Google Play pay, web pay and the resending of
 * unconfirmed orders, each from the game's side. For sign-in and binding, the SDK starts a
 * platform screen for a result; platformAnswers either builds that screen or declines it and hands
 * the result back to the game, so each call that reaches the screen is followed by one
 * platformAnswers. The product id decides between Play and the web pay dialog, and web orders are
 * confirmed through PlatformWebActivity's page interface. Outcomes are read from the callbacks,
 * server calls, log lines, toasts and the SDK's stored purchase lists.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.compon.SDKConstant;
import com.abc.def.controller.ViewsController;
import com.abc.def.googlepay.OrderPollRunnable;
import com.abc.def.model.Payment;
import com.abc.def.model.UserAccount;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.GPDialog;
import com.abc.def.view.LoginAccountView;
import com.abc.def.view.LoginChooseView;
import com.abc.def.view.PlatformWebActivity;
import com.abc.example.GameActivity;
import com.abc.example.Host;
import com.android.billingclient.api.StandInPlayStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 third-party login, J9 bind account, J11 Play pay, J12 web pay, J13 order retry. */
public class PlatformAndPayTest extends SdkTestBase {

    /** The platform's own screen answers, and its result comes back to the game as on a device. */
    @SuppressWarnings("unchecked")
    private void platformAnswers(boolean accept) throws Exception {
        // Takes the next start-for-result the game made; if the SDK started no screen this is null
        // and the following lines fail.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        if (!accept) {
            // The result goes back with the same intent, which is how Robolectric matches it to
            // the waiting request; a declined screen returns RESULT_CANCELED with no data.
            shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        // The intent must name its target class explicitly, because the screen is loaded by that
        // name; this cast is what the unchecked warning covers.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        // Only create() runs, so the screen must set its result code and intent during onCreate
        // for the next line to read them.
        Activity platform = Robolectric.buildActivity(screen, request.intent).create().get();
        shadowOf(game).receiveResult(request.intent, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
    }

    /**
     * In these tests the product id chooses the flow: gem_60 goes to Google Play and web.gem_60
     * opens the pay-type dialog. The name set here is what the dialog shows.
     */
    private Payment payment(String product) {
        Payment payment = new Payment();
        payment.setProductId(product);
        payment.setProductName("60 gems");
        payment.setCharacterId("role-1");
        return payment;
    }

    private Dialog payDialog() throws Exception {
        // Waits until some GPDialog is showing, then returns the first GPDialog Robolectric
        // recorded.
        Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GPDialog && d.isShowing()));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GPDialog).findFirst().get();
    }

    private void chooseDefaultPayType() throws Exception {
        // In these tests the default pay type iv_default leads to the web pay page.
        payDialog().findViewById(ResourceHelper.getIdByName(game, "id", "iv_default")).performClick();
    }

    @Test
    public void googleAndFacebookLogin() throws Exception {
        // Type 2 is the Google sign-in: a new player registers and logs in with a name starting
        // go_, and its platform info is reported with 0 as the last value.
        LDSDK.getInstance().loginOtherPlatform(game, 2);
        platformAnswers(true);
        assertTrue(Host.await("onRegister(").startsWith("onRegister(1, go_"));
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, go_"));
        assertTrue(Host.await("onPlatformInfoGot(").endsWith(", 0)"));
        // The bind type stored on the user is the same 2 that was passed in.
        assertEquals(2, LDSDK.getInstance().getUser().getBindType());
        // The profile upload completes after the login, so it is waited for.
        Host.waitFor(() -> Host.server.calls.contains("/sdk/user/platform-info"));
        assertTrue(Host.server.calls.contains("/sdk/user/platform-info"));

        // the chooser's Facebook button
        GameActivity.CALLBACKS.clear();
        ViewsController.getInstance().toLoginChooseViewNew(game);
        // A Facebook player gets a name starting fa_, and its platform info ends with 1.
        click("login_facebook");
        platformAnswers(true);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, fa_"));
        assertTrue(Host.await("onPlatformInfoGot(").endsWith(", 1)"));
        // Saved so it can be made the last account again further down.
        UserAccount facebook = UserAccountUtil.getLastUserAccount(game);

        // BindAccountView("login") from the older chooser
        GameActivity.CALLBACKS.clear();
        // Building LoginChooseView shows it; submit_reset opens the screen that has google_login,
        // and the result is a go_ player as before.
        new LoginChooseView(game);
        click("submit_reset");
        click("google_login");
        platformAnswers(true);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, go_"));

        GameActivity.CALLBACKS.clear();
        LDSDK.getInstance().loginOtherPlatform(game, 3);
        // Type 3 is declined: the game hears Login Error with no name.
        platformAnswers(false);
        assertEquals("onLogin(0, null, Login Error)", Host.await("onLogin("));

        // each profile went to the player who had just logged in
        Host.waitFor(() -> Host.server.calls.stream().filter(c -> c.equals("/sdk/user/platform-info")).count() == 3);
        // Three accepted sign-ins (Google, Facebook, then Google again) mean three profile
        // uploads, and the wait above covers them. chooseLogin then logs in the stored last
        // account, the Google player from the chooser, and only Google info comes with it.
        LDSDK.getInstance().chooseLogin(game);
        Host.await("onLogin(1");
        assertNotNull(LDSDK.getInstance().getUser().getGoogleInfo());
        assertNull(LDSDK.getInstance().getUser().getFacebookInfo());
        // With the Facebook player made last again, its login brings only Facebook info, so each
        // profile stays with its own player.
        UserAccountUtil.setLastUserAccount(game, facebook);
        GameActivity.CALLBACKS.clear();
        LDSDK.getInstance().chooseLogin(game);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, fa_"));
        assertNotNull(LDSDK.getInstance().getUser().getFacebookInfo());
        assertNull(LDSDK.getInstance().getUser().getGoogleInfo());

        // the server's sign-in fails: the game still hears of it
        GameActivity.CALLBACKS.clear();
        // A null answer makes the next request to this path fail; platformAnswers still accepts,
        // so only the server step fails.
        Host.server.answerNext("/sdk/user/login/google", null);
        LDSDK.getInstance().loginOtherPlatform(game, 2);
        platformAnswers(true);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(0, null"));
    }

    @Test
    public void bindAccount() throws Exception {
        // a guest just registered binds Facebook from the user centre's link
        String guest = visitor();
        // guest is compared later with the Facebook login's name; the user centre's
        // center_bind_third link starts the Facebook screen.
        ViewsController.getInstance().toUserCenterView(game);
        find("center_bind_third").performClick();
        platformAnswers(true);
        String bound = ResourceHelper.getStringById(game, "mht_user_center_bound");
        // The label changes to the bound text only after the server answers, so it is waited for.
        Host.waitFor(() -> bound.equals(((TextView) find("center_bind_third")).getText().toString()));
        assertEquals(bound, ((TextView) find("center_bind_third")).getText().toString());
        click("close");
        // The reopened user centre still shows the bound text, so the bound state does not live
        // only in the closed view.
        ViewsController.getInstance().toUserCenterView(game);
        assertEquals(bound, ((TextView) find("center_bind_third")).getText().toString());
        click("close");
        LDSDK.getInstance().logout();
        // After logout, a Facebook sign-in logs the guest in, and the guest's name is followed by
        // '#' in the callback.
        LDSDK.getInstance().loginOtherPlatform(game, 3);
        platformAnswers(true);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, " + guest + "#"));

        // another guest cannot take that Facebook identity
        LDSDK.getInstance().logout();
        // Clearing the last account makes visitor() register a new guest instead of logging the
        // old one in.
        UserAccountUtil.setLastUserAccount(game, null);
        visitor();
        LDSDK.getInstance().bindAccount(game, 3);
        platformAnswers(true);
        // Type 3 for this second guest is refused, because the Facebook identity already belongs
        // to the first guest.
        assertTrue(Host.await("onBindAccount(").startsWith("onBindAccount(0, This facebook account is already bound"));

        LDSDK.getInstance().bindAccount(game, 2);
        // A declined Google screen ends with the text of mht_login_third_auth_failed.
        platformAnswers(false);
        assertEquals("onBindAccount(0, " + ResourceHelper.getStringById(game, "mht_login_third_auth_failed") + ")", Host.await("onBindAccount(0, Auth"));

        // BindAccountView("bind") from the account screen, then the game's own call
        GameActivity.CALLBACKS.clear();
        // LoginAccountView's account_bind opens the screen with google_login, and success comes
        // back with an empty message.
        new LoginAccountView(game);
        click("account_bind");
        click("google_login");
        platformAnswers(true);
        assertEquals("onBindAccount(1, )", Host.await("onBindAccount("));

        GameActivity.CALLBACKS.clear();
        // A second Google bind for the same player, this time through the game's call, is also
        // answered with success.
        LDSDK.getInstance().bindAccount(game, 2);
        platformAnswers(true);
        assertEquals("onBindAccount(1, )", Host.await("onBindAccount("));

        // the bind request fails on the network, or no player is stored to bind to
        GameActivity.CALLBACKS.clear();
        Host.server.answerNext("/sdk/user/bind/google", null);
        LDSDK.getInstance().bindAccount(game, 2);
        platformAnswers(true);
        // Only the failure code is checked here, not the message.
        assertTrue(Host.await("onBindAccount(").startsWith("onBindAccount(0, "));
        GameActivity.CALLBACKS.clear();
        // The session is still open, but with no stored last account the bind is refused as Not
        // login, and no platform screen is answered.
        UserAccountUtil.setLastUserAccount(game, null);
        LDSDK.getInstance().bindAccount(game, 3);
        assertEquals("onBindAccount(0, Not login)", Host.await("onBindAccount("));
    }

    @Test
    public void googlePlayPay() throws Exception {
        // Refused before any login.
        LDSDK.getInstance().pay(game, payment("gem_60"));
        assertEquals("onPay(0, Not login)", Host.await("onPay("));
        visitor();

        // Without StandInPlayStore.payNextPurchase() the purchase is not paid, and the game gets
        // this failure text.
        LDSDK.getInstance().pay(game, payment("gem_60"));
        assertEquals("onPay(0, 玩家取消支付)", Host.await("onPay("));

        GameActivity.CALLBACKS.clear();
        // A paid purchase reports the SDK order id and sends /sdk/pay/notify/google. It also logs
        // an Adjust revenue of 0.99 USD with that id and an AppsFlyer purchase.
        StandInPlayStore.payNextPurchase();
        Payment paid = payment("gem_60");
        LDSDK.getInstance().pay(game, paid);
        String result = Host.await("onPay(");
        assertEquals("onPay(1, " + paid.getSdkOrderId() + ")", result);
        assertTrue(Host.server.calls.contains("/sdk/pay/notify/google"));
        assertTrue(logged("Adjust", "trackEvent evpay revenue=0.99 USD order=" + paid.getSdkOrderId()));
        assertTrue(logged("AppsFlyer", "logEvent af_purchase"));

        GameActivity.CALLBACKS.clear();
        // The server flags the order as risky: the game gets mht_error_risk and the same text
        // appears as a toast. The flag is switched off again for the next step.
        Host.server.setRisky(true);
        LDSDK.getInstance().pay(game, payment("gem_60"));
        String risk = ResourceHelper.getStringById(game, "mht_error_risk");
        assertEquals("onPay(0, " + risk + ")", Host.await("onPay("));
        assertEquals(risk, ShadowToast.getTextOfLatestToast());
        Host.server.setRisky(false);

        GameActivity.CALLBACKS.clear();
        // A failed pay config request ends with Pay config failed.
        Host.server.answerNext("/sdk/pay/config", null);
        LDSDK.getInstance().pay(game, payment("gem_60"));
        assertEquals("onPay(0, Pay config failed)", Host.await("onPay("));
    }

    @Test
    public void webPay() throws Exception {
        visitor();
        LDSDK.getInstance().pay(game, payment("web.gem_60"));
        // The dialog shows the price $0.99 and the product name set in payment().
        Dialog dialog = payDialog();
        assertEquals("$0.99", ((TextView) dialog.findViewById(ResourceHelper.getIdByName(game, "id", "tv_money"))).getText().toString());
        assertEquals("60 gems", ((TextView) dialog.findViewById(ResourceHelper.getIdByName(game, "id", "tv_productInfo"))).getText().toString());
        ImageView googlePlay = dialog.findViewById(ResourceHelper.getIdByName(game, "id", "item_first"));
        // The Google Play icon is loaded through Glide after the dialog opens, so its drawable is
        // waited for.
        Host.waitFor(() -> googlePlay.getDrawable() != null);
        assertNotNull("icon loaded through Glide", googlePlay.getDrawable());
        // Choosing Google Play runs the Play flow; with no paid purchase queued, it fails with the
        // same text as in googlePlayPay.
        googlePlay.performClick();
        assertEquals("onPay(0, 玩家取消支付)", Host.await("onPay("));
        GameActivity.CALLBACKS.clear();

        LDSDK.getInstance().pay(game, payment("web.gem_60"));
        chooseDefaultPayType();
        // The page's activity starts only once the order exists, so its start is waited for.
        // pfOrderId, orderId and url come as extras, and the url contains pfOrderId.
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent web = shadowOf(game).getNextStartedActivity();
        String pfOrderId = web.getStringExtra("pfOrderId");
        String orderId = web.getStringExtra("orderId");
        assertTrue(web.getStringExtra("url").contains(pfOrderId));

        // setup() runs the activity's full start, so the page interface is used on a page that is
        // up.
        PlatformWebActivity page = Robolectric.buildActivity(PlatformWebActivity.class, web).setup().get();
        // The order is not yet paid on the server, so the check fails with mht_pay_err.
        page.new MhtPaySDKInterface().checkOrderId(pfOrderId, "CARD", orderId);
        assertEquals("onPay(0, " + ResourceHelper.getStringById(game, "mht_pay_err") + ")", Host.await("onPay("));
        Host.server.markWebOrderPaid(pfOrderId);
        // After the server marks the order paid, the same check succeeds and reports the SDK's
        // orderId, not pfOrderId.
        page.new MhtPaySDKInterface().checkOrderId(pfOrderId, "CARD", orderId);
        assertEquals("onPay(1, " + orderId + ")", Host.await("onPay(1"));
        // cancel() finishes the page, which may complete after the call returns.
        page.new MhtPaySDKInterface().cancel();
        Host.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void ordersNotConfirmedOnTheNetworkAreSentAgain() throws Exception {
        visitor();
        // Both SDKConstant URLs are saved so they can be put back, since freshStart resets neither
        // of them.
        String notify = SDKConstant.NOTIFY;
        String notifyPlatform = SDKConstant.NOTIFY_PLATFORM;
        // A loopback URL the notify requests cannot reach, so confirmation fails while the payment
        // itself goes through.
        String unreachable = "http://127.0.0.1:1/notify";
        SDKConstant.NOTIFY = unreachable;
        StandInPlayStore.payNextPurchase();
        LDSDK.getInstance().pay(game, payment("gem_60"));
        // The Play purchase is paid but not confirmed: the game gets mht_network_err, and the
        // purchase is kept as one entry in the stored list.
        assertEquals("onPay(0, " + ResourceHelper.getStringById(game, "mht_network_err") + ")", Host.await("onPay("));
        assertEquals(1, SDKUtil.getPurchaseList(game).size());

        LDSDK.getInstance().pay(game, payment("web.gem_60"));
        chooseDefaultPayType();
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent web = shadowOf(game).getNextStartedActivity();
        Host.server.markWebOrderPaid(web.getStringExtra("pfOrderId"));
        // NOTIFY_PLATFORM is broken only after the order has been made and marked paid, so only
        // the confirmation fails.
        SDKConstant.NOTIFY_PLATFORM = unreachable;
        PlatformWebActivity page = Robolectric.buildActivity(PlatformWebActivity.class, web).setup().get();
        page.new MhtPaySDKInterface().checkOrderId(web.getStringExtra("pfOrderId"), "CARD", web.getStringExtra("orderId"));
        // The unconfirmed web order is stored as one purchase in the third bill list.
        Host.waitFor(() -> SDKUtil.getThirdBillList(game).getPurchases().size() == 1);
        assertEquals(1, SDKUtil.getThirdBillList(game).getPurchases().size());

        // the network is back: the stored purchase and order are confirmed and leave the store
        SDKConstant.NOTIFY = notify;
        SDKConstant.NOTIFY_PLATFORM = notifyPlatform;
        // OrderPollRunnable runs on its own thread until it returns; once it has ended, both
        // stored lists are empty and /sdk/pay/order/check has been called.
        Thread poll = new Thread(new OrderPollRunnable(game));
        poll.start();
        Host.waitFor(() -> !poll.isAlive());
        assertEquals(0, SDKUtil.getPurchaseList(game).size());
        assertEquals(0, SDKUtil.getThirdBillList(game).getPurchases().size());
        assertTrue(Host.server.calls.contains("/sdk/pay/order/check"));
    }
}
