package com.garrora.monkey.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrora.monkey.R;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.customview.bottombar.BottomBarLayout;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The start as a user goes through it: the launcher opens the splash, which asks for storage and
 * phone permissions, shows the guide on the first run and then opens the main screen with its
 * three tabs; a deep link reaches its page; two back presses leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedOut() throws Exception {
        UserDataStore.getInstance().clearUserData();
        routerStartsFromThisApplication();
    }

    /**
     * ARouter keeps the application of its first init in static fields; Robolectric makes a new
     * application for every test, so each test hands it its own (on a device there is one).
     */
    public static void routerStartsFromThisApplication() throws Exception {
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        java.lang.reflect.Field context = router.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        java.lang.reflect.Field handler = router.getDeclaredField("mHandler");
        handler.setAccessible(true);
        handler.set(null, new android.os.Handler(Looper.getMainLooper()));
    }

    @Test
    public void launcherOpensSplashThenMainWithThreeTabs() throws Exception {
        UserDataStore.getInstance().setGuiderShown();
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        allowPermissions(splash);

        MainActivity main = follow(MainActivity.class, 1500);
        // Main closes the splash once it is up.
        assertTrue(splash.isFinishing());
        ViewPager pager = main.findViewById(R.id.viewPager);
        BottomBarLayout bar = main.findViewById(R.id.bottomBar);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, bar.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        // The practice tab lists the server's practice cards.
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView cards = main.findViewById(com.garrora.module_oral.R.id.rvPractice);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }

    @Test
    public void firstRunShowsTheGuideUntilTapped() throws Exception {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        allowPermissions(splash);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // The guide covers the splash and nothing else opens while it is up.
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof com.garrora.monkey.ui.customview.SkipAdView);
        assertTrue(guide.isShowing());
        assertEquals(null, nextStarted());

        // One tap marks it seen and goes on to the main screen.
        ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());
        assertTrue(UserDataStore.getInstance().isGuiderShown());
        follow(MainActivity.class, 0);
    }

    @Test
    public void deepLinkToAWebPageOpensItOverTheMainScreen() throws Exception {
        UserDataStore.getInstance().setGuiderShown();
        String page = TestServer.get().host() + "h5/notice.html?title=%E9%80%9A%E7%9F%A5";
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("monkeyoral://oral/web?url=" + page)));
        allowPermissions(splash);

        // A deep link jumps at once, carrying its page id (280: a web page) and the address.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        Intent toMain = started[0];
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(280, toMain.getIntExtra("requestCode", 0));
        Robolectric.buildActivity(MainActivity.class, toMain).setup();

        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = nextStarted()) != null);
        assertEquals(com.garrora.lib_common.ui.activity.WebActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals(page, web[0].getStringExtra("url"));
        assertEquals("通知", web[0].getStringExtra("title"));
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeavesMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("requestCode", 272)).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_app),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Lets the splash's jump and the main screen's start run, then builds the started activity. */
    static <T extends Activity> T follow(Class<T> type, long delayMillis) throws Exception {
        ShadowLooper.idleMainLooper(delayMillis, TimeUnit.MILLISECONDS);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertNotNull("no activity started", next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The next activity the app started, past the system's permission dialog. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static SplashActivity launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The user allows what the system dialog asks for. */
    private static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper while the server answers, until the condition holds or ten seconds pass. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10_000);
    }

    /** Runs the main looper until the condition holds or the time passes. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
