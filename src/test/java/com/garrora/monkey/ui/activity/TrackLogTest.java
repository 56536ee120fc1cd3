package com.garrora.monkey.ui.activity;

import static org.junit.Assert.assertFalse;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        // The token is three-part but signed with a signature this server cannot verify, so the
        // server rejects it.
        Screens.mainScreen();
        Screens.waitFor(() -> !UserDataStore.getInstance().isLoggedIn()
                && !FileUtils.listLogFiles(FileUtils.getLogDir()).isEmpty());
        // each logged event is a file of its own, written at once on a worker; a busy machine can log more
        List<String> pending = FileUtils.listLogFiles(FileUtils.getLogDir());
        // A file can exist before its contents land. Wait until each has bytes, or an empty string
        // would be compared below.
        Screens.waitFor(() -> pending.stream().allMatch(file -> new File(file).length() > 0));
        Set<String> written = new HashSet<>();
        for (String file : pending) {
            written.add(new String(Files.readAllBytes(new File(file).toPath())));
        }
        assertFalse(written.contains(""));
        // Keys already stored by other tests on the shared server are removed from the uploaded
        // list below.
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
                // A failure reading the store ends the wait as a test failure.
                throw new AssertionError(e);
            }
            // Done once there are at least as many new keys as pending files and every local file
            // is gone. More keys are allowed, since more can be logged.
            return uploaded.size() >= pending.size() && pending.stream().noneMatch(file -> new File(file).exists());
        });
        Set<String> stored = new HashSet<>();
        for (String key : uploaded) {
            // Each key matches logs/, 14 digits, an underscore, 32 lowercase hex characters and
            // .log.
            assertTrue(key, key.matches("logs/\\d{14}_[0-9a-f]{32}\\.log"));
            try (InputStream in = new URL(server.host() + "oss/" + key).openStream()) {
                stored.add(new String(in.readAllBytes()));
            }
        }
        // containsAll rather than equality: the upload may include logs written after the
        // snapshot.
        assertTrue(stored.containsAll(written));
        for (String file : pending) {
            assertFalse(file, new File(file).exists());
        }
    }
}
