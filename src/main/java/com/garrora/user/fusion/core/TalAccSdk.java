/*
 * Holds the SDK-wide singleton state: the host Application, app id, configs, the server init
 * entity, login time, activity tracking and network availability. init must run first. It stores
 * both configs as JSON in AccStore, then sets up the login manager's heartbeat receiver and
 * restores login state before setting initialized. After that it registers network tracking and
 * writes a session id, and in the main process it fetches the server init config. That config is
 * merged with a cached copy: cached clients and packages are reused when the package md5 matches,
 * and otherwise the package list is fetched; the result is cached and the prefetch loop started.
 * Several getters reload from AccStore when their field is empty.
 */
package com.garrora.user.fusion.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TouristConfig;
import com.garrora.user.fusion.entity.TalAccInitEntity;
import com.garrora.user.fusion.entity.TalAccInitListEntity;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.BaseCallback;
import com.garrora.user.fusion.net.RequestParams;
import com.garrora.user.fusion.util.AccStore;
import com.garrora.user.fusion.util.AppUtils;
import com.garrora.user.fusion.util.LoggerFactory;
import com.garrora.user.fusion.util.Md5Utils;

public class TalAccSdk {
    /**
     * Set only near the end of a successful init; until then the login manager's getters return
     * their defaults.
     */
    private boolean initialized;//是否初始化
    private String appId;
    private Application application;
    private String language;
    private TalAccSdkConfig sdkConfig;
    private TalAccInitEntity initEntity;//接口原始数据及处理过的数据
    /**
     * Only onActivityCreated and onActivityDestroyed are forwarded to these host callbacks.
     */
    private Application.ActivityLifecycleCallbacks externalLifecycleCallbacks;//外部自定义的声明周期监听
    /**
     * Stamped by initSdk and by each login.
     */
    private long loginTime;
    private Activity currentActivity;
    /**
     * Incremented on start and decremented on stop; above zero means some activity is started.
     */
    private int startedActivityCount = 0;
    /**
     * Starts true and is updated by the default network callback on API 24 and above.
     */
    private boolean networkAvailable = true;
    /**
     * Volatile, because getTouristConfig may fill it lazily from the store.
     */
    private volatile TouristConfig touristConfig;//游客配置

    private TalAccSdk() {
    }

    private static TalAccSdk instance;

