/*
 * Drives the About screen of a logged-in user through the real screens against the shared test
 * server. Each test reaches About from the mine tab's settings and then taps rows found by their
 * visible titles. One test publishes a newer release on the server and checks the offer dialog,
 * the version row's labels and the download start. A release published during a test is withdrawn
 * after it, so the other test's check finds none.
 */
package com.garrora.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.mine.ui.fragment.MineLoggedInTest;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.update.dialog.UpdateDialog;
import com.garrora.update.ui.activity.DownloadActivity;
import com.garrora.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * About, from the mine tab's settings: the version, the silent check on open, the manual check
 * that offers a newer release and downloads it or says the app is the newest, the legal pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Release published by the running test, or null; JUnit makes a fresh instance per test, so it
     * starts null each time and is set only by the update test.
     */
    private SessionEndpoints.Release published;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    /**
     * Every test starts as a returning, logged-out user on Wi-Fi; the mounted storage state is set
     * through Robolectric's ShadowEnvironment.
     */
    @Before
    public void onWifi() throws Exception {
        Screens.returningUserLoggedOut();
        Screens.onWifi();
        // and its storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void withdraw() throws Exception {
        // Only the update test publishes, so for the other test nothing is withdrawn and the
        // server's releases stay as they were.
        if (published != null) {
            SessionEndpoints.of(TestServer.get()).withdraw(published);
        }
    }

    /** Logs in, opens the mine tab's settings and there 关于我们. */
    private static AboutActivity about(String phone) throws Exception {
        // Each caller passes its own phone, so one test's login does not carry over into the next.
        Screens.logIn(phone, 1, 2);
        MainActivity main = Screens.mainScreen().get();
        Intent settingsOpened = MineLoggedInTest.opens(MineLoggedInTest.row(MineLoggedInTest.mineTab(main), "设置"));
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, settingsOpened).setup().get();
        Intent aboutOpened = MineLoggedInTest.opens(row(settings, "关于我们"));
        // The 关于我们 row must start AboutActivity; anything else fails here, before Robolectric
        // builds it.
        assertEquals(AboutActivity.class.getName(), aboutOpened.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, aboutOpened).setup().get();
    }

    @Test
    public void manualCheckOffersTheNewerReleaseAndDownloadsIt() throws Exception {
        AboutActivity about = about("13800001208");
        QZOneLineView version = row(about, "当前版本");
        assertEquals(AppUtils.getVersionName(), label(version, com.garrora.lib_common.R.id.tv_right_label));

        // Published only after About is open, so the version row's tap is what is expected to find
        // it.
        published = SessionEndpoints.of(TestServer.get()).publish("", 2, "1.1.0", "新增竖式练习", 2, null, false, new byte[2048]);
        version.performClick();
        // waitFor returns when the check's dialog is the latest one; the assertTrue below reports
        // the case where the wait ran out.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpdateDialog);
        assertEquals("发现新版本V1.1.0", ((TextView) offer.findViewById(com.garrora.update.R.id.tv_update_title)).getText().toString());
        // Besides showing the dialog, the check rewrites both labels of the version row with the
        // offered version.
        assertEquals("发现新版本", label(version, com.garrora.lib_common.R.id.tv_label));
        assertEquals("点击更新到1.1.0", label(version, com.garrora.lib_common.R.id.tv_right_label));

        offer.findViewById(com.garrora.update.R.id.btnUpdate).performClick();
        // Robolectric records the start instead of launching it, so the test reads the intent and
        // request code back from the activity's shadow.
        ShadowActivity.IntentForResult download = shadowOf(about).getNextStartedActivityForResult();
        assertNotNull(download);
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(272, download.requestCode);
    }

    @Test
    public void manualCheckSaysSoWhenTheAppIsTheNewest() throws Exception {
        AboutActivity about = about("13800001209");
        // Cleared so the wait below can only end on a toast raised by this tap, not one left from
        // login or opening the screens.
        ShadowToast.reset();
        row(about, "当前版本").performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The legal pages open in the web screen.
        Intent agreement = MineLoggedInTest.opens(row(about, "用户协议"));
        // Each legal row starts the web screen and passes its page in the url extra.
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://static.example/pages/agreement.html", agreement.getStringExtra("url"));
        Intent privacy = MineLoggedInTest.opens(row(about, "隐私政策"));
        assertEquals("https://static.example/pages/privacy.html", privacy.getStringExtra("url"));
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the screen with that title. */
    private static QZOneLineView row(android.app.Activity screen, String title) {
        // Searches the whole window for the title, then climbs parents until a QZOneLineView; the
        // title must lie inside one, since the loop stops only there.
        View found = Screens.withText(screen.getWindow().getDecorView(), title);
        assertNotNull("no row " + title, found);
        while (!(found instanceof QZOneLineView)) {
            found = (View) found.getParent();
        }
        return (QZOneLineView) found;
    }
}
