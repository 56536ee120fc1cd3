package com.garrora.monkey.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.stubs.server.ApiServer;
import com.garrora.utils.FileUtils;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The track log: what the app logged in one run waits on the device, and the next start uploads
 * it to the storage that the upload credentials name (logs/), then deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackLogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUser() throws Exception {
        Screens.returningUserLoggedOut();
        UserDataStore.getInstance().setGuiderShown();
    }

    @Test
    public void logsOfTheLastRunReachTheStorageAtTheNextStart() throws Exception {
        ApiServer server = TestServer.get();
        // A run in which the server no longer knows the user's token: the app logs the user out
        // and writes that to its log.
        UserDataStore.getInstance().setToken("eyJhbGciOiJIUzI1NiJ9.eyJzdWIiOjk5fQ.forged");
        Screens.mainScreen();
        Screens.waitFor(() -> !UserDataStore.getInstance().isLoggedIn()
                && !FileUtils.listLogFiles(FileUtils.getLogDir()).isEmpty());
        // the log lines are written on a worker
        Thread.sleep(300);
        List<String> pending = FileUtils.listLogFiles(FileUtils.getLogDir());
        assertEquals(1, pending.size());
        byte[] written = Files.readAllBytes(new File(pending.get(0)).toPath());
        assertTrue(written.length > 0);
        List<String> before = server.storedKeys("logs");

        // The next start: the launcher opens the splash.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        List<String> uploaded = new ArrayList<>();
        Screens.waitFor(() -> {
            try {
                uploaded.clear();
                uploaded.addAll(server.storedKeys("logs"));
                uploaded.removeAll(before);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !uploaded.isEmpty() && !new File(pending.get(0)).exists();
        });
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0), uploaded.get(0).matches("logs/\\d{14}_[0-9a-f]{32}\\.log"));
        try (InputStream in = new URL(server.host() + "oss/" + uploaded.get(0)).openStream()) {
            assertArrayEquals(written, in.readAllBytes());
        }
        assertTrue(FileUtils.listLogFiles(FileUtils.getLogDir()).isEmpty());
    }
}
