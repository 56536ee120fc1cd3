/*
 * Tests phone and SMS-code login from the main screen against the test server, with and without
 * the account layer that `useAccountLayer` switches on. Each test starts logged out. The account
 * layer is put back into a logged-out state and its heartbeat receiver is registered again,
 * because Robolectric drops receivers between tests. Tests read SMS codes back from the server's
 * record and move time by idling the main looper. They check stored login state, toasts, dialogs
 * and the intents the app starts.
 */
package com.garrora.module_login.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.dialog.PrivacyDialog;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.monkey.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.stubs.server.AccountEndpoints;
import com.garrora.stubs.server.ApiServer;
import com.garrora.stubs.server.Tokens;
import com.garrora.stubs.server.SmsCodes;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.core.TalAccLoginManager;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Login by phone and SMS code, from the main screen as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server is shared by the class; its accounts and SMS record outlive each test.
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
        // The account layer is logged out too, as the user's logout leaves it (LoginApplication).
        SdkHolder.getConfigSource().isValidType(9272);
        // The layer registers its heartbeat receiver once, at its init in the process's first
        // application; Robolectric drops receivers between tests, so each test registers it again.
        Method heartbeatReceiver = TalAccLoginManager.class.getDeclaredMethod("startHeartbeatReceiver");
        heartbeatReceiver.setAccessible(true);
        heartbeatReceiver.invoke(SdkHolder.getConfigSource());
    }

    @Test
    public void needLoginRouteOpensLoginAndTheCodeOpensThePage() throws Exception {
        // Without the account layer the app calls the server's own login endpoints.
        TestServer.get().useAccountLayer(false);
        Screens.account("13800000001", 3, 2);
        MainActivity main = Screens.mainScreen().get();
        // The home tab's team rank page needs a login: the interceptor opens the login page instead.
        main.findViewById(R.id.ivBtnTeamRank).performClick();

        // Sends a code, reads it from the server and submits it, returning the login page it used.
        LoginActivity login = Screens.logIn("13800000001");

        assertTrue(UserDataStore.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
        Intent[] page = new Intent[1];
        // Only a `WebActivity` start counts; other starts in between are skipped.
        waitFor(() -> (page[0] = Screens.nextStarted(WebActivity.class)) != null);
        assertNotNull("the team rank page did not open", page[0]);
        // The interceptor carries the original destination through login, so the page opens with
        // the team rank path.
        assertTrue(page[0].getStringExtra("url").endsWith(WebRouter.teamRankUrl));
    }

    @Test
    public void accountLayerLogsInWithTheCodeItSentAndTheServerExchangesIt() throws Exception {
        // With the layer on, the code is sent and checked through it, and the server exchanges the
        // layer's session for an app token.
        TestServer.get().useAccountLayer(true);
        Screens.account("13800000003", 1, 4);
        MainActivity main = Screens.mainScreen().get();

        Screens.logIn(main, "13800000003");

        assertTrue(UserDataStore.getInstance().isReady());
        // Asking for the same phone again returns the existing account, whose id must match the
        // loaded user info.
        assertEquals(Screens.account("13800000003", 1, 4).id, UserUtils.getUserInfo().getId());
        // The layer holds the session it opened, as its heartbeat sends it.
        assertEquals(1, SdkHolder.getConfigSource().getAppId());
        // The device id the layer holds is the session the server opened for that phone.
        assertEquals(AccountEndpoints.of(TestServer.get()).session("13800000003"), SdkHolder.getConfigSource().getDeviceId());
    }

    @Test
    public void sessionSignedInElsewhereReturnsToMainWithTheDialogWhoseButtonOpensLogin() throws Exception {
        TestServer.get().useAccountLayer(true);
        Screens.account("13800000004", 3, 1);
        ActivityController<MainActivity> main = Screens.mainScreen();
        Screens.logIn(main.get(), "13800000004");

        // The account signs in on another phone; the next heartbeat of the layer learns it (11104).
        AccountEndpoints.of(TestServer.get()).signInElsewhere("13800000004");
        // One second past a heartbeat interval makes at least one heartbeat run, and that
        // heartbeat is the one that sees the session is gone.
        ShadowLooper.idleMainLooper(AccountEndpoints.HEARTBEAT_INTERVAL + 1, TimeUnit.SECONDS);
        Intent[] reopen = new Intent[1];
        waitFor(() -> (reopen[0] = Screens.nextStarted(MainActivity.class)) != null);
        // The forced logout reopens the main screen with request code 278, as the expired-session
        // test also sees.
        assertEquals(278, reopen[0].getIntExtra("requestCode", 0));
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        assertEquals(0, SdkHolder.getConfigSource().getAppId());

        // The reopen intent is delivered to the existing main screen, the way a relaunch of a
        // running activity arrives.
        main.pause().newIntent(reopen[0]).resume();
        Dialog dialog = Screens.shownDialog(CustomDialog.class);
        assertEquals(main.get().getString(R.string.app_logout),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_ok).performClick();
        // The dialog's button opens the login page, then the dialog is closed.
        waitFor(() -> Screens.nextStarted(LoginActivity.class) != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        TestServer.get().useAccountLayer(false);
        LoginActivity login = Screens.loginPage(Screens.mainScreen().get());
        EditText code = login.findViewById(com.garrora.module_login.R.id.etCode);
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etPhone)).setText("13800000005");
        login.findViewById(com.garrora.module_login.R.id.tvSendCode).performClick();
        SmsCodes sms = TestServer.get().sms();
        waitFor(() -> sms.lastCode("13800000005") != null);
        String sent = sms.lastCode("13800000005");
        // Changes only the first digit, so the code is always wrong but the same length: 123456
        // becomes 223456, and 987654 becomes 087654.
        code.setText(sent.charAt(0) == '9' ? "0" + sent.substring(1) : (char) (sent.charAt(0) + 1) + sent.substring(1));

        login.findViewById(com.garrora.module_login.R.id.btnLogin).performClick();
        // The error comes back from the server asynchronously, so the toast text is polled.
        waitFor(() -> "验证码错误".equals(toastText()));

        assertEquals("验证码错误", toastText());
        // The code field is cleared after a refused login so the user can type a new one.
        assertEquals("", code.getText().toString());
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnyRequest() throws Exception {
        TestServer.get().useAccountLayer(false);
        LoginActivity login = Screens.loginPage(Screens.mainScreen().get());
        View send = login.findViewById(com.garrora.module_login.R.id.tvSendCode);
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etPhone)).setText("1380000006");
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etCode)).setText("123456");

        // Both buttons stay disabled while the phone is short of eleven digits.
        assertFalse(send.isEnabled());
        assertFalse(login.findViewById(com.garrora.module_login.R.id.btnLogin).isEnabled());
        // `performClick` runs the handler even on a disabled view, so the handler's own phone
        // check makes the toast.
        send.performClick();
        // Runs the main looper so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(com.garrora.module_login.R.string.login_error_phone), toastText());
        // Gives any request that had started time to reach the server before the check that no
        // code was sent.
        Thread.sleep(200);
        assertNull(TestServer.get().sms().lastCode("1380000006"));
    }

    @Test
    public void sentCodeCountsDownAMinuteAndThePhoneIsOfferedAgainNextTime() throws Exception {
        TestServer.get().useAccountLayer(false);
        MainActivity main = Screens.mainScreen().get();
        LoginActivity login = Screens.loginPage(main);
        TextView send = login.findViewById(com.garrora.module_login.R.id.tvSendCode);
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etPhone)).setText("13800000007");
        send.performClick();
        SmsCodes sms = TestServer.get().sms();
        waitFor(() -> sms.lastCode("13800000007") != null && !send.isEnabled());

        // Fills the countdown template with a regex group, so `replaceAll` below keeps only the
        // seconds shown on the button.
        String counting = login.getString(com.garrora.module_login.R.string.login_reget_code, "(\\d+)");
        int left = Integer.parseInt(send.getText().toString().replaceAll(counting, "$1"));
        // At least 59 seconds remain right after the send, which allows for one tick having
        // passed.
        assertTrue(left >= 59);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        int later = Integer.parseInt(send.getText().toString().replaceAll(counting, "$1"));
        // Thirty seconds of looper time must take off 30 seconds, give or take one tick.
        assertTrue(later + " after " + left, later >= left - 31 && later <= left - 29);
        assertFalse(send.isEnabled());
        // After 61 seconds in all the countdown has ended, and the button shows its first label
        // and is enabled again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(login.getString(com.garrora.module_login.R.string.login_get_code), send.getText().toString());
        assertTrue(send.isEnabled());

        // Closed without logging in, the page offers the same phone the next time.
        login.findViewById(com.garrora.module_login.R.id.ivLoginClose).performClick();
        assertTrue(login.isFinishing());
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        LoginActivity again = Screens.loginPage(main);
        // The phone typed last time is kept and filled in even though no login happened.
        assertEquals("13800000007", ((EditText) again.findViewById(com.garrora.module_login.R.id.etPhone)).getText().toString());
    }

    @Test
    public void sessionPastItsRefreshTimeReturnsToMainWithTheExpiryDialog() throws Exception {
        TestServer.get().useAccountLayer(false);
        Screens.logIn("13800000008", 2, 5);
        // The user comes back after the refresh time: the token is refused (101002), and so is
        // its refresh (101005).
        ApiServer server = TestServer.get();
        // Issued one minute past the refresh window, so both the token and its refresh are
        // refused.
        long issuedAt = server.now() - Tokens.REFRESH_TTL - 60;
        UserDataStore.getInstance().setToken((String) server.tokens().issue(Screens.account("13800000008", 2, 5).id,
                issuedAt).get("access_token"));
        // The stored expiry is also in the past, so the app tries a refresh before its first
        // request.
        UserDataStore.getInstance().setTokenExpired(issuedAt + Tokens.TTL);
        ActivityController<MainActivity> main = Screens.mainScreen();

        Intent[] reopen = new Intent[1];
        waitFor(() -> (reopen[0] = Screens.nextStarted(MainActivity.class)) != null);
        // Same reopen request code as the signed-in-elsewhere path; the dialog message tells the
        // two apart.
        assertEquals(278, reopen[0].getIntExtra("requestCode", 0));
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        main.pause().newIntent(reopen[0]).resume();
        Dialog dialog = Screens.shownDialog(CustomDialog.class);
        assertEquals("登录已失效", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
    }

    @Test
    public void firstStartOpensLoginWhichAsksForPrivacyConsentFirst() throws Exception {
        TestServer.get().useAccountLayer(false);
        Screens.account("13800000009", 1, 2);
        // Clearing the unlogged data makes the next start look like a first start, with no privacy
        // consent stored.
        UserDataStore.getInstance().clearUnLoginData();
        Screens.mainScreen();

        // A first start opens the login page by itself, with no tap from the main screen.
        LoginActivity login = Screens.loginPage();
        Dialog privacy = Screens.shownDialog(PrivacyDialog.class);
        assertNotNull(privacy);
        privacy.findViewById(com.garrora.lib_common.R.id.tvPrivacyOK).performClick();
        assertTrue(UserDataStore.getInstance().isPrivacyAccepted());
        // Accepting stores the consent and closes the dialog, and only then is login attempted.
        assertFalse(privacy.isShowing());

        Screens.logIn(login, "13800000009");
        assertTrue(login.isFinishing());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null ? null : toast.getView().findViewById(com.garrora.lib_common.R.id.tvToastText);
        // Returns null when no toast has been shown or its view has no text field, which lets the
        // polls above keep waiting.
        return text == null ? null : text.getText().toString();
    }
}
