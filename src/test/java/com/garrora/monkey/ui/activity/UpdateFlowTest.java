/*
 * Publishes newer releases on the shared test server and drives the main screen's update dialog,
 * the download screen and the main screen's handling of its result. Each test publishes through
 * publish, which records the release so that withdrawReleases removes it afterwards. The bytes on
 * disk are compared with bytes fetched again from the release's package URL. A release limited to
 * listed device ids must be offered only when this device's id is among them.
 */
package com.garrora.monkey.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.update.dialog.UpdateDialog;
import com.garrora.update.ui.activity.DownloadActivity;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update job: when the server has published a newer release, the main screen offers it; the
 * user chooses to update, the package is downloaded from the server and checked against its MD5,
 * and the result comes back to the main screen (request 272), which hands the file to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /**
     * The server is shared by every test of the run, so each release is kept here and withdrawn
     * after the test; a release left behind would be offered again to later tests.
     */
    private final java.util.List<SessionEndpoints.Release> published = new java.util.ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void onWifi() throws Exception {
        // Each test starts from the same logged-out returning user, and on Wi-Fi.
        Screens.returningUserLoggedOut();
        Screens.onWifi();
    }

    @After
    public void withdrawReleases() throws Exception {
        for (SessionEndpoints.Release release : published) {
            SessionEndpoints.of(TestServer.get()).withdraw(release);
        }
    }

    /** Publishes release 1.1.0 (version code 2) with a package of 300 KB. */
    private SessionEndpoints.Release publish(int status, String deviceIds) throws Exception {
        // 300 × 1024 = 307200 bytes, filled by repeating the 13-byte phrase (index i takes text[i
        // % 13], so byte 13 starts it again); the content is not zeros, so a partial or misplaced
        // write shows in the byte comparisons.
        byte[] pkg = new byte[300 * 1024];
        byte[] text = "monkey 1.1.0 ".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < pkg.length; i++) {
            pkg[i] = text[i % text.length];
        }
        // The returned Release carries the packageMd5 and packageUrl that the checks below use.
        SessionEndpoints.Release release = SessionEndpoints.of(TestServer.get())
                .publish("", 2, "1.1.0", "新增竖式练习", status, deviceIds, false, pkg);
        published.add(release);
        return release;
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        SessionEndpoints.Release release = publish(2, null);
        MainActivity main = Screens.mainScreen().get();

        Dialog[] dialog = new Dialog[1];
        // Polls until the latest dialog is an UpdateDialog; the one-slot array lets the lambda
        // hand the dialog back, since it may only capture effectively final locals.
        Screens.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof UpdateDialog);
        assertTrue(dialog[0] instanceof UpdateDialog);
        // The title shows the published version name "1.1.0" after a V.
        assertEquals("发现新版本V1.1.0", ((TextView) dialog[0].findViewById(com.garrora.update.R.id.tv_update_title)).getText().toString());
        assertEquals("新增竖式练习", ((TextView) dialog[0].findViewById(com.garrora.update.R.id.update_info)).getText().toString());

        // The user taps update: the download screen opens for result 272.
        dialog[0].findViewById(com.garrora.update.R.id.btnUpdate).performClick();
        // The result request must come from the main screen itself, so that its result comes back
        // there with code 272.
        ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(download);
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(272, download.requestCode);

        // The download screen is built from the same intent; it downloads the package and finishes
        // itself, which waitFor polls for.
        DownloadActivity downloading = Robolectric.buildActivity(DownloadActivity.class, download.intent).setup().get();
        Screens.waitFor(downloading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(downloading).getResultCode());
        Intent result = shadowOf(downloading).getResultIntent();
        File file = new File(result.getStringExtra("targetFile"));
        // The saved file must match, byte for byte, what the server serves at the package URL.
        assertArrayEquals(Files.readAllBytes(file.toPath()), downloadedFromServer(release));
        assertEquals(release.packageMd5, result.getStringExtra("fileMD5"));

        // Back on the main screen the checked file goes to the installer.
        while (Screens.nextStarted() != null) {
            // what was started before (the download screen)
        }
        // Delivers the download's result to the main screen as if the download screen had
        // returned, which must make it start the installer.
        shadowOf(main).receiveResult(download.intent, Activity.RESULT_OK, result);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package goes out as a content URI under the app's provider authority that ends with
        // the downloaded file's name.
        assertTrue(install.getData().toString(), install.getData().toString()
                .startsWith("content://com.garrora.monkey.provider/") && install.getData().toString().endsWith(file.getName()));
    }

    @Test
    public void anOlderLongerFileWhereThePackageGoesIsReplacedWhole() throws Exception {
        SessionEndpoints.Release release = publish(2, null);
        MainActivity main = Screens.mainScreen().get();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(com.garrora.update.R.id.btnUpdate).performClick();
        Intent download = shadowOf(main).getNextStartedActivityForResult().intent;
        // The package's path on the device is named by its MD5, so the file written here sits
        // exactly where the download will write.
        File target = new File(FileUtils.getApkFilePath(release.packageMd5));
        target.getParentFile().mkdirs();
        // A 400 KB zero-filled file is longer than the 300 KB package; a download that only
        // overwrote the start would leave 100 KB of zeros and fail the comparison below.
        Files.write(target.toPath(), new byte[400 * 1024]);

        DownloadActivity downloading = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        Screens.waitFor(downloading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(downloading).getResultCode());
        assertArrayEquals(downloadedFromServer(release), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void releaseForChosenDevicesIsOfferedOnlyToThem() throws Exception {
        // Neither listed id is this device's id, so this release must not be offered.
        publish(1, "device-a,device-b");
        Screens.mainScreen();
        // The home tab's pop-up ad comes up instead, which it does only when no update is shown.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // Now this device's id is in the list, so the next start of the main screen must offer the
        // update.
        publish(1, "device-a," + DensityUtils.getDeviceId());
        Screens.mainScreen();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    private static byte[] downloadedFromServer(SessionEndpoints.Release release) throws Exception {
        // Reads the package straight from the server's URL, apart from the app's download, to get
        // the expected bytes.
        try (java.io.InputStream in = new java.net.URL(release.packageUrl).openStream()) {
            return in.readAllBytes();
        }
    }
}
