/*
 * Builds each public screen that no other test reaches on the shared game activity, one after
 * another. For each, it checks by resource name that a view is there, gone or filled in, or that a
 * click moved on to the next screen. The steps depend on their order, because each lookup or click
 * goes by name and assumes the screen built just before it. The last step shows a custom alert
 * dialog and presses its positive button through Robolectric's dialog shadow.
 */
package com.abc.def.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.abc.def.SdkTestBase;
import com.abc.def.bean.PTypeBean;
import com.abc.def.model.Payment;
import com.abc.def.model.UserAccount;
import com.abc.example.Host;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J19: the public screens that no other job passes through open and their buttons act. */
public class OtherScreensTest extends SdkTestBase {

    @Test
    public void screensOpenAndTheirButtonsAct() throws Exception {
        new SplashView(game);
        assertNotNull(find("splash"));

        new CommunityView(game);
        click("close");
        // The share view being gone shows that close dismissed the community screen.
        assertNull(find("center_share_fb"));

        new LoginChooseView(game);
        click("account_login");
        assertNotNull(find("submit_login_userlist"));
        new LoginChooseView(game);
        // Set before the click so that the request the fast-login button sends gets this answer.
        Host.server.answerNext("/sdk/user/random", null);
        click("login_fast");
        // Waits instead of asserting at once, as the result of the click depends on that server
        // answer.
        assertTrue(Host.waitFor(() -> find("login_fast") != null));

        new LoginAccountView(game);
        click("account_bind");
        assertNotNull(find("tv_bind"));
        // no player stored yet: the button shows and does a login
        click("login_facebook");
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());

        visitor();
        new AutoLoginView(game, new UserAccount(1, "auto_user", "x"));
        // The name passed to the constructor must be the one the auto-login screen shows.
        assertEquals("auto_user", ((TextView) find("login_auto_uname")).getText().toString());
        new LoginUserChooseView(game);
        click("login_other");
        assertNotNull(find("login_visitor"));
        click("title_back");
        assertNotNull(find("login_other"));

        // One GOOGLE_PLAY pay type marked as the default, which both payment screens below
        // receive.
        PTypeBean config = new Gson().fromJson("{\"data\":{\"priceDollar\":\"0.99\",\"packagePayConfigList\":["
                + "{\"iconUrl\":\"http://127.0.0.1:18765/img/gp.png\",\"payType\":\"GOOGLE_PLAY\",\"defaultChoose\":true}]}}", PTypeBean.class);
        Payment payment = new Payment();
        payment.setProductId("gem_60");
        new PChooseView(game, payment, config);
        assertNotNull(find("p_type_list"));
        new PChooseViewGP(game, payment, config);
        assertNotNull(find("ll_content"));

        List<Integer> pressed = new ArrayList<>();
        new CustomAlertDialog.Builder(game).setMsg("Sure?").setPositiveButton("YES", (d, w) -> pressed.add(w)).create().show();
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("positive", "id", game.getPackageName())).performClick();
        // A list holding exactly BUTTON_POSITIVE shows that the listener ran once, for the
        // positive button.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), pressed);
    }
}
