/*
 * Tests the debug tools with the build type forced to debug through a system property. The float
 * button is found among the window manager's views, not the activity's own views. A tap on it
 * opens a list dialog, and `chooseFromMenu` picks an item by its label. The tests follow each
 * choice to its effect: the environment switch and restart, the log viewer, the PK reset on the
 * competition server, and the PK time cycle. Server state is set up through the same stub
 * endpoints the app calls.
 */
package com.garrora.module_debugtool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.app.EnvConfig;
import com.garrora.module_debugtool.floatview.FloatView;
import com.garrora.module_debugtool.restart.KillSelfService;
import com.garrora.monkey.MonkeyApplication;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.monkey.ui.activity.SplashActivity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.network.OralApi;
import com.garrora.stubs.server.ApiServer;
import com.garrora.stubs.server.CompetitionReset;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.UserDataStore;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * The debug tools of a debug build (monkey.buildType=debug): the float button over the main
 * screen opens the debug menu; its environment switch stores the choice, clears the user's data and
 * restarts the app, which then runs as the stored environment.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    @BeforeClass
    public static void debugBuild() throws Exception {
        // The server starts before the property is set, and both happen before any test builds the
        // application.
        TestServer.get();
        // The app reads this property to decide it is a debug build, which is what adds the float
        // button and its menu.
        System.setProperty(EnvConfig.BUILD_TYPE_PROPERTY, "debug");
    }

    @AfterClass
    public static void onlineAgain() {
        // Cleared after the class so later test classes run as the default build again.
        System.clearProperty(EnvConfig.BUILD_TYPE_PROPERTY);
    }

    @Before
    public void returningUser() throws Exception {
        Screens.returningUserLoggedOut();
    }

    /** The main screen's float button, from the window manager's views. */
    static FloatView floatButton(MainActivity main) {
        // The float button is added straight to the window manager, so only the shadow's list of
        // added views can reach it.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    /** Taps the float button and then the menu's item with this label. */
    static void chooseFromMenu(MainActivity main, String label) {
        FloatView button = floatButton(main);
        assertNotNull("no float button", button);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag, so the button
        // opens its menu.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu is the most recent dialog Robolectric recorded as shown.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = menu.getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(items.getAdapter().getItem(i).toString());
        }
        int position = labels.indexOf(label);
        // -1 means the label is missing; the message lists the labels the menu does have.
        assertTrue(labels.toString(), position >= 0);
        shadowOf(items).performItemClick(position);
    }

    @Test
    public void floatMenuSwitchesTheEnvironmentAndTheRestartRunsAsIt() throws Exception {
        SessionEndpoints accounts = SessionEndpoints.of(TestServer.get());
        // Registers an account, signs it in and stores the access token, so the app starts logged
        // in.
        UserDataStore.getInstance().setToken((String) accounts.signIn(accounts.register("13800000015", "小调", 3, 2)).get("access_token"));
        MainActivity main = Screens.mainScreen().get();
        assertTrue(AppUtils.isDebug());
        // The float button shows the current build type, which starts as the one the system
        // property set.
        assertEquals("debug", ((TextView) floatButton(main).findViewById(com.garrora.module_debugtool.R.id.tvBuildType)).getText().toString());

        chooseFromMenu(main, "切换环境");
        Intent open = started();
        assertEquals(ToggleEnvActivity.class.getName(), open.getComponent().getClassName());
        ToggleEnvActivity toggle = Robolectric.buildActivity(ToggleEnvActivity.class, open).setup().get();
        MaterialSpinner spinner = toggle.findViewById(com.garrora.module_debugtool.R.id.spinner_env);
        // The spinner starts on the environment now in use.
        assertEquals("debug", spinner.getText().toString());
        spinner.expand();
        ListView choices = spinner.getListView();
        // Fails with an index of -1 if no choice is labelled `beta`.
        shadowOf(choices).performItemClick(indexOf(choices, "beta"));
        toggle.findViewById(com.garrora.module_debugtool.R.id.tv_save).performClick();

        // Stored, the user's data cleared, and the restart service asked to start the app again.
        assertEquals("beta", UserDataStore.getInstance().getBuildType());
        // The switch clears the stored login as part of clearing the user's data.
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        Application app = RuntimeEnvironment.getApplication();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), restart.getComponent().getClassName());
        // The app asks for a 1000 ms delay before the launcher screen is opened again.
        assertEquals(1000L, restart.getLongExtra("Delayed", 0));
        // The process kill follows the service request; the wait gives up after 1000 ms, and the
        // assertion that follows checks the result.
        Screens.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The service (in its own process) opens the launcher screen a second later.
        Robolectric.buildService(KillSelfService.class, restart).create().startCommand(0, 1);
        // Idling the main looper for 1000 ms lets the service's delayed launch run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent launch = Screens.nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // The new process starts its application again: it runs as beta.
        startApplicationAgain(app);
        assertTrue(AppUtils.isBeta());
        assertFalse(AppUtils.isDebug());
    }

    @Test
    public void anEventTheAppLoggedShowsDecryptedInTheLogScreen() throws Exception {
        // A token this server never gave: the app logs the user out and writes that to its log.
        UserDataStore.getInstance().setToken("eyJhbGciOiJIUzI1NiJ9.eyJzdWIiOjk5fQ.forged");
        MainActivity main = Screens.mainScreen().get();
        File[] logs = new File[1];
        // Polls until a log file exists and has content, since the write happens on a background
        // path.
        Screens.waitFor(() -> (logs[0] = firstLog()) != null && logs[0].length() > 0);
        String written = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The file on disk must not hold the event name in readable form; the viewer below must
        // show it.
        assertFalse(written, written.contains("kickout"));

        chooseFromMenu(main, "查看日志");
        WatchLogActivity watch = Robolectric.buildActivity(WatchLogActivity.class, started()).setup().get();
        RecyclerView list = watch.findViewById(com.garrora.module_debugtool.R.id.recyclerView);
        // Entries are loaded asynchronously, so the adapter is polled before the layout pass
        // creates rows.
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        View row = null;
        List<String> events = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            events.add(text(list.getChildAt(i), com.garrora.module_debugtool.R.id.tv_log_event));
            // Every row's event text is collected, so a failure message shows what was logged.
            if (events.get(i).equals("事件：kickout")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(events.toString(), row);
        assertEquals("日志等级：INFO", text(row, com.garrora.module_debugtool.R.id.tv_log_level));
        assertTrue(text(row, com.garrora.module_debugtool.R.id.tv_log_body).startsWith("消息体：{\"userInfo\""));
        // Each entry carries the device id the app reports.
        assertTrue(text(row, com.garrora.module_debugtool.R.id.tv_log_device).contains(DensityUtils.getDeviceId()));
    }

    @Test
    public void springPkResetReachesTheCompetitionServerForTheLoggedInUser() throws Exception {
        ApiServer server = TestServer.get();
        // Points the app's competition host at the test server for this test only; `finally`
        // clears it even when an assertion fails.
        System.setProperty(EnvConfig.COMPETITION_HOST_PROPERTY, server.host());
        try {
            SessionEndpoints accounts = SessionEndpoints.of(server);
            SessionEndpoints.Account user = accounts.register("13800000016", "小赛", 3, 3);
            SessionEndpoints.Account other = accounts.register("13800000017", "小比", 3, 3);
            // Each played PK rounds: the user a spring PK (type 1) and a normal one, the other a spring PK.
            submitPk(accounts.signIn(other), 1, 19);
            submitPk(accounts.signIn(user), 0, 17);
            submitPk(accounts.signIn(user), 1, 18);
            MainActivity main = Screens.mainScreen().get();
            // The reset reads the logged-in user's id, so the test waits for the user info to
            // load.
            Screens.waitFor(() -> UserUtils.getUserInfo() != null);

            chooseFromMenu(main, "清空春季pk信息");
            Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
            // The toast names the id of the user whose data was reset.
            assertEquals("清除成功 userId=" + user.id, toastText());
            CompetitionReset pk = CompetitionReset.of(server);
            // Only the user's type-1 round is gone; their type-0 round stays.
            assertEquals(1, pk.pkResults(user.id).size());
            assertEquals(0, pk.pkResults(user.id).get(0).type);
            // Another user's spring PK round is left alone.
            assertEquals(1, pk.pkResults(other.id).size());
        } finally {
            System.clearProperty(EnvConfig.COMPETITION_HOST_PROPERTY);
        }
    }

    /** A PK round of 20 questions sent as the app sends it, by the user the token names. */
    private static void submitPk(Map<String, Object> token, int type, int right) {
        // Storing the token makes the real client send the request as that user.
        UserDataStore.getInstance().setToken((String) token.get("access_token"));
        Map<String, String> round = new HashMap<>();
        round.put("type", String.valueOf(type));
        round.put("question_num", "20");
        round.put("success_sum", String.valueOf(right));
        // Every value is sent as a string, as the form the API takes.
        round.put("interval", "95");
        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        // Blocks for the response; error code 0 means the server accepted the round.
        assertEquals(0, api.submitPkResult(round).blockingFirst().getErrorCode());
    }

    @Test
    public void menuCyclesThePkTimeAndRefusesTheResetWhenLoggedOut() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        // Each tap moves to the next value in the cycle 15, 60, 180; the fourth tap wraps back to
        // 15.
        int[] seconds = {15, 60, 180, 15};
        for (int expected : seconds) {
            chooseFromMenu(main, "修改pk时间为15/60/180秒");
            // The field holds milliseconds, so 60 s is 60000.
            assertEquals(expected * 1000, EnvConfig.timeoutMillis);
            assertEquals("修改pk时间为：" + expected + "秒", toastText());
        }
        // The static field outlives this test; it is set back to 180 s, from which the first tap
        // here gave 15.
        EnvConfig.timeoutMillis = 180000;

        chooseFromMenu(main, "清空春季pk信息");
        // With nobody logged in the reset stops at a toast and sends no request.
        assertEquals("请先登录", toastText());
    }

    private static String toastText() {
        // The app's toasts use a custom view, so the text is read from `tvToastText`, not from the
        // toast's message.
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.garrora.lib_common.R.id.tvToastText)).getText().toString();
    }

    private static File firstLog() {
        List<String> files = FileUtils.listLogFiles(FileUtils.getLogDir());
        // Returns null while the log directory has no files yet, which the caller's wait treats as
        // not ready.
        return files.isEmpty() ? null : new File(files.get(0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A new process's application over the same storage: attached to the same base context, created. */
    private static void startApplicationAgain(Application old) throws Exception {
        MonkeyApplication next = new MonkeyApplication();
        // `attach` is hidden on `Application`; reflection calls it the way the framework does
        // before `onCreate`.
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        // The old base context keeps the same storage, so the new application sees the saved
        // environment.
        attach.invoke(next, old.getBaseContext());
        next.onCreate();
    }

    /** The next activity the app starts (the router opens it from a worker thread). */
    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The router starts screens off the main thread, so the intent is polled for, not read at
        // once. Null is returned if the wait runs out.
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
        return next[0];
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the whole label, not a prefix; returns -1 when nothing matches.
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }
}
