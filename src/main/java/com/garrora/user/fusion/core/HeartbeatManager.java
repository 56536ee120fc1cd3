/*
 * Sends a periodic heartbeat to the account server from the main-thread Handler and copies any
 * returned token type, token and tal_id into TalAccLoginManager. startHeart schedules the runnable
 * either at once or after the heartbeat interval. Each run either posts a request or, when offline
 * or in the background, checks again after retryInterval. The next run is scheduled only by the
 * response callback, so after a request, success decides the timing, a network error backs off,
 * and business error codes from 11100 to 11199 end the loop until startHeart is called again.
 */
package com.garrora.user.fusion.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.JsonCallback;
import com.garrora.user.fusion.net.RequestParams;
import com.garrora.user.fusion.util.LoggerFactory;

import java.util.List;

public class HeartbeatManager {

    /**
     * Current delay for the next network retry or offline check, in milliseconds; it stays at five
     * minutes until a success or a reset moves it to getRetryStart.
     */
    private int retryInterval = 5 * 60 * 1000;
    private int retryStep = 5 * 1000;
    private int retryStart = 5 * 60 * 1000;

    /**
     * Bound to the main looper, so the runnable and every reschedule run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            if (TalAccSdk.getInstance().isNetworkAvailable() && isAppForeground()) {
                HeartbeatCallback callback = new HeartbeatCallback();
                // Stamps the request with the current app id so that a reply arriving after the
                // app id has changed can be recognized as stale.
                callback.setRequestId(SdkHolder.getConfigSource().getAppId());
                requestHeart(callback);
            } else {
                LoggerFactory.getLogger("").info("过会再check");
                // This offline or background wait reuses retryInterval without growing it.
                handler.postDelayed(this, retryInterval);
            }
        }
    };

    /**
     * The server value is in seconds; for example, 60 gives 60000 ms, and a missing entity or 0
     * keeps five minutes.
     */
    private int getHeartInterval() {
        int step = 5 * 60 * 1000;
        if (TalAccSdk.getInstance().getInitEntity() != null && TalAccSdk.getInstance().getInitEntity().getHb_interval() != 0) {
            step = TalAccSdk.getInstance().getInitEntity().getHb_interval() * 1000;
        }
        return step;
    }

    /**
     * Same rule as the interval: a seconds value from hb_retry, otherwise the five-minute field
     * default.
     */
    private int getRetryStart() {
        int start = retryStart;
        if (TalAccSdk.getInstance().getInitEntity() != null && TalAccSdk.getInstance().getInitEntity().getHb_retry() != null &&
                TalAccSdk.getInstance().getInitEntity().getHb_retry().getStart() != 0) {
            start = TalAccSdk.getInstance().getInitEntity().getHb_retry().getStart() * 1000;
        }
        return start;
    }

    /**
     * The step in seconds from hb_retry, otherwise five seconds; added to retryInterval after each
     * network error.
     */
    private int getRetryStep() {
        int step = retryStep;
        if (TalAccSdk.getInstance().getInitEntity() != null && TalAccSdk.getInstance().getInitEntity().getHb_retry() != null &&
                TalAccSdk.getInstance().getInitEntity().getHb_retry().getStep() != 0) {
            step = TalAccSdk.getInstance().getInitEntity().getHb_retry().getStep() * 1000;
        }
        return step;
    }

    /**
     * Counts as foreground if any listed process is foreground or visible; if the service, the
     * list or the call fails, it falls back to the SDK's own activity tracking.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) TalAccSdk.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return TalAccSdk.getInstance().isActivityForeground();
        }
        try {
            List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses == null) {
                return TalAccSdk.getInstance().isActivityForeground();
                //getRunningAppProcesses有可能会返回null
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // 这里可能会抛异常
            return TalAccSdk.getInstance().isActivityForeground();
        }
    }

    void startHeart(boolean delayEnable) {
        LoggerFactory.getLogger("TalFusion").info("startHeart");
        // Clears any pending run first so repeated calls do not queue several heartbeat loops on
        // the handler.
        handler.removeCallbacks(heartRunnable);
        if (!delayEnable) {
            handler.post(heartRunnable);
        } else {
            handler.postDelayed(heartRunnable, getHeartInterval());
        }
    }

    void stopHeart() {
        LoggerFactory.getLogger("TalFusion").info("stopHeart");
        handler.removeCallbacks(heartRunnable);
    }

    /**
     * No parameters are added; the request carries only its short timeouts.
     */
    void requestHeart(ApiCallback<TalAccResp.TokenResp> callback) {
        JsonCallback<TalAccResp.TokenResp> jsonCallback = new JsonCallback<TalAccResp.TokenResp>(callback).setType(TalAccResp.TokenResp.class);
        RequestParams params = new RequestParams();
        // Three-second connect and read limits keep a stalled heartbeat from holding up the next
        // attempt for long.
        params.setConnectTimeout(3000);
        params.setReadTimeout(3000);
        ApiClient.getInstance().postAsync(AccountApiConfig.heartbeatUrl(), params, jsonCallback);
    }

    private class HeartbeatCallback extends ApiCallback<TalAccResp.TokenResp> {

        private int requestId;

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(TalAccResp.TokenResp resp) {
            // A stale reply is dropped without scheduling another run, which ends the loop.
            if (SdkHolder.getConfigSource().getAppId() != requestId) {
                return;
            }
            // Each field updates the stored value only when present, so a partial reply leaves the
            // other stored values intact.
            if (resp != null && resp.tal_type != 0) {
                TalAccLoginManager.getInstance().setTokenType(resp.tal_type);
            }
            if (resp != null && !TextUtils.isEmpty(resp.tal_token)) {
                TalAccLoginManager.getInstance().setToken(resp.tal_token);
            }
            if (resp != null && !TextUtils.isEmpty(resp.tal_id)) {
                TalAccLoginManager.getInstance().setTalId(resp.tal_id);
            }
            if (resp != null && !TextUtils.isEmpty(resp.tal_token)) {
                TalAccLoginManager.getInstance().setToken(resp.tal_token);
            }
            // After success the next heartbeat waits the full interval, and the backoff restarts
            // from its initial value.
            handler.postDelayed(heartRunnable, getHeartInterval());
            retryInterval = getRetryStart();
        }

        @Override
        public void onError(TalAccErrorMsg error) {
            // Network errors back off. For example, with start 10 s, step 20 s and interval 60 s,
            // once reset the delays run 10, 30 and 50 s, then 70 s exceeds 60 s and the cycle
            // returns to 10 s. With the defaults, 300000 plus 5000 exceeds 300000 at once, so each
            // retry waits five minutes.
            if (!error.isBusinessError()) {
                handler.postDelayed(heartRunnable, retryInterval);
                LoggerFactory.getLogger("").info("心跳重试时间：" + retryInterval);
                retryInterval += getRetryStep();
                if (retryInterval > getHeartInterval()) {
                    retryInterval = getRetryStart();
                }
            } else if (error.getCode() >= 11200 || error.getCode() < 11100) {
                handler.postDelayed(heartRunnable, getHeartInterval());
                retryInterval = getRetryStart();
            }
        }
    }
}