    /**
     * 获取TalAccSdk实例
     *
     * @return TalAccSdk实例
     */
    public static TalAccSdk getInstance() {
        // Lazily creates the one shared instance with double-checked locking.
        if (null == instance) {
            synchronized (TalAccSdk.class) {
                if (null == instance) {
                    instance = new TalAccSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param appId          当前应用标识
     * @param applicationCtx 当前应用的application实例
     * @param sdkConfig      初始化配置参数实例
     * @deprecated 使用 {@link #init(String, Application, TalAccSdkConfig, TouristConfig)}
     */
    @Deprecated
    public int init(String appId, Application applicationCtx, TalAccSdkConfig sdkConfig) {
        // Uses TouristConfig.getDefault() for the tourist settings.
        return init(appId, applicationCtx, sdkConfig, TouristConfig.getDefault());
    }


    /**
     * 初始化接口
     *
     * @param appId          当前应用标识
     * @param applicationCtx 当前应用的application实例
     * @param sdkConfig      初始化配置参数实例
     * @param touristConfig  游客配置
     */
    public int init(String appId, Application applicationCtx, TalAccSdkConfig sdkConfig, TouristConfig touristConfig) {
        // A second call is a no-op that reports success (0); -1 only for an empty appId or a null
        // application.
        if (initialized) {
            return 0;
        }
        if (TextUtils.isEmpty(appId) || applicationCtx == null) {
            return -1;
        }
        this.appId = appId;
        application = applicationCtx;
        // Registered first, so currentActivity and the started count are tracked from init onward.
        registerLifecycleCallbacks(applicationCtx);
        if (sdkConfig == null) {
            this.sdkConfig = new TalAccSdkConfig();
        } else {
            this.sdkConfig = sdkConfig;
        }
        // A null sdkConfig becomes a default instance; both configs are persisted so getSdkConfig
        // and getTouristConfig can reload them.
        AccStore.getInstance(application).putString("sp_tal_acc_config", JSON.toJSONString(this.sdkConfig));
        this.touristConfig = touristConfig;
        AccStore.getInstance(application).putString("sp_tal_acc_tourist_config", JSON.toJSONString(this.touristConfig));

        // Order matters. The heartbeat receiver must be registered before restoreLoginStatus
        // broadcasts a heartbeat start, and restoreLoginStatus runs while initialized is still
        // false.
        TalAccLoginManager.getInstance().startHeartbeatReceiver();
        TalAccLoginManager.getInstance().restoreLoginStatus();
        initialized = true;
        registerNetworkCallback(application);
        generateSession(application);
        initSdk();
        registerUpdateReceiver();
        return 0;
    }

    private void initSdk() {
        // Main process only; setSdkConfig reruns it, which fetches the server init config again.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            return;
        }
        loginTime = System.currentTimeMillis();
        UmsLogger.getInstance().logSystem(null, "SDKInit", "SDK初始化");
        fetchInitConfig();
    }

    private void registerNetworkCallback(Application application) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // registerDefaultNetworkCallback needs API 24; any failure is printed and
            // networkAvailable keeps its last value.
            if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(
                        new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                LoggerFactory.getLogger("TalFusion").log("network available");
                                networkAvailable = true;
                            }

                            @Override
                            public void onLost(Network network) {
                                super.onLost(network);
                                LoggerFactory.getLogger("TalFusion").log("network lost");
                                networkAvailable = false;
                            }

                            @Override
                            public void onUnavailable() {
                                super.onUnavailable();
                                LoggerFactory.getLogger("TalFusion").log("network unavailable");
                                networkAvailable = false;
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        //api>=21 返回网络回调记录的状态，api<21 主动检测网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return networkAvailable;
        }
        return AppUtils.isNetworkAvailable(application);
    }


    /**
     * 获取更新通讯广播的action
     */
    public String getUpdateAction() {
        // Package-prefixed, so each host app has its own action; saveToken broadcasts it.
        return application.getPackageName() + ".updateTalAcc";
    }

    /**
     * 注册token更新广播（接收后不做处理）
     */
    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getUpdateAction());
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, intentFilter);
    }

