/*
 * Robolectric tests that drive the SDK's account screens by clicking and filling views looked up
 * by resource name. SdkTestBase supplies game, find, click and visitor. Host supplies a scriptable
 * server and the await and waitFor helpers for asynchronous results. Outcomes are checked through
 * the latest toast or dialog and through callback strings such as "onLogin(1, name#...)".
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abc.def.controller.ViewsController;
import com.abc.def.model.UserAccount;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.UserAccountUtil;
import com.abc.example.GameActivity;
import com.abc.example.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J5 account login screen, J6 register screen, J7 reset password, J14 logout and switch, J15 float and user centre. */
public class AccountScreensTest extends SdkTestBase {

    /**
     * Sets the text of the EditText whose id has this name.
     */
    private void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    private String string(String name) {
        // Resolves string resources so assertions follow the app's text rather than hard-coded
        // copies; an unknown name throws.
        return ResourceHelper.getStringById(game, name);
    }

    /**
     * Opens the drop-down with the arrow and takes the newest PopupWindow from the application
     * shadow. It then builds the chosen row from the adapter with no view to recycle and clicks
     * that row's named child.
     */
    private void pickFromDropDown(int row, String button) throws Exception {
        click("input_arrow");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourceHelper.getIdByName(game, "id", "input_select_list"));
        list.getAdapter().getView(row, null, list).findViewById(ResourceHelper.getIdByName(game, "id", button)).performClick();
    }

    @Test
    public void accountLoginScreen() throws Exception {
        String name = visitor();
        LDSDK.getInstance().logout();
        ViewsController.getInstance().toLoginUserListView(game, "1");
        // Submitting with empty fields must show the input-required toast.
        click("submit_login_userlist");
        assertEquals(string("mht_input_accountOrpwd"), ShadowToast.getTextOfLatestToast());

        type("login_list_name", name);
        type("login_list_pwd", "wrong-password");
        click("submit_login_userlist");
        // A wrong password ends in a failed onLogin carrying the server's message.
        assertEquals("onLogin(0, null, Wrong account or password)", Host.await("onLogin("));

        // Clearing recorded callbacks keeps the earlier failed onLogin string out of the next
        // await.
        GameActivity.CALLBACKS.clear();
        // Picking the saved row must also replace the wrong password typed earlier, since the next
        // submit succeeds.
        pickFromDropDown(0, "item_name");
        assertEquals(name, ((EditText) find("login_list_name")).getText().toString());
        click("submit_login_userlist");
        // A successful login starts with 1 and the name followed by "#"; the text after "#" is not
        // checked.
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, " + name + "#"));

        ViewsController.getInstance().toLoginUserListView(game, "1");
        // Deleting row 0 removes the only saved account and leaves the stored list empty.
        pickFromDropDown(0, "item_delete");
        assertEquals(0, UserAccountUtil.getUserAccountList(game).size());
    }

    @Test
    public void registerScreen() throws Exception {
        ViewsController.getInstance().toRegisterMHTView(game);
        click("submit_mht_reg");
        assertEquals(string("mht_input_accountOrpwd"), ShadowToast.getTextOfLatestToast());
        // Three characters fail the length check, while the later eight-character name with the
        // seven-character password passes it.
        type("user_mht_reg", "abc");
        type("pwd_mht_reg", "secret1");
        click("submit_mht_reg");
        assertEquals(string("mht_input_accountOrpwd_length"), ShadowToast.getTextOfLatestToast());
        type("user_mht_reg", "player01");
        click("submit_mht_reg");
        // Valid fields still fail while the agreement box is unchecked.
        assertEquals(string("mht_register_self_tip"), ShadowToast.getTextOfLatestToast());

        // The agreement link opens a page that contains the progress bar, and close removes it
        // again.
        click("user_protocol");
        assertNotNull(find("webview_lpb"));
        click("close");
        assertNull(find("webview_lpb"));

        ((CheckBox) find("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        // A successful registration reports onRegister and then logs in automatically.
        assertEquals("onRegister(1, player01)", Host.await("onRegister("));
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, player01#"));

        // Registering the same name again fails, and the server's message becomes the toast.
        ViewsController.getInstance().toRegisterMHTView(game);
        type("user_mht_reg", "player01");
        type("pwd_mht_reg", "secret1");
        ((CheckBox) find("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        Host.await("onRegister(0");
        assertEquals("Account already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        // Registers player02 first so the reset flow has an existing account, then logs out.
        ViewsController.getInstance().toRegisterMHTView(game);
        type("user_mht_reg", "player02");
        type("pwd_mht_reg", "secret1");
        ((CheckBox) find("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        Host.await("onLogin(1");
        LDSDK.getInstance().logout();

        ViewsController.getInstance().toResetPWD1View(game);
        type("user_mht_reg", "player02");
        type("pwd_mht_reg", "secret1");
        // the check fails on the network, then with a bare error code: the wait dialog goes each time
        Host.server.answerNext("/sdk/user/login", null);
        click("next");
        // waitFor polls until the wait dialog has closed; if a failure path left it open, this
        // would time out.
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(string("mht_network_err"), ShadowToast.getTextOfLatestToast());
        // With an empty message showToast displays nothing, so only the dialog closing is checked.
        Host.server.answerNext("/sdk/user/login", Map.of("code", 1002, "message", ""));
        click("next");
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // answerNext covered only the two previous calls, so this third attempt gets the server's
        // normal reply and moves on to the reset screen.
        click("next");
        Host.waitFor(() -> find("submit_reset") != null);
        assertTrue(((TextView) find("bound_phone")).getText().toString().contains("player02"));
        click("submit_reset");
        // Empty passwords and then mismatched passwords are each rejected with their own toast
        // before any request is sent.
        assertEquals(string("mht_reset_pwd_notnull"), ShadowToast.getTextOfLatestToast());
        type("user_pwd", "newpass1");
        type("user_pwd2", "newpass2");
        click("submit_reset");
        assertEquals(string("mht_reset_pwd_not_same"), ShadowToast.getTextOfLatestToast());
        type("user_pwd2", "newpass1");
        click("submit_reset");
        // The success toast arrives asynchronously, so the test polls for it.
        Host.waitFor(() -> string("mht_reset_pwd_success").equals(ShadowToast.getTextOfLatestToast()));

        GameActivity.CALLBACKS.clear();
        // Logging in through chooseLogin must succeed, which requires the saved credentials to
        // work after the reset.
        LDSDK.getInstance().chooseLogin(game);
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, player02#"));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        // Two visitor accounts are made with the last-account marker cleared between them, and a
        // type-3 account is added straight to the saved list.
        String name = visitor();
        LDSDK.getInstance().logout();
        UserAccountUtil.setLastUserAccount(game, null);
        String other = visitor();
        UserAccountUtil.addUserAccountList(game, new UserAccount(3, "fa_player", "x"));
        // The float icon exists while logged in and is gone after logout, which also clears the
        // current user.
        assertNotNull(find("game_float_iv"));
        LDSDK.getInstance().logout();
        assertEquals("onLogout(true)", Host.await("onLogout("));
        assertNull(LDSDK.getInstance().getUser());
        assertNull(find("game_float_iv"));

        // Account() asks for confirmation in an AlertDialog, and its positive button opens the
        // account list screen.
        LDSDK.getInstance().Account(game);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> find("login_other") != null);
        // The name field starts out holding the most recent visitor account.
        assertEquals(other, ((EditText) find("login_list_name")).getText().toString());
        // the account picked is the one logged in, after another is deleted too
        pickFromDropDown(1, "item_name");
        // Deleting a different row after picking must leave the picked name in the field.
        pickFromDropDown(0, "item_delete");
        assertEquals(name, ((EditText) find("login_list_name")).getText().toString());
        GameActivity.CALLBACKS.clear();
        click("submit_login_userlist");
        assertTrue(Host.await("onLogin(").startsWith("onLogin(1, " + name + "#"));
    }

    @Test
    public void floatOpensUserCentre() throws Exception {
        String name = visitor();
        // The same icon reference is reused later, so the icon must stay attached after the user
        // centre closes.
        View floatIcon = find("game_float_iv");
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as a tap, not a drag.
        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.waitFor(() -> find("account_switch") != null);
        assertEquals(name, ((TextView) find("account")).getText().toString());

        // Closing the user centre removes its views but leaves the float icon visible.
        click("close");
        assertNull(find("account_switch"));
        assertEquals(View.VISIBLE, find("game_float_iv").getVisibility());

        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Share starts a chooser intent; the follow and contact buttons each start an activity
        // whose data is checked.
        click("center_share_fb");
        assertEquals("android.intent.action.CHOOSER", shadowOf(game).getNextStartedActivity().getAction());
        click("center_focus_fb");
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("ExampleGame"));
        click("contact_service");
        assertEquals("http://m.me/ExampleGame", shadowOf(game).getNextStartedActivity().getDataString());

        // Resetting from the user centre asks only for the new password twice and confirms with
        // the success toast.
        click("center_reset_pwd");
        type("user_pwd", "newpass1");
        type("user_pwd2", "newpass1");
        click("submit_reset");
        Host.waitFor(() -> string("mht_reset_pwd_success").equals(ShadowToast.getTextOfLatestToast()));
        // The waitFor result is not checked above, so this assertion is what makes a missing toast
        // fail the test.
        assertEquals(string("mht_reset_pwd_success"), ShadowToast.getTextOfLatestToast());

        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Switching asks for confirmation in a custom dialog, and its positive button logs out.
        click("account_switch");
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdByName(game, "id", "positive")).performClick();
        assertEquals("onLogout(true)", Host.await("onLogout("));
    }
}
