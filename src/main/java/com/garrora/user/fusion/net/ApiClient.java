/*
 * Process-wide singleton around one OkHttpClient. postAsync builds a form body and adds the common
 * headers, then the caller's headers. It derives a per-call client with the request's timeouts,
 * enqueues the call, and posts every outcome to the BaseCallback through a main-looper Handler.
 * Because the caller's headers are applied last with header(), a caller header with the same name
 * replaces a common one.
 */
package com.garrora.user.fusion.net;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.user.fusion.core.TalAccSdk;
import com.garrora.user.fusion.util.AccStore;
import com.garrora.user.fusion.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号接口的 HTTP 客户端
 * Posts the parameters as a form and reads the answer in the server's envelope (error_code,
 * error_msg, data): error_code 0 hands data to onSuccess, any other code goes to onServerError; no
 * answer, or one that isn't the envelope, goes to onRequestError. Every callback runs on the main
 * thread. Each request carries the app id ("client-id"), the SDK's device id ("device-id") and,
 * unless the request sets its own Cookie, the stored account token as the "tal_token" cookie.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * Base client; the per-call copies made with newBuilder share its connection pool and
     * dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void postAsync(String url, RequestParams params, final BaseCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            // A null value is sent as an empty field instead of being passed to the builder.
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        addCommonHeaders(request, params);
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // Per-call copy carrying this request's timeouts; with the RequestParams defaults that is
        // 10000 ms for connect and for read.
        OkHttpClient call = client.newBuilder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(params.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        call.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No response at all: status -1 with the exception's message.
                        callback.onRequestError(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Status is read before the body is consumed. It is reported when the body is not
                // the envelope; for example, an HTML 502 page gives onRequestError(502, "HTTP
                // 502").
                final int status = response.code();
                JSONObject answer = null;
                try {
                    // Runs on OkHttp's worker thread. A non-2xx status that still carries an
                    // envelope goes on to the error_code check like any other.
                    answer = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    // not the envelope: reported as a request error below
                } finally {
                    // In finally, so the response is released even when reading or parsing fails.
                    response.close();
                }
                // Copied into a final local because the Runnable can only capture effectively
                // final variables, and answer is reassigned above.
                final JSONObject envelope = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (envelope == null || !envelope.has("error_code")) {
                            callback.onRequestError(status, "HTTP " + status);
                            return;
                        }
                        // Gives -1 when error_code is present but not numeric, and that then
                        // counts as a server refusal.
                        int code = envelope.optInt("error_code", -1);
                        if (code == 0) {
                            Object data = envelope.opt("data");
                            // Both a missing data key and a JSON null reach onSuccess as Java
                            // null.
                            callback.onSuccess(data == JSONObject.NULL ? null : data);
                        } else {
                            callback.onServerError(code, envelope.optString("error_msg"));
                        }
                    }
                });
            }
        });
    }

    private void addCommonHeaders(Request.Builder request, RequestParams params) {
        Application application = TalAccSdk.getInstance().getApplication();
        // Until the SDK has an Application, no common header is added, not even device-id.
        if (application == null) {
            return;
        }
        String appId = TalAccSdk.getInstance().getAppId();
        if (appId != null) {
            request.header("client-id", appId);
        }
        request.header("device-id", AppUtils.getAccDeviceId());
        String token = AccStore.getInstance(application).getString("sp_tal_acc_token", "");
        if (!TextUtils.isEmpty(token) && !params.getHeaders().containsKey("Cookie")) {
            request.header("Cookie", "tal_token=" + token);
        }
    }
}
