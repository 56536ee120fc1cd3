/*
 * Uploads a local file with an HTTP PUT through one shared OkHttp client and reports the resulting
 * URL or an error code to a callback. init stores the credential entity that upload reads, and
 * until then every upload fails at once with code 1. Each enqueued call is kept in a locked list
 * from enqueue until its callback runs, so cancel can stop all in-flight uploads. Both OkHttp
 * callbacks first remove their call, then map the outcome to a code and hand it to post.
 */
package com.garrora.alioss;

import android.os.Handler;
import android.os.Looper;

import com.garrora.alioss.callback.StringResultCallback;
import com.garrora.lib_common.entity.OssEntity;
import com.garrora.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传（替代阿里云OSS）。
 * Stand-in for the Alibaba OSS client: the file is sent with PUT to
 * AppUtils.getAppHost() + "oss/" + key on the replacement server, which keeps it and serves it
 * back at that URL. Callbacks run on the main thread. Error codes: 1 no or rejected credentials,
 * 4 network unavailable, 5 timeout, 2 any other failure.
 */
public class OssUploader {

    /**
     * One client serves every upload, so connections and dispatcher threads are shared; a stalled
     * upload waits up to 15 s to connect and 30 s per write or read before onFailure sees a
     * SocketTimeoutException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Calls still in flight. Every access locks the list itself, because OkHttp callbacks run on
     * its own threads while cancel may come from any thread.
     */
    private final List<Call> calls = new ArrayList<>();
    private OssEntity entity;

    public static OssUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        private static OssUploader instance = new OssUploader();
    }

    private OssUploader() {
    }

    /**
     * 用STS凭证初始化。
     */
    public void init(OssEntity entity) {
        this.entity = entity;
    }

    public boolean isInitialized() {
        return entity != null;
    }

    /**
     * 上传文件，成功时回调文件的URL。
     *
     * @param path     oss目录
     * @param name     文件名
     * @param filePath 本地文件路径
     */
    public void upload(String path, String name, String filePath, final StringResultCallback callback) {
        // Read the field once, so a concurrent init can't swap the entity between the null check
        // and the token read below.
        final OssEntity current = entity;
        if (current == null) {
            post(callback, 1, "oss not initialized", null);
            return;
        }
        // Joins path and name with exactly one slash: ("img", "a.png") and ("img/", "a.png") both
        // give the key "img/a.png".
        String key = path.endsWith("/") ? path + name : path + "/" + name;
        final String url = AppUtils.getAppHost() + "oss/" + key;
        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
        // The token header is optional; without a token the request goes out with no credential
        // header at all.
        if (current.getSecurityToken() != null) {
            builder.header("x-oss-security-token", current.getSecurityToken());
        }
        final Call call = client.newCall(builder.build());
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removing first keeps finished calls out of the list even when the result is
                // dropped just below.
                remove(call);
                // A cancelled upload reports nothing: the caller that cancelled handles it.
                if (call.isCanceled()) {
                    return;
                }
                // The most specific match wins. A read stalled past 30 s gives 5, an unresolvable
                // host or refused connection gives 4, and anything else keeps 2.
                int code = 2;
                if (e instanceof SocketTimeoutException) {
                    code = 5;
                } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
                    code = 4;
                }
                post(callback, code, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                remove(call);
                // Only the status is used, so the body is closed at once to free the connection;
                // code() and message() stay readable after close.
                response.close();
                if (response.isSuccessful()) {
                    post(callback, 0, null, url);
                } else if (response.code() == 401 || response.code() == 403) {
                    post(callback, 1, response.message(), null);
                } else {
                    post(callback, 2, "http " + response.code(), null);
                }
            }
        });
    }

    /**
     * 取消所有进行中的上传。
     */
    public void cancel() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private void remove(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /**
     * Success is signalled only by a non-null url, so every error path must pass null for url. A
     * null callback drops the result silently.
     */
    private void post(final StringResultCallback callback, final int code, final String msg, final String url) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    callback.onSuccess(url);
                } else {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
