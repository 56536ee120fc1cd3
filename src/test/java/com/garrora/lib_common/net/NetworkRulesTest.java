package com.garrora.lib_common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrora.lib_common.entity.ConfigEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.net.api.CommonApi;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.retrofit.callback.NetworkErrors;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.monkey.TestServer;
import com.garrora.stubs.server.ApiServer;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.stubs.server.Tokens;
import com.garrora.utils.UserDataStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The rules the app's requests rest on, through ApiRepository/BaseRequest as presenters use them,
 * against the replacement server: an expired token is refreshed and the request retried; a clock
 * too far off the server's is synced and the request retried; a refusal or a network failure
 * reaches ResultCallback.onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept so that tests can set the server's clock and issue tokens.
        server = TestServer.get();
    }

    @After
    public void logOutAndResetClocks() {
        // Clears the stored token and both clock offsets, so that a skew or a token from one test
        // never reaches the next.
        UserDataStore.getInstance().clearUserData();
        UserDataStore.getInstance().setTimeDiffer(0);
        server.setClockOffset(0);
    }

    // Retries

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        SessionEndpoints.Account account = SessionEndpoints.of(server).register("13800000001", "小明", 1, 2);
        // Signed in two hours and a minute ago: expired (101002), still within its refresh time.
        long issuedAt = server.now() - Tokens.TTL - 60;
        String expired = (String) server.tokens().issue(account.id, issuedAt).get("access_token");
        UserDataStore.getInstance().setToken(expired);
        // The stored expiry matches the token's, and it is already past, as the app would have
        // saved it.
        UserDataStore.getInstance().setTokenExpired(issuedAt + Tokens.TTL);

        Outcome<UserInfoEntity> outcome = new Outcome<>();
        new ApiRepository(this).fetchUserInfo(outcome);
        outcome.await();

        assertEquals("小明", outcome.success().getData().getNickname());
        // The retry stored a new token whose expiry lies after the server's current time.
        assertNotEquals(expired, UserDataStore.getInstance().getToken());
        assertTrue(UserDataStore.getInstance().getTokenExpired() > server.now());
    }

    @Test
    public void clockTooFarOffIsSyncedFromServerTimeAndTheRequestRetried() throws Exception {
        // The server's clock runs 1000 s ahead of the device's (more than MAX_SKEW): 102002.
        server.setClockOffset(1000);

        Outcome<ConfigEntity> outcome = new Outcome<>();
        new ApiRepository(this).fetchConfig(outcome);
        outcome.await();

        assertEquals(0, outcome.success().getErrorCode());
        // The stored difference must be within 2 s of 1000, allowing for seconds that pass during
        // the request.
        assertEquals(1000, UserDataStore.getInstance().getTimeDiffer(), 2);
    }

    // Failures

    @Test
    public void errorEnvelopeReachesOnFailureWithCodeMessageAndTraceId() throws Exception {
        SessionEndpoints.Account account = SessionEndpoints.of(server).register("13800000002", "小红", 1, 2);
        UserDataStore.getInstance().setToken((String) SessionEndpoints.of(server).signIn(account).get("access_token"));

        // Not a long-course student: the server answers 104001 in the envelope.
        Outcome<LongCourseInfoEntity> outcome = new Outcome<>();
        new ApiRepository(this).fetchLongCourseInfo(account.id, outcome);
        outcome.await();

        assertEquals(104001, outcome.code);
        assertEquals("不是长期班学员", outcome.message);
        // The server echoes the trace id the app sent (DensityUtils.createTraceId: 32 hex digits).
        assertTrue("trace id: " + outcome.traceId, outcome.traceId.matches("[0-9a-f]{32}"));
    }

    @Test
    public void refusedConnectionReachesOnFailureAsNetworkError() throws Exception {
        int port;
        // A port bound and then closed at once has nothing listening, so connecting to it is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // Keeps the app's client settings and changes only the base URL.
        CommonApi unreachable = RetrofitClient.getInstance().getRetrofit().newBuilder()
                .baseUrl("http://127.0.0.1:" + port + "/").build().create(CommonApi.class);

        // The subscription every repository makes, to a port where nothing listens.
        Outcome<ConfigEntity> outcome = new Outcome<>();
        // The instance initializer subscribes at construction, as a repository method would.
        new BaseRequest(this) {
            {
                subscribeSingle(unreachable.getCloudControl(), outcome);
            }
        };
        outcome.await();

        // 103 is the code the app gives network failures, with the message "网络不可用".
        assertEquals(103, outcome.code);
        assertEquals("网络不可用", outcome.message);
        assertTrue(NetworkErrors.isNetworkError(outcome.code));
    }

    /** What a ResultCallback was told; await() runs the main looper until it has been told. */
    private static class Outcome<T> implements ResultCallback<T> {
        /**
         * Volatile so that await sees a callback made on another thread. The other fields are
         * written before done, so they are visible once done reads true.
         */
        volatile boolean done;
        ResultEntity<T> result;
        String message;
        int code;
        String traceId;

        @Override
        public void onSuccess(ResultEntity<T> result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(String message, int code, String traceId) {
            this.message = message;
            this.code = code;
            this.traceId = traceId;
            done = true;
        }

        ResultEntity<T> success() {
            // On a failed outcome this fails with the failure's code and message.
            assertTrue("onFailure: " + code + " " + message, result != null);
            return result;
        }

        void await() throws InterruptedException {
            // Gives up after 10 s and fails with "no answer".
            long end = System.currentTimeMillis() + 10_000;
            shadowOf(Looper.getMainLooper()).idle();
            while (!done && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
        }
    }
}
