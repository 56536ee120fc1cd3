package com.garrora.monkey.presenter;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.R;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.ApiServer;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.stubs.server.Tokens;
import com.garrora.utils.UserDataStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The session upkeep of the main screen: on start it fetches the user from /users/me and saves
 * it, and refreshes the token once the token's safe time (half its lifetime, or the cloud
 * control's jwt_safe_ttl) has passed by the server's clock; the new expiry follows the server's
 * clock too. A token the server no longer accepts logs the user out, and the main screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {

    /**
     * A fresh account is registered before each test, so each test has its own id.
     */
    private SessionEndpoints.Account account;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void signedUp() throws Exception {
        Screens.returningUserLoggedOut();
        account = SessionEndpoints.of(TestServer.get()).register("13800000001", "小明", 3, 2);
    }

    @Test
    public void tokenPastItsHalfLifeIsRefreshedOnStart() throws Exception {
        ApiServer server = TestServer.get();
        // The token was issued TTL/2 + 60 s before the server's now. Its safe time therefore
        // passed a minute ago by the server's clock, whatever the device clock says.
        String old = signIn(server.now() - Tokens.TTL / 2 - 60);

        Screens.mainScreen();
        // The refresh lands asynchronously. Poll until the stored token changes rather than
        // asserting at once.
        waitFor(() -> !old.equals(UserDataStore.getInstance().getToken()));

        String renewed = UserDataStore.getInstance().getToken();
        assertNotEquals(old, renewed);
        long iat = payload(renewed).getLong("iat");
        // The renewed token must be issued by the server's clock. Allowing 5 s covers the request.
        assertTrue(Math.abs(iat - server.now()) < 5);
        // The stored expiry is the new iat + TTL. It follows the server's clock, not the device's.
        assertTrue(Math.abs(UserDataStore.getInstance().getTokenExpired() - (iat + Tokens.TTL)) < 5);
        UserInfoEntity user = UserUtils.getUserInfo();
        assertEquals("小明", user.getNickname());
        assertEquals("学生|二年级", user.getRole_show());
    }

    @Test
    public void tokenWithinItsHalfLifeIsKept() throws Exception {
        ApiServer server = TestServer.get();
        // 600 s short of the safe time leaves ten minutes of margin, so a slow run does not cross
        // it.
        String token = signIn(server.now() - Tokens.TTL / 2 + 600);

        Screens.mainScreen();
        waitFor(() -> UserUtils.getUserInfo() != null);
        // The user info arrived; give a refresh, if one were asked, time to land.
        Thread.sleep(300);
        // Run anything the refresh would have posted to the main looper before checking that the
        // token is unchanged.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(account.id, UserUtils.getUserInfo().getId());
        // The identical token string shows that no refresh replaced it.
        assertEquals(token, UserDataStore.getInstance().getToken());
    }

    @Test
    public void tokenOfARemovedAccountLogsOutWithTheKickOutDialog() throws Exception {
        // A token this server signed for an account it no longer has.
        UserDataStore.getInstance().setToken((String) TestServer.get().tokens()
                .issue(account.id + 1000, TestServer.get().now()).get("access_token"));
        // The token's signature is valid, so only the missing account makes the server refuse it.
        ActivityController<MainActivity> main = Screens.mainScreen();

        // Main reopens itself on the home tab (278) with the message.
        Intent[] reopen = new Intent[1];
        waitFor(() -> (reopen[0] = Screens.nextStarted(MainActivity.class)) != null);
        assertEquals(278, reopen[0].getIntExtra("requestCode", 0));
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        // Hand the reopen intent to the running main screen through onNewIntent. The dialog comes
        // from handling it.
        main.pause().newIntent(reopen[0]).resume();

        Dialog dialog = Screens.shownDialog(CustomDialog.class);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.login_expire), text(dialog, R.id.custom_dialog_message));
        assertEquals(app.getString(R.string.go_login), text(dialog, R.id.custom_dialog_ok));
        assertEquals(app.getString(R.string.correction_close), text(dialog, R.id.custom_dialog_cancel));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A token issued at the given time, kept as the login keeps it. */
    private String signIn(long issuedAt) throws Exception {
        // The store holds both token and expiry, issuedAt + TTL, the pair that session upkeep
        // reads.
        String token = (String) TestServer.get().tokens().issue(account.id, issuedAt).get("access_token");
        UserDataStore.getInstance().setToken(token);
        UserDataStore.getInstance().setTokenExpired(issuedAt + Tokens.TTL);
        return token;
    }

    private static JSONObject payload(String token) throws Exception {
        // The JWT payload is the second dot-separated part, base64url without padding, which
        // Java's URL decoder accepts.
        return new JSONObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8));
    }
}
