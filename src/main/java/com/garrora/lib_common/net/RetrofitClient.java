/*
 * Builds and holds the single HTTP stack for network calls and keeps a per-owner registry of Rx
 * subscriptions. getInstance returns the holder-created singleton, and getRetrofit lazily wraps an
 * OkHttpClient from createOkHttpClient with Gson conversion and RxJava2 call adapters. Every
 * outgoing request passes through signAndProceed, which adds timestamp, trace, device, signature,
 * bearer-token and anonymous-id headers. addDisposable, removeDisposable and disposeAll share one
 * HashMap and are static synchronized, so they all lock on the class object.
 */
package com.garrora.lib_common.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Built on the first getRetrofit call and reused afterwards, so the base URL and client
     * settings are fixed at that point.
     */
    private Retrofit retrofit;
    /**
     * Keyed by owner object; an owner's entry is removed when disposeAll is called for it.
     */
    private HashMap<Object, List<Disposable>> lifecycleDisposables = new HashMap<>();

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 添加订阅
     *
     * @param owner 观察者
     * @param disposable  订阅
     */
    public static synchronized void addDisposable(Object owner, Disposable disposable) {
        // The owner's list is created on its first subscription, so callers never need to register
        // an owner beforehand.
        HashMap<Object, List<Disposable>> disposables = getInstance().lifecycleDisposables;
        List<Disposable> disposableList = disposables.get(owner);
        if (disposableList == null) {
            disposableList = new ArrayList<>();
            disposables.put(owner, disposableList);
        }
        disposableList.add(disposable);
    }

    /**
     * 移除订阅
     *
     * @param owner 观察者
     * @param disposable  订阅
     */
    public static synchronized void removeDisposable(Object owner, Disposable disposable) {
        // An unknown owner is ignored, so removal never throws on a missing key.
        HashMap<Object, List<Disposable>> disposables = getInstance().lifecycleDisposables;
        List<Disposable> disposableList = disposables.get(owner);
        if (disposableList == null) {
            return;
        }
        // The owner's list stays in the map even when it becomes empty; only disposeAll removes
        // the key.
        disposableList.remove(disposable);
    }

    /**
     * 取消订阅
     *
     * @param owner 观察者
     */
    public static synchronized void disposeAll(Object owner) {
        // Disposes every live subscription of the owner and removes the owner's list.
        try {
            // The owner's entry is removed before disposing, so any exception from a dispose call
            // is logged and the owner is not left in the map.
            List<Disposable> disposables = getInstance().lifecycleDisposables.remove(owner);
            if (disposables == null) {
                return;
            }
            for (Disposable disposable : disposables) {
                if ((!disposable.isDisposed())) {
                    disposable.dispose();
                }
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    // 懒汉式
    public Retrofit getRetrofit() {
        // The first call builds the client and fixes the host from AppUtils.getAppHost; later
        // calls return the same instance.
        if (retrofit == null) {
            Gson gson = new GsonBuilder().create();
            retrofit = new Retrofit.Builder()
                    .client(createOkHttpClient())
                    .baseUrl(AppUtils.getAppHost())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static class SingletonHolder {
        /**
         * Class initialisation of the holder creates the instance on first use, and the JVM runs
         * that initialisation only once.
         */
        private static final RetrofitClient instance = new RetrofitClient();
    }

    /**
     * Signs the request and proceeds; requests on different threads run concurrently.
     */
    private Response signAndProceed(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // One trace id is used for both the trace-id header and the signature, so the two stay
        // consistent for the server.
        String traceId = DensityUtils.createTraceId();
        long nowSecond = System.currentTimeMillis() / 1000L;
        String url = request.url().url().toString();

        Request.Builder builder = request.newBuilder();
        builder.method(request.method(), request.body());
        builder.url(url);
        // Shifts local seconds by the stored server offset: a local clock of 1000 with an offset
        // of 30 sends timestamp 1030.
        nowSecond += UserDataStore.getInstance().getTimeDiffer();
        builder.addHeader("timestamp", String.valueOf(nowSecond));//非绝对时间, 需考虑服务器时间差异
        builder.addHeader("trace-id", traceId);
        builder.addHeader("device-id", DensityUtils.getDeviceId());
        // The signature is computed over the incoming request, not the rebuilt one, using the same
        // trace id and adjusted timestamp as the headers.
        builder.addHeader("sign", CryptoUtils.sign(request, AppUtils.getAppSecret(), traceId, nowSecond));
        if (UserDataStore.getInstance().isLoggedIn()) {
            builder.addHeader("Authorization", "Bearer " + UserDataStore.getInstance().getToken());
        }
        // Any failure while reading the analytics anonymous id is caught, so the request still
        // goes out without that header.
        try {
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            if (anonymousId != null) {
                builder.addHeader("anonymous-id", anonymousId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Sends the rebuilt request on to the next interceptor.
        return chain.proceed(builder.build());
    }

    private void setupRxErrorHandler() {
        // Installs a global RxJava handler that discards undelivered errors; it runs again each
        // time a client is built.
        try {
            // 忽略未被处理的 Rx 异常，避免崩溃
            RxJavaPlugins.setErrorHandler(throwable -> {
            });
        } catch (Exception e) {

        }
    }

    public synchronized OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // 连接超时： 网络提供商需要一个初始化时间；这是初始化检测连接的时间，如果超过这个值，会帮助你主动断开连接
        httpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        // 读取时间：请求建立完，就在等待服务端返回最多30秒，如果30秒内没有把数据返回，将终止请求
        httpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so the signer runs first and
        // the inspection and logging interceptors see the signed headers.
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return signAndProceed(chain);
            }
        });
        httpClientBuilder.addInterceptor(new ChuckInterceptor(AppUtils.getAppContext()));

        // Full body logging is enabled only in debug or beta builds.
        if (AppUtils.isDebug() || AppUtils.isBeta()){
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(interceptor);
        }
        // Runs each time a client is built, so every call replaces the global Rx error handler
        // again.
        setupRxErrorHandler();
        return httpClientBuilder.build();
    }
}
