/*
 * Keeps the account login state (status code, token, id and token type) in volatile fields
 * mirrored to AccStore, and answers the ConfigSource queries from the stored copy, with the field
 * only as fallback. login and the tourist-login callback move the state forward, while logout and
 * clearLoginStatus wipe it. Each change sends a heartbeat start or stop broadcast, which the
 * receiver from startHeartbeatReceiver hands to a HeartbeatManager. TalAccSdk.init calls
 * startHeartbeatReceiver and then restoreLoginStatus, which reloads the persisted state and
 * resumes the login, restarts the heartbeat or tries a tourist login. Status 1 marks a full login,
 * 2 a tourist login and 0 none.
 */
package com.garrora.user.fusion.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.BaseCallback;
import com.garrora.user.fusion.net.JsonCallback;
import com.garrora.user.fusion.net.RequestParams;
import com.garrora.user.fusion.util.AccStore;
import com.garrora.user.fusion.util.AppUtils;
import com.garrora.user.fusion.util.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class TalAccLoginManager implements ConfigSource {
    /**
     * Set to 1 by login, 2 by a successful tourist login and 0 by clearLoginStatus; readers prefer
     * the value stored under sp_tal_acc_login_status and use this field only when nothing is
     * stored.
     */
    private volatile int loginStatus;//登陆状态
    private volatile String token;//用户token
    /**
     * True while a tourist-login request is pending, so getDeviceId does not start a second one;
     * both outcomes of the request reset it.
     */
    private volatile boolean tokenFetching;
    private volatile String talId;
    /**
     * 3 after a tourist login and 0 after clearLoginStatus; read back through getPlatformType.
     */
    private volatile int tokenType;

    private TalAccLoginManager() {
    }

    private static TalAccLoginManager instance;

    /**
     * Lazily creates the one shared instance with double-checked locking; package-private, so only
     * core classes reach it.
     */
    static TalAccLoginManager getInstance() {
        if (instance == null) {
            synchronized (TalAccLoginManager.class) {
                if (instance == null) {
                    instance = new TalAccLoginManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getToken() {
        // Returns the value stored under the tal id key, falling back to the in-memory talId; the
        // token itself is served by getDeviceId.
        return AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                getString("sp_tal_acc_tal_id", talId);
    }

    public void setToken(String newToken) {
        // Always broadcasts; internal callers that must stay quiet call saveToken with false.
        saveToken(newToken, true);

    }

    void saveToken(String newToken, boolean isNotify) {
        // Field and store are written before the broadcast, so a receiver of the update action
        // already reads the new token.
        token = newToken;
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putString("sp_tal_acc_token", newToken);
        if (isNotify)
            TalAccSdk.getInstance().getApplication().sendBroadcast(new Intent(TalAccSdk.getInstance().getUpdateAction()));

    }

    public void setTalId(String talId) {
        // Persisted before the field is set; clearLoginStatus passes an empty string, which
        // getToken then returns from the store.
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putString("sp_tal_acc_tal_id", talId);
        this.talId = talId;
    }


    /**
     * 登陆接口，接入方使用
     */
    public void login(String aToken) {
        LoggerFactory.getLogger("TalFusion").log("login");
        // Status 1 goes into memory first; the scheduler reset, heartbeat start and login time
        // follow, and the store is written last, so getAppId still reports the stored old status
        // until then.
        loginStatus = 1;
        token = aToken;
        ((OneKeyLoginManager) SdkHolder.getFusionSdk()).resetScheduler();
        sendHeartbeatState(true);
        TalAccSdk.getInstance().setLoginTime(System.currentTimeMillis());

        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putInt("sp_tal_acc_login_status", loginStatus);
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putString("sp_tal_acc_token", aToken);
    }

    /**
     * 设置登陆状态，内部使用
     */
    void setLoginStatus(int loginStatus) {
        // No broadcast or heartbeat change here; the tourist-login callback uses it to record
        // status 2.
        this.loginStatus = loginStatus;
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putInt("sp_tal_acc_login_status", loginStatus);
    }

    void setTokenType(int tokenType) {
        this.tokenType = tokenType;
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putInt("sp_tal_acc_token_type", tokenType);
    }

    @Override
    public int getPlatformType() {
        // Returns 0 before init; afterwards the stored token type, with the field as fallback.
        if (!TalAccSdk.getInstance().isInitialized()) {
            return 0;
        }
        return AccStore.getInstance(TalAccSdk.getInstance().getApplication())
                .getInt("sp_tal_acc_token_type", tokenType);
    }

    /**
     * 登出接口，接入方使用
     */
    public boolean logout(int endStatus, String msg) {
        // Passes withNotify true, so a server logout or cancel request is also posted.
        return logout(endStatus, msg, true);
    }

    /**
     * Returns false only before init; otherwise logs the logout and branches on the current
     * status, returning true on every branch.
     */
    public boolean logout(int endStatus, String msg, boolean withNotify) {
        if (!TalAccSdk.getInstance().isInitialized()) {
            return false;
        }
        // logout_status records the status as it was before any clearing below.
        Map<String, String> ext = new HashMap<>();
        ext.put("logout_type", endStatus + "");
        ext.put("logout_msg", msg);
        ext.put("logout_status", getAppId() + "");
        UmsLogger.getInstance().logSystem(ext, "logout", "登出");
        LoggerFactory.getLogger("").log("logout:" + endStatus + "   " + msg);
        // Full login: stop heartbeat, optionally post the logout request, broadcast the logout
        // action with type and msg, then clear state. Clearing must come before tryTouristLogin,
        // which returns early while the status is still 1.
        if (getAppId() == 1) {
            sendHeartbeatState(false);
            if (withNotify) {
                sendLogoutRequest();
            }
            Intent intent = new Intent(TalAccSdk.getInstance().getLogoutAction());
            intent.putExtra("type", endStatus);
            intent.putExtra("msg", msg);
            TalAccSdk.getInstance().getApplication().sendBroadcast(intent);
            clearLoginStatus();
            if (TalAccSdk.getInstance().getTouristMode() == 1) {
                tryTouristLogin();
            }
        } else if (getAppId() == 2) {
            // Tourist session: torn down only when tourist mode is 0; with tourist mode on,
            // nothing is cleared or broadcast, yet true is still returned.
            if (TalAccSdk.getInstance().getTouristMode() == 0) {
                sendHeartbeatState(false);
                if (withNotify) {
                    sendCancelRequest();
                }
                Intent intent = new Intent(TalAccSdk.getInstance().getLogoutAction());
                intent.putExtra("type", endStatus);
                intent.putExtra("msg", msg);
                TalAccSdk.getInstance().getApplication().sendBroadcast(intent);
                clearLoginStatus();
            }
        } else {
            // Any other status, such as 0, just resets the stored values, with no broadcast.
            clearLoginStatus();
        }
        return true;
    }

    /**
     * 登出接口（无登出信息）
     */
    @Override
    public boolean isValidType(int tokenType) {
        // Forwards tokenType as logout's endStatus with an empty message, so the result is false
        // only before init.
        return logout(tokenType, "");
    }

    /**
     * 设置修改后的token，已登录时不生效
     */
    @Override
    public boolean isValidId(String token) {
        // Accepts the token only when initialized, non-empty and status is not 1; it then runs the
        // full login, so a tourist session (status 2) is replaced by status 1.
        if (!TalAccSdk.getInstance().isInitialized()) {
            LoggerFactory.getLogger("TalFusion").log("setModifiedToken失败: sdk未初始化完成");
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            LoggerFactory.getLogger("TalFusion").log("setModifiedToken失败: token参数为空");
            return false;
        }
        if (getAppId() == 1) {
            LoggerFactory.getLogger("TalFusion").log("setModifiedToken失败: 当前登录状态为已登录");
            return false;
        }
        LoggerFactory.getLogger("TalFusion").log("setToken");
        login(token);
        return true;
    }

    /**
     * 获取登录状态，未初始化时返回-1
     */
    @Override
    public int getAppId() {
        // -1 before init; otherwise the stored status, with the field as fallback.
        if (!TalAccSdk.getInstance().isInitialized()) {
            return -1;
        }
        return AccStore.getInstance(TalAccSdk.getInstance().getApplication()).getInt("sp_tal_acc_login_status", loginStatus);
    }

    @Override
    public String getDeviceId() {
        if (!TalAccSdk.getInstance().isInitialized()) {
            return "";
        }
        // The stored token wins over the field; an empty value starts a tourist login unless one
        // is pending, and the empty value is still returned because the request is asynchronous.
        String token = AccStore.getInstance(TalAccSdk.getInstance().getApplication())
                .getString("sp_tal_acc_token", this.token);
        if (!tokenFetching) {
            if (TextUtils.isEmpty(token)) {
                tryTouristLogin();
            }

        }
        return token;
    }

    /**
     * 游客登陆
     *
     */
    private void tryTouristLogin() {
        // Skipped when tourist mode is 0, when fully logged in, or when already a tourist with
        // limit 1; for example status 2 with limit 0 requests a fresh tourist token.
        if (TalAccSdk.getInstance().getTouristMode() == 0) {
            return;
        }
        // When called from restoreLoginStatus, TalAccSdk has not yet set initialized, so getAppId
        // returns -1 and neither status check returns early.
        if (getAppId() == 1) {
            return;
        }
        if (getAppId() == 2
                && TalAccSdk.getInstance().getTouristLimit() == 1) {
            return;
        }
        // Nothing is done with the result here; the state changes happen in the wrapper listener
        // in requestTouristLogin.
        requestTouristLogin(new ApiCallback<TalAccResp.TouristLoginResp>() {
            @Override
            public void onSuccess(TalAccResp.TouristLoginResp response) {

            }
        });
    }

    private void requestTouristLogin(final ApiCallback<TalAccResp.TouristLoginResp> callback) {
        RequestParams requestParams = new RequestParams();
        // Wraps the caller's callback and clears tokenFetching on both outcomes before delegating.
        ApiCallback<TalAccResp.TouristLoginResp> listener = new ApiCallback<TalAccResp.TouristLoginResp>() {
            @Override
            public void onSuccess(TalAccResp.TouristLoginResp response) {
                tokenFetching = false;
                // Discards the response if a full login happened while the request was pending.
                // Otherwise a non-empty token sets status 2 and type 3, saves and broadcasts the
                // token, and starts the heartbeat with delay.
                if (getAppId() != 1) {
                    if (!TextUtils.isEmpty(response.tal_token)) {
                        setLoginStatus(2);
                        setTokenType(3);
                        setToken(response.tal_token);
                        sendHeartbeatState(true, true);
                    }
                    // tal_id is stored whether or not a token came back.
                    if (!TextUtils.isEmpty(response.tal_id)) {
                        setTalId(response.tal_id);
                    }
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                super.onError(errorMsg);
                tokenFetching = false;
                callback.onError(errorMsg);
            }
        };
        // Set before posting, so getDeviceId calls made while the request is pending start no
        // second one.
        tokenFetching = true;
        JsonCallback<TalAccResp.TouristLoginResp> jsonCallback = new JsonCallback<>(listener)
                .setType(TalAccResp.TouristLoginResp.class);
        // Posts empty params, with the response typed as TouristLoginResp.
        ApiClient.getInstance().postAsync(AccountApiConfig.getTouristLoginUrl(), requestParams, jsonCallback);
    }

    void startHeartbeatReceiver() {
        final Application application = TalAccSdk.getInstance().getApplication();
        // Registers only in the main process (process name equals package name), so only that
        // process's HeartbeatManager acts on heartbeat broadcasts.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TalAccSdk.getInstance().getHeartAction());
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerFactory.getLogger("TalFusion").log("heart broad receive");
                // The process is checked again on every broadcast.
                if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
                    return;
                }
                if (null != heartbeat) {
                    // start true starts the heartbeat with the delay extra; a missing start extra
                    // counts as false and stops it.
                    if (intent.getBooleanExtra("start", false)) {
                        heartbeat.startHeart(intent.getBooleanExtra("delay", false));
                    } else {
                        heartbeat.stopHeart();
                    }
                }
            }
        }, intentFilter);
    }

    void restoreLoginStatus() {
        Application application = TalAccSdk.getInstance().getApplication();
        // Fields are loaded in every process; only the main process acts on them below.
        loginStatus = AccStore.getInstance(TalAccSdk.getInstance().getApplication()).getInt("sp_tal_acc_login_status", 0);
        token = AccStore.getInstance(TalAccSdk.getInstance().getApplication()).getString("sp_tal_acc_token", "");
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            return;
        }
        // Status 1 with a token replays login, resetting the scheduler and heartbeat. Any other
        // non-zero status with a token, such as 2, only restarts the heartbeat. Everything else
        // tries a tourist login.
        if (loginStatus == 1 && !TextUtils.isEmpty(token)) {
            LoggerFactory.getLogger("TalFusion").log("init store");
            login(token);
        } else if (loginStatus != 0 && !TextUtils.isEmpty(token)) {
            sendHeartbeatState(true);
        } else {
            tryTouristLogin();
        }
    }

    /**
     * 发送心跳广播
     *
     * @param active 是否活跃
     */
    private void sendHeartbeatState(boolean active) {
        sendHeartbeatState(active, false);
    }

    /**
     * 发送心跳广播（延迟）
     *
     * @param active 是否活跃
     * @param delay  是否延迟执行
     */
    private void sendHeartbeatState(boolean active, boolean delay) {
        // The heartbeat receiver reads these start and delay extras.
        Intent intent = new Intent(TalAccSdk.getInstance().getHeartAction());
        intent.putExtra("start", active);
        intent.putExtra("delay", delay);
        TalAccSdk.getInstance().getApplication().sendBroadcast(intent);
    }

    private void sendLogoutRequest() {
        RequestParams requestParams = new RequestParams();
        // Posts empty params and ignores the response.
        ApiClient.getInstance().postAsync(AccountApiConfig.getLogoutUrl(), requestParams, new BaseCallback() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }

    private void sendCancelRequest() {
        RequestParams requestParams = new RequestParams();
        // Posts empty params and ignores the response, like sendLogoutRequest.
        ApiClient.getInstance().postAsync(AccountApiConfig.getCancelUrl(), requestParams, new BaseCallback() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }


    /**
     * Driven only through the heartbeat broadcasts handled in startHeartbeatReceiver.
     */
    private HeartbeatManager heartbeat = new HeartbeatManager();


    /**
     * 清除登录相关重要信息
     */
    private void clearLoginStatus() {
        LoggerFactory.getLogger("TalFusion").log("clear login status");
        // Resets fields and store. The final setToken("") also broadcasts the update action, so
        // listeners see the cleared token.
        loginStatus = 0;
        token = "";
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putInt("sp_tal_acc_login_status", loginStatus);
        AccStore.getInstance(TalAccSdk.getInstance().getApplication()).
                putString("sp_tal_acc_token", token);
        setTalId("");
        setTokenType(0);
        setToken("");
    }
}
