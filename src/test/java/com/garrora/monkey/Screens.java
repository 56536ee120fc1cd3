package com.garrora.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrora.module_login.ui.activity.LoginActivity;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.monkey.ui.customview.bottombar.BottomBarLayout;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.stubs.server.SmsCodes;
import com.garrora.utils.UserDataStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests do alike: start ARouter from the test's application, run the main looper
 * while the server answers, see which activity the app started, open the main screen and its tabs.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * ARouter keeps the application of its first init in static fields; Robolectric makes a new
     * application for every test, so each test hands it its own (on a device there is one).
     */
    public static void routerStartsFromThisApplication() throws Exception {
        // The fields are looked up by name, so a renamed ARouter internal breaks every screen test
        // here.
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        java.lang.reflect.Field context = router.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        java.lang.reflect.Field handler = router.getDeclaredField("mHandler");
        handler.setAccessible(true);
        // Router work is posted to this test's main looper, which waitFor and idle() run.
        handler.set(null, new android.os.Handler(Looper.getMainLooper()));
    }

    /**
     * A user past the first run, logged out: the login page was offered once and the privacy
     * terms accepted. ARouter starts from this test's application.
     */
    public static void returningUserLoggedOut() throws Exception {
        routerStartsFromThisApplication();
        UserDataStore.getInstance().clearUserData();
        UserDataStore.getInstance().setShowLogin();
        UserDataStore.getInstance().setPrivacyAccepted();
        // The store outlives the test's application: no textbook chosen yet on this device.
        UserDataStore.getInstance().setOralBookPractice(null);
    }

    /** The phone is on Wi-Fi. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper while the server answers, until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10_000);
    }

    /** Runs the main looper until the condition holds or the time passes. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idles once before the first check, so posted work runs even when the time is already up.
        // A timeout returns silently; callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, past the system's permission dialog. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            // Each call consumes the intent it returns. Intents without a component, like the
            // system's permission dialog, are skipped.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next activity of that class the app started (those started before it are passed over). */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** The user allows what the system dialog asks for. */
    public static void allowPermissions(Activity activity, ShadowActivity.PermissionsRequest request) {
        // Grants in the shadow first, so a permission check inside the callback sees it granted.
        // Every result is PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The main screen as the splash opens it from the launcher (request 272). */
    public static ActivityController<MainActivity> mainScreen() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("requestCode", 272)).setup();
    }

    /**
     * Taps the tab at the position (0..2) in the main screen's bottom bar, and returns its fragment,
     * which the pager then shows: the main screen marks it the one the user sees.
     */
    public static <T extends Fragment> T openTab(MainActivity main, int position, Class<T> type) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        BottomBarLayout bar = main.findViewById(R.id.bottomBar);
        bar.getChildAt(position).performClick();
        // The pager only moves once the click's posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, pager.getCurrentItem());
        T tab = tab(main, type);
        assertSame(pager, tab.getView().getParent());
        assertTrue(tab.getUserVisibleHint());
        return tab;
    }

    /** The main screen's tab fragment of the type. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Always fails when no fragment matched; the return is never reached.
        assertNotNull("no " + type.getSimpleName() + " tab", null);
        return null;
    }

    /**
     * Logs the phone's user in as a user does, from a main screen of a logged-out user: taps the
     * mine tab (the main screen opens the login page), types the phone, asks for the code, types
     * the code the SMS stand-in sent, taps login and waits until the token is stored and the page
     * has finished or gone on to the role dialog (an account with no role or grade). Returns the
     * login page.
     */
    public static LoginActivity logIn(MainActivity main, String phone) throws Exception {
        return logIn(loginPage(main), phone);
    }

    /** The login page that the main screen of a logged-out user opens when the mine tab is tapped. */
    public static LoginActivity loginPage(MainActivity main) throws Exception {
        BottomBarLayout bar = main.findViewById(R.id.bottomBar);
        bar.getChildAt(2).performClick();
        return loginPage();
    }

    /**
     * Gives the phone's account that role (1 家长, 2 老师, 3 学生) and grade (1–6, 10 学前) on the
     * server, then logs it in through the mine tab of a main screen made for it (closed again).
     */
    public static void logIn(String phone, int role, long gradeId) throws Exception {
        account(phone, role, gradeId);
        ActivityController<MainActivity> main = mainScreen();
        // The account has a role and grade, so login must finish the page instead of opening the
        // role dialog.
        assertTrue(logIn(main.get(), phone).isFinishing());
        // The helper main screen is closed so it does not outlive the login.
        main.pause().stop().destroy();
    }

    /** The server's account of the phone (opened when new), given that role and grade. */
    public static SessionEndpoints.Account account(String phone, int role, long gradeId) throws Exception {
        SessionEndpoints accounts = SessionEndpoints.of(TestServer.get());
        return accounts.setRoleGrade(accounts.accountFor(phone).id, role, gradeId);
    }

    /**
     * The login page the app opens (waits for it among the activities the app starts), shown once
     * the app has the launch answer that says whether it logs in through the account layer.
     */
    public static LoginActivity loginPage() throws Exception {
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted(LoginActivity.class)) != null);
        assertNotNull("the login page was not opened", opened[0]);
        boolean accountLayer = TestServer.get().usesAccountLayer();
        // The login page is built only once the store's readiness matches the server's
        // account-layer setting.
        waitFor(() -> UserDataStore.getInstance().isReady() == accountLayer);
        return Robolectric.buildActivity(LoginActivity.class, opened[0]).setup().get();
    }

    /**
     * Logs in on the login page the app opens (waits for it among the activities the app starts),
     * once the app has the launch answer that says whether it logs in through the account layer.
     */
    public static LoginActivity logIn(String phone) throws Exception {
        return logIn(loginPage(), phone);
    }

    /** Logs in on that login page (see {@link #logIn(String)}). */
    public static LoginActivity logIn(LoginActivity login, String phone) throws Exception {
        SmsCodes sms = TestServer.get().sms();
        // The code from before the tap, so the wait below sees a freshly sent one.
        String before = sms.lastCode(phone);
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etPhone)).setText(phone);
        login.findViewById(com.garrora.module_login.R.id.tvSendCode).performClick();
        // A disabled send button means the send went through on the page as well.
        waitFor(() -> sms.lastCode(phone) != null && !sms.lastCode(phone).equals(before)
                && !login.findViewById(com.garrora.module_login.R.id.tvSendCode).isEnabled());
        ((EditText) login.findViewById(com.garrora.module_login.R.id.etCode)).setText(sms.lastCode(phone));
        login.findViewById(com.garrora.module_login.R.id.btnLogin).performClick();
        // Both endings count: an account without a role or grade opens the role dialog instead of
        // finishing.
        waitFor(() -> UserDataStore.getInstance().isLoggedIn() && (login.isFinishing() || roleDialogOpened(login)));
        assertTrue("not logged in", UserDataStore.getInstance().isLoggedIn());
        return login;
    }

    /** Whether the login page went on to the role and grade dialog (request 0x114). */
    public static boolean roleDialogOpened(LoginActivity login) {
        ShadowActivity.IntentForResult next = shadowOf(login).peekNextStartedActivityForResult();
        return next != null && next.requestCode == 0x114;
    }

    /**
     * The newest showing dialog of that kind, or null. The home tab's banner pop-up can come over
     * any screen when its answer arrives, so a test names the dialog it means.
     */
    public static <T extends Dialog> T shownDialog(Class<T> kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first, so a pop-up shown later wins over an older dialog of the same
        // kind.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return kind.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The view, or the first view inside it, that shows exactly the text; null when there is none. */
    public static View withText(View view, String text) {
        // contentEquals compares the shown text character by character, spans or not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
