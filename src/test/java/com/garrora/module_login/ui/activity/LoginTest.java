package com.garrora.module_login.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.monkey.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
