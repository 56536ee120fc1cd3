package com.garrora.monkey.ui.activity;

import static com.garrora.monkey.Screens.nextStarted;
import static com.garrora.monkey.Screens.routerStartsFromThisApplication;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.monkey.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.customview.bottombar.BottomBarLayout;
import com.garrora.monkey.view.LaunchFragment;
import com.garrora.stubs.server.HomeEndpoints;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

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
        // Every test starts logged out. Tests that skip the guide mark it seen after this, and the
        // first-run test relies on it staying unseen.
        UserDataStore.getInstance().clearUserData();
        routerStartsFromThisApplication();
    }

    @Test
    public void launcherOpensSplashThenMainWithThreeTabs() throws Exception {
        // Marking the guide seen makes the splash go straight on to the main screen instead of
        // showing the guide.
        UserDataStore.getInstance().setGuiderShown();
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        allowPermissions(splash);

        // Advances the paused main looper by 1500 ms so the splash's delayed jump fires.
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
        // Bar child 1 and pager page 1 are the same tab.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView cards = main.findViewById(com.garrora.module_oral.R.id.rvPractice);
        // The cards come from the server asynchronously. Wait until the adapter has items.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }

    /** Hears the main screen's word that the server answered with the user's info. */
    public static class UserInfoAnswers {
        /**
         * The answers are counted, not flagged, so a second answer shows as 2 and fails the
         * equality check.
         */
        int received;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(UpdateUserInfoEvent event) {
            received++;
        }
    }

    @Test
    public void startLoggedInShowsTheLongCourseLabel() throws Exception {
        Screens.returningUserLoggedOut();
        HomeEndpoints.of(TestServer.get()).enrol(Screens.account("13900002101", 3, 2).id);
        Screens.logIn("13900002101", 3, 2);
        // Empty the started-activity queue, so that the later nextStarted() sees only what the
        // splash starts.
        while (nextStarted() != null) {
            // the pages opened on the way to the login
        }
        UserDataStore.getInstance().setGuiderShown();
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        allowPermissions(splash);

        // The server's answer with the user's info comes before the home tab is made (at the
        // main screen's first layout, once it is visible).
        UserInfoAnswers answers = new UserInfoAnswers();
        // Register before create so an answer arriving during create is not missed. The finally
        // clause unregisters from the process-wide default bus even if the wait fails.
        EventBus.getDefault().register(answers);
        ActivityController<MainActivity> controller;
        try {
            // Only create here, not start or resume: the home tab is not made yet, which is what
            // shows the answer comes first.
            controller = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class, 1500)).create();
            waitFor(() -> answers.received == 1);
            assertEquals(1, answers.received);
        } finally {
            EventBus.getDefault().unregister(answers);
        }
        // The lifecycle is driven step by step, so postCreate is called explicitly.
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        // The home tab's label: stations passed and the next box (bronze at station 5).
        waitFor(() -> main.findViewById(R.id.tvLongCourseInfo) != null);
        TextView label = main.findViewById(R.id.tvLongCourseInfo);
        assertNotNull("no long-course label", label);
        assertTrue(label.isShown());
        assertEquals("已闯0关，第5关可得铜宝箱", label.getText().toString());
        // The tab's top banner (the server always runs one) is laid out clear of the label. The
        // first banners may come before the tab is made: coming back to the app fetches them again.
        controller.pause().stop().restart().start().resume();
        // After the stop and restart the banners are fetched again, now that the tab exists to
        // receive them.
        RelativeLayout container = Screens.tab(main, LaunchFragment.class).getView().findViewById(R.id.container);
        waitFor(() -> topBanner(container) != null && topBanner(container).isLaidOut());
        // Both rects are in screen coordinates. Rect.intersects needs a shared area, so edges that
        // only touch do not count as covering.
        assertFalse("the banner covers the label", Rect.intersects(onScreen(label), onScreen(topBanner(container))));
    }

    /** The home tab's top banner: the picture its presenter stretches into a 4:1 box. */
    private static View topBanner(RelativeLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The FIT_XY scale type marks the banner among the container's children. Returns the
            // first match, or null before one is added.
            if (child instanceof ImageView && ((ImageView) child).getScaleType() == ImageView.ScaleType.FIT_XY) {
                return child;
            }
        }
        return null;
    }

    /** Where the view lies on the screen. */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen gives the top-left corner. Adding the width and height gives the
        // right and bottom edges.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void firstRunShowsTheGuideUntilTapped() throws Exception {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        allowPermissions(splash);
        // The same 1500 ms as the launcher test: long enough for the splash's delayed step to run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // The guide covers the splash and nothing else opens while it is up.
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof com.garrora.monkey.ui.customview.SkipAdView);
        assertTrue(guide.isShowing());
        // null means nothing was started while the guide is up.
        assertEquals(null, nextStarted());

        // One tap marks it seen and goes on to the main screen.
        ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The tap goes to the first child of the guide's content view.
        assertFalse(guide.isShowing());
        assertTrue(UserDataStore.getInstance().isGuiderShown());
        // A delay of 0 ms, because the tap's jump is already posted and needs no clock advance.
        follow(MainActivity.class, 0);
    }

    @Test
    public void deepLinkToAWebPageOpensItOverTheMainScreen() throws Exception {
        UserDataStore.getInstance().setGuiderShown();
        // The title parameter is percent-encoded and must arrive decoded, as asserted below.
        String page = TestServer.get().host() + "h5/notice.html?title=%E9%80%9A%E7%9F%A5";
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("monkeyoral://oral/web?url=" + page)));
        allowPermissions(splash);

        // A deep link jumps at once, carrying its page id (280: a web page) and the address.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // Advance only 10 ms: a deep link does not wait out the splash delay.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        Intent toMain = started[0];
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(280, toMain.getIntExtra("requestCode", 0));
        // setup runs create through resume, so the main screen acts on request 280.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();

        Intent[] web = new Intent[1];
        // On a first run the main screen also offers the login page; the web page is opened too.
        waitFor(() -> (web[0] = Screens.nextStarted(com.garrora.lib_common.ui.activity.WebActivity.class)) != null);
        assertEquals(com.garrora.lib_common.ui.activity.WebActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals(page, web[0].getStringExtra("url"));
        assertEquals("通知", web[0].getStringExtra("title"));
    }

    @Test
    public void deepLinkToThePracticeListOpensThePracticeTab() throws Exception {
        UserDataStore.getInstance().setGuiderShown();
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("monkeyoral://oral/onlinePracticeListPage")));
        allowPermissions(splash);

        MainActivity main = follow(MainActivity.class, 10);
        // The practice-list link arrives as request 281 and must end on pager page 1.
        assertEquals(281, main.getIntent().getIntExtra("requestCode", 0));
        // Let the tab switch that the main screen posts run before reading the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeavesMain() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // No clock advance between the two presses, so the gap is zero, well within two seconds.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_app),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Lets the splash's jump and the main screen's start run, then builds the started activity. */
    static <T extends Activity> T follow(Class<T> type, long delayMillis) throws Exception {
        return Robolectric.buildActivity(type, started(type, delayMillis)).setup().get();
    }

    /** Lets the splash's jump and the main screen's start run; the activity of the type they started. */
    static Intent started(Class<? extends Activity> type, long delayMillis) throws Exception {
        // First advance the looper clock by the delay, then poll, because the start can follow
        // background work.
        ShadowLooper.idleMainLooper(delayMillis, TimeUnit.MILLISECONDS);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertNotNull("no activity started", next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static SplashActivity launch(Intent intent) {
        // buildActivity does not resolve the intent, so the splash is named explicitly. The action
        // and category stay as the launcher sends them.
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The user allows what the system dialog asks for. */
    private static void allowPermissions(Activity activity) {
        // The splash must have asked. Only the last request is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        Screens.allowPermissions(activity, request);
    }
}