    /**
     * 拉取服务端初始化配置
     */
    private void fetchInitConfig() {
        RequestParams requestParams = new RequestParams();
        // Sends the tourist type and auto flags with the init request; a failed request is only
        // logged, in debug mode.
        requestParams.putParam("tourist_type", getTouristConfig().getTouristType());
        requestParams.putParam("tourist_auto", getTouristConfig().getTouristAuto());
        ApiClient.getInstance().postAsync(AccountApiConfig.getInitUrl(), requestParams, new BaseCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null body ends here without touching initEntity or the cache.
                if (response == null) {
                    return;
                }
                TalAccInitEntity local = null;
                TalAccInitEntity serverEntity = null;
                try {
                    // Entity cached by a previous run; a parse failure leaves local null, which
                    // forces the list request below.
                    String localStr = AccStore.getInstance(application).getString("sp_tal_acc_init_config", "");
                    if (!TextUtils.isEmpty(localStr)) {
                        local = JSON.parseObject(localStr, TalAccInitEntity.class);
                    }
                } catch (Exception e) {
                    LoggerFactory.getLogger("").log("获取local entity异常: " + e);
                }

                try {
                    // A parse failure leaves serverEntity null, and the null check below returns
                    // with nothing changed.
                    serverEntity = JSON.parseObject(response.toString(), TalAccInitEntity.class);
                    TalAccSdk.getInstance().getSdkConfig().isDebug();
                } catch (Exception e) {
                    LoggerFactory.getLogger("").log(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
                }

                if (serverEntity == null) {
                    return;
                }
                // Array holder so the nested callback can reach both entities: index 0 is the
                // server entity, index 1 the cached one, which may be null.
                final TalAccInitEntity[] candidates = {serverEntity, local};
                // 包列表md5与本地缓存一致时沿用本地的clients和packages，否则重新拉取包列表
                if (local == null || TextUtils.isEmpty(local.getPkg_md5()) || !local.getPkg_md5().equals(serverEntity.getPkg_md5())) {
                    RequestParams requestParams = new RequestParams();
                    ApiClient.getInstance().postAsync(AccountApiConfig.getInitListUrl(), requestParams, new BaseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            try {
                                TalAccInitListEntity listEntity
                                        = JSON.parseObject(response.toString(), TalAccInitListEntity.class);
                                // The server entity takes the list md5 and appends the listed
                                // packages to its own. On a parse error its md5 is blanked so the
                                // next init fetches again. Either way finally caches it and starts
                                // the service.
                                candidates[0].setPkg_md5(listEntity.getMd5());
                                candidates[0].getPackages().addAll(listEntity.getPackages());
                            } catch (Exception e) {
                                LoggerFactory.getLogger("").log("获取init list异常: " + e);
                                candidates[0].setPkg_md5("");
                            } finally {
                                initEntity = candidates[0];
                                AccStore.getInstance(application).putString("sp_tal_acc_init_config"
                                        , JSON.toJSONString(initEntity));
                                startAccService();
                            }
                        }

                        @Override
                        public void onRequestError(int status, String msg) {
                            super.onRequestError(status, msg);
                            LoggerFactory.getLogger("").log("获取init list on error: " + msg);
                            // On request failure the cached entity is used instead, with its md5
                            // blanked so the next run fetches the list again; if it is null,
                            // getInitEntity later falls back to the store or a new entity.
                            if (candidates[1] != null) {
                                candidates[1].setPkg_md5("");
                            }
                            initEntity = candidates[1];
                            AccStore.getInstance(application).putString("sp_tal_acc_init_config"
                                    , JSON.toJSONString(initEntity));
                            startAccService();
                        }
                    });
                } else {
                    // Matching md5: server fields win, but clients and packages come from the
                    // cached entity, which is non-null because the md5 check passed.
                    initEntity = serverEntity;
                    initEntity.setClients(candidates[1].getClients());
                    initEntity.setPackages(candidates[1].getPackages());
                    AccStore.getInstance(application).putString("sp_tal_acc_init_config"
                            , JSON.toJSONString(initEntity));
                    startAccService();
                }
            }

