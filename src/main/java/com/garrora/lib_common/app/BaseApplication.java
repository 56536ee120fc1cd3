package com.garrora.lib_common.app;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.arouter.RouterDelegate;
import com.garrora.imageloader.ImageLoaderDelegate;
import com.garrora.lib_share.ShareDelegate;
import com.garrora.module_login.LoginApplication;
import com.garrora.utils.AppUtils;
import com.garrora.utils.IApplicationDelegate;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * desc: 应用基类
 * Sets up what every module relies on, in this order: environment and keys (AppUtils), the event
 * bus (before any module registers on it), analytics, the module delegates, the router. Each
 * module's IApplicationDelegate is driven from this application's own callbacks.
 */
public abstract class BaseApplication extends Application {

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    /**
     * Filled once in onCreate. Every lifecycle callback walks it in this order.
     */
    private final List<IApplicationDelegate> delegates = new ArrayList<>();

    /**
     * 渠道号
     */
    public abstract String getChannel();

    /**
     * The module delegates, one line each; RouterDelegate first, since it must run before
     * ARouter.init.
     */
    private void createDelegates() {
        delegates.add(new RouterDelegate());
        delegates.add(new ImageLoaderDelegate());
        delegates.add(new LoginApplication());
        delegates.add(new ShareDelegate());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each step depends on the one before: keys and host before anything networks, the bus
        // before delegates register, and delegates before the router.
        initEnv();
        initEventBus();
        initSensorsData();
        createDelegates();
        for (IApplicationDelegate delegate : delegates) {
            delegate.onCreate();
        }
        // Runs after the delegates because RouterDelegate must do its work before ARouter.init.
        initRouter();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationDelegate delegate : delegates) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationDelegate delegate : delegates) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplicationDelegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

    /**
     * The build type comes first; outside online builds the environment stored by the debug
     * tool's ToggleEnvActivity replaces it. Then the keys and the API host.
     */
    private void initEnv() {
        // With the property unset the app starts as online, and the debug tool's stored choice is
        // then ignored.
        AppUtils.initBuildType(this, System.getProperty(EnvConfig.BUILD_TYPE_PROPERTY, "online"));
        if (!AppUtils.isOnline()) {
            AppUtils.initBuildType(this, UserDataStore.getInstance().getBuildType());
        }
        AppUtils.init(this, EnvConfig.APP_KEY, EnvConfig.APP_SECRET, EnvConfig.APP_ID,
                System.getProperty(EnvConfig.HOST_PROPERTY, ""));
    }

    /**
     * There is no analytics collector here: events stay on the device.
     */
    private void initSensorsData() {
        SAConfigOptions options = new SAConfigOptions("");
        // SDK logging is on only outside online builds.
        options.enableLog(!AppUtils.isOnline());
        SensorsDataAPI.startWithConfigOptions(this, options);
    }

    /**
     * ARouter can't scan the dex files here, so the route classes of the build are registered the
     * way its build plugin does, through LogisticsCenter's register(String), before init.
     */
    private void initRouter() {
        try {
            // register is not public, so it is reached by reflection. Any failure is only logged,
            // and ARouter.init still runs.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : findRouteClasses()) {
                register.invoke(null, className);
            }
        } catch (Exception e) {
            LogUtils.logError("ARouter register error", e);
        }
        ARouter.init(this);
    }

    /**
     * The ARouter$$Root$$…, ARouter$$Providers$$… and ARouter$$Interceptors$$… classes in the
     * routes package of the class path, ARouter's own among them.
     */
    private Set<String> findRouteClasses() throws Exception {
        // The TreeSet drops names found on several class path entries and registers them in name
        // order.
        Set<String> names = new TreeSet<>();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        Enumeration<URL> urls = BaseApplication.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // Only directory and jar entries are scanned; resources with any other protocol are
            // skipped.
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    for (String file : files) {
                        addRouteClass(names, file);
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(dir + "/")) {
                        // Entries in subpackages keep a "sub/" prefix here, so addRouteClass's
                        // startsWith test rejects them.
                        addRouteClass(names, name.substring(dir.length() + 1));
                    }
                }
            }
        }
        return names;
    }

    private static void addRouteClass(Set<String> names, String file) {
        if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$")
                || file.startsWith("ARouter$$Providers$$") || file.startsWith("ARouter$$Interceptors$$"))) {
            // For example, "ARouter$$Root$$app.class" becomes
            // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
            names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
        }
    }

    /**
     * The default bus outlives a re-created application in one process (tests): it is kept then.
     */
    private void initEventBus() {
        try {
            // installDefaultEventBus throws EventBusException when a default bus already exists;
            // that case is caught below.
            EventBus.builder()
                    .logNoSubscriberMessages(!AppUtils.isOnline())
                    .sendNoSubscriberEvent(false)
                    .throwSubscriberException(AppUtils.isDebug())
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            LogUtils.logInfo("EventBus default instance kept");
        }
    }
}
