/*
 * Checks under Robolectric that the application from the manifest starts and points the app host
 * at the test server, that ARouter resolves a registered path to its activity, and that a request
 * through the app's Retrofit client gets a successful ResultEntity while a plain OkHttp request to
 * the same server is refused. The server must be started in @BeforeClass, because TestServer sets
 * the host property that the application reads when Robolectric creates it.
 */
package com.garrora.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.api.CommonApi;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The start (manifest → SophixSubApplication → MonkeyApplication → BaseApplication), ARouter's
 * registration, and a signed request to the replacement server read back through ResultEntity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndNetworkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server, or reuses it, and resets the host property to it before this
        // class's application is created.
        TestServer.get();
    }

    @Test
    public void applicationStartsFromManifestAndSetsUpTheApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixSubApplication);
        // Set by BaseApplication.onCreate, which MonkeyApplication reaches through the stand-in.
        assertEquals(TestServer.get().host(), AppUtils.getAppHost());
        assertTrue(AppUtils.isOnline());
    }

    @Test
    public void routerResolvesRegisteredRoute() {
        Postcard postcard = ARouter.getInstance().build("/common/webActivity");
        // build only records the path; completion looks it up in ARouter's loaded route table and
        // fills in the destination class.
        LogisticsCenter.completion(postcard);
        assertEquals(WebActivity.class, postcard.getDestination());
    }

    @Test
    public void signedRequestIsAnsweredInTheEnvelope() throws Exception {
        // The API comes from the app's own Retrofit instance, so it carries what that client adds
        // to each request; the OkHttpClient below carries none of it.
        CommonApi api = RetrofitClient.getInstance().getRetrofit().create(CommonApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DensityUtils.getDeviceId());
        params.put("device_name", "测试 手机");
        params.put("channel", "online");
        // blockingFirst waits on the test thread for the first emission, so the checks below see
        // the parsed envelope; a failed call throws here instead.
        ResultEntity<LaunchEntity> result = api.clientLaunch(params).blockingFirst();
        assertEquals(0, result.getErrorCode());
        assertFalse(result.getData().isTal_login());
        // Server time is in seconds, so the local clock is divided by 1000 before comparing; for
        // example, 1002 against 1000 passes, but 1006 would not.
        assertTrue(Math.abs(result.getServerTime() - System.currentTimeMillis() / 1000) < 5);

        // Without the app's signature the same server refuses.
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(AppUtils.getAppHost() + "system/cloudcontrol")
                .header("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .header("trace-id", "t1").header("device-id", "d1").header("sign", "0")
                .build()).execute();
        assertEquals(400, response.code());
        // The refusal body is parsed as a raw ResultEntity only to read its error code.
        assertEquals(102001, new Gson().fromJson(response.body().string(), ResultEntity.class).getErrorCode());
    }
}