            @Override
            public void onRequestError(int status, String msg) {
                // Leaves initEntity and the cache as they were.
                if (TalAccSdk.getInstance().getSdkConfig().isDebug()) {
                    Log.e("TalFusion", "onError: 初始化参数与服务端配置不一致");
                }
            }
        });

    }

    private void startAccService() {
        // The prefetch loop is started only in the main process.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            return;
        }
        ((OneKeyLoginManager) SdkHolder.getFusionSdk()).startPrefetchLoop(application);
    }

    /**
     * 获取sdk配置对象
     */
    public TalAccSdkConfig getSdkConfig() {
        try {
            // Reparses the stored JSON on every call, so the stored copy replaces the field, which
            // is used only when nothing is stored or parsing fails.
            String config = AccStore.getInstance(application)
                    .getString("sp_tal_acc_config", "");
            if (!TextUtils.isEmpty(config)) {
                sdkConfig = JSON.parseObject(config, TalAccSdkConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TalFusion", "config = null", e);
        }
        if (sdkConfig == null) {
            Log.e("TalFusion", "config = null");
            // A default with debug and log off goes through setSdkConfig, which persists it and
            // reruns initSdk.
            setSdkConfig(new TalAccSdkConfig().setDebug(false).setLog(false));
        }
        return this.sdkConfig;
    }


    /**
     * 外部调用的设置SDK配置对象方法
     */
    public void setSdkConfig(TalAccSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        // Persisted so later getSdkConfig calls, which read the store first, return this object's
        // values.
        AccStore.getInstance(application).putString("sp_tal_acc_config", JSON.toJSONString(this.sdkConfig));
        initSdk();
    }


    /**
     * 获取当前application实例
     */
    public Application getApplication() {
        return application;
    }


    /**
     * 获取当前appId，接入方使用
     */
    public String getAppId() {
        return appId;
    }


    /**
     * 获取语言设置
     */
    public String getLanguage() {
        String lang = language;
        // An empty or "default" field falls back to the stored value, which itself defaults to
        // "default"; a store exception also leaves "default".
        if (TextUtils.isEmpty(lang) || lang.equals("default")) {
            lang = "default";
            try {
                lang = AccStore.getInstance(application)
                        .getString("sp_tal_acc_language", "default");
            } catch (Exception e) {
            }
        }
        return lang;
    }

    /**
     * 获取SDK配置的logoutReceiver的action
     */
    public String getLogoutAction() {
        // Package-prefixed; registerLogoutReceiver listens for this action, and logout adds type
        // and msg extras.
        return application.getPackageName() + ".talacclogout";

    }

    protected int getTouristMode() {
        return getTouristConfig().getTouristMode();
    }

    protected int getTouristLimit() {
        return getTouristConfig().getTouristLimit();
    }

    /**
     * 获取游客配置
     *
     */
    private TouristConfig getTouristConfig() {
        // Reloads from the store when the field is null. If that also gives null, throws, so
        // getTouristMode and getTouristLimit require a config stored by init.
        if (touristConfig == null) {
            String touristConfigStr = AccStore.getInstance(application).getString("sp_tal_acc_tourist_config", "");
            try {
                touristConfig = JSON.parseObject(touristConfigStr, TouristConfig.class);
            } catch (Exception e) {
                LoggerFactory.getLogger("").log(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
            }

        }
        if (touristConfig == null) {
            throw new IllegalStateException("必须先初始化");
        }
        return touristConfig;
    }

    /**
     * 接入方登出广播监听注册接口
     */
    public void registerLogoutReceiver(BroadcastReceiver logoutReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getLogoutAction());
        application.registerReceiver(logoutReceiver, intentFilter);
    }

    /**
     * The SDK's own callbacks read this field on every event, so it can be set at any time.
     */
    void setLifecycleCallbacks(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        this.externalLifecycleCallbacks = lifecycleCallbacks;
    }

    /**
     * 获取心跳广播的action
     */
    public String getHeartAction() {
        return application.getPackageName() + ".talaccheart";
    }

    public TalAccInitEntity getInitEntity() {
        // Falls back to the cached JSON, defaulting to "{}", and then to a new empty entity, so
        // the result is never null.
        if (initEntity == null) {
            String initEntityStr = AccStore.getInstance(application).getString("sp_tal_acc_init_config", "{}");
            try {
                initEntity = JSON.parseObject(initEntityStr, TalAccInitEntity.class);
            } catch (Exception e) {
                LoggerFactory.getLogger("").log(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
            }
        }
        if (initEntity == null) {
            initEntity = new TalAccInitEntity();
        }
        return initEntity;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // Both created and resumed set currentActivity, so it follows the latest activity
                // to come forward.
                currentActivity = activity;
                if (externalLifecycleCallbacks != null) {
                    externalLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                }
                LoggerFactory.getLogger("TalFusion").log(activity.getClass().getName() + "create");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with onActivityStopped; the count backs isActivityForeground.
                startedActivityCount++;
                LoggerFactory.getLogger("TalFusion").log(activity.getClass().getName() + "start");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                LoggerFactory.getLogger("TalFusion").log(activity.getClass().getName() + "stop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares class names, so destroying any instance of the current activity's class
                // clears currentActivity.
                if (currentActivity != null
                        && activity.getClass().getName().equals(currentActivity.getClass().getName())) {
                    currentActivity = null;
                }
                if (externalLifecycleCallbacks != null) {
                    externalLifecycleCallbacks.onActivityDestroyed(activity);
                }
                LoggerFactory.getLogger("TalFusion").log(activity.getClass().getName() + "destroy");
            }
        });
    }

    /**
     * 判断Activity是否在前台
     */
    public boolean isActivityForeground() {
        return startedActivityCount > 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInitialized() {
        // Logs an error on every call made before init completes.
        if (!initialized) {
            Log.e("TalFusion", "talaccsdk uninit");
        }
        return initialized;
    }


    private void generateSession(Application application) {
        // Main process only: each init stores a new session id, the MD5 of the device id joined
        // with the current milliseconds, under sp_tal_umsagemt_session.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            return;
        }
        String session = Md5Utils.md5(AppUtils.getAccDeviceId() + System.currentTimeMillis());
        AccStore.getInstance(application).putString("sp_tal_umsagemt_session", session);
    }
}
