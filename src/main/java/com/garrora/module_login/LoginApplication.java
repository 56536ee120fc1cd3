/*
 * Login module's application lifecycle delegate. onCreate configures and initializes the account
 * SDK, registers a logout broadcast receiver that turns kick-out broadcasts into a KickoutEvent,
 * and then subscribes this object to the EventBus. The two EventBus handlers pass this class's
 * logout or kick-out code to the SDK config source. A KickoutEvent raised by the receiver comes
 * back to this class's own handler. onTerminate removes the subscription.
 */
package com.garrora.module_login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.garrora.eventbus.events.KickoutEvent;
import com.garrora.eventbus.events.LogoutEvent;
import com.garrora.lib_common.app.EnvConfig;
import com.garrora.track.log.TrackManager;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.core.TalAccSdk;
import com.garrora.utils.AppUtils;
import com.garrora.utils.IApplicationDelegate;
import com.garrora.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>描述：登录模块的Application生命周期代理</p>
 * 本类负责初始化账号SDK，并处理登出、踢出事件.<br/>
 */
@Keep
public class LoginApplication implements IApplicationDelegate {


    private static final int TYPE_KICK_OUT = 9271;//踢出
    private static final int TYPE_LOGIN_OUT = 9272;//正常登出

    @Override
    public void onCreate() {
        TalAccSdkConfig talAccSdkConfig = new TalAccSdkConfig();
        // Debug mode and SDK logging are both on exactly when the environment is not the online
        // one.
        talAccSdkConfig.setDebug(!EnvConfig.isOnlineEnv())
                .setLog(!EnvConfig.isOnlineEnv());

        Application application = (Application) AppUtils.getAppContext();
        // An init failure is caught so app startup goes on. The error text goes to tracking and to
        // the log, and the receiver below is still registered on the same SDK instance.
        try {
            TalAccSdk.getInstance().init("YOUR_APP_ID", application,talAccSdkConfig);
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg",e.toString());
            TrackManager.getInstance().writeEvent(map, "ERROR", "login_init_error");
            LogUtils.logError(e.toString());
        }

        TalAccSdk.getInstance().registerLogoutReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    int type = intent.getIntExtra("type",-1);
                    // Only a broadcast whose action equals the SDK's logout action and whose type
                    // extra is 11104 raises a KickoutEvent. Any other broadcast, including one
                    // with no type extra (read as -1), is only logged and tracked.
                    if(TalAccSdk.getInstance().getLogoutAction().equals(intent.getAction())){
                        if(type==11104){//被踢登出
                            EventBus.getDefault().post(new KickoutEvent(AppUtils.getAppContext().getString(R.string.app_logout)));
                            LogUtils.logInfo("========KickoutEvent"+intent.getAction());
                        }
                    }
                    LogUtils.logInfo("========registLogoutBroadcast " + intent.getAction()+"  "+type);
                    // Every broadcast that reaches this point is tracked as a warning with its
                    // action and type, whether or not it raised a KickoutEvent.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action",intent.getAction());
                    map.put("type",type+"");
                    TrackManager.getInstance().writeEvent(map, "WARNING", "tal_kickout");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Registered last, so the handlers below only receive events posted after onCreate has
        // finished. It pairs with the unregister in onTerminate.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        SdkHolder.getConfigSource().isValidType(TYPE_LOGIN_OUT);
    }

    /**
     * Also receives the KickoutEvent posted by the logout receiver above, so a broadcast with type
     * 11104 ends up passing TYPE_KICK_OUT to the config source on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KickoutEvent event) {
        SdkHolder.getConfigSource().isValidType(TYPE_KICK_OUT);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
