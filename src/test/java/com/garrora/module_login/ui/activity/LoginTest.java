package com.garrora.module_login.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.monkey.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.stubs.server.AccountEndpoints;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.core.TalAccLoginManager;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Login by phone and SMS code, from the main screen as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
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
        TestServer.get().useAccountLayer(false);
        Screens.account("13800000001", 3, 2);
        MainActivity main = Screens.mainScreen().get();
        // The home tab's team rank page needs a login: the interceptor opens the login page instead.
        main.findViewById(R.id.ivBtnTeamRank).performClick();

        LoginActivity login = Screens.logIn("13800000001");

        assertTrue(UserDataStore.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = Screens.nextStarted(WebActivity.class)) != null);
        assertNotNull("the team rank page did not open", page[0]);
        assertTrue(page[0].getStringExtra("url").endsWith(WebRouter.teamRankUrl));
    }

    @Test
    public void accountLayerLogsInWithTheCodeItSentAndTheServerExchangesIt() throws Exception {
        TestServer.get().useAccountLayer(true);
        Screens.account("13800000003", 1, 4);
        MainActivity main = Screens.mainScreen().get();

        Screens.logIn(main, "13800000003");

        assertTrue(UserDataStore.getInstance().isReady());
        assertEquals(Screens.account("13800000003", 1, 4).id, UserUtils.getUserInfo().getId());
        // The layer holds the session it opened, as its heartbeat sends it.
        assertEquals(1, SdkHolder.getConfigSource().getAppId());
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
        ShadowLooper.idleMainLooper(AccountEndpoints.HEARTBEAT_INTERVAL + 1, TimeUnit.SECONDS);
        Intent[] reopen = new Intent[1];
        waitFor(() -> (reopen[0] = Screens.nextStarted(MainActivity.class)) != null);
        assertEquals(278, reopen[0].getIntExtra("requestCode", 0));
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        assertEquals(0, SdkHolder.getConfigSource().getAppId());

        main.pause().newIntent(reopen[0]).resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.get().getString(R.string.app_logout),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_ok).performClick();
        waitFor(() -> Screens.nextStarted(LoginActivity.class) != null);
        assertFalse(dialog.isShowing());
    }
}
