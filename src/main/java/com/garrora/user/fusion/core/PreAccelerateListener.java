/*
 * Receives the outcome of one auth-page prefetch attempt started by
 * OneKeyLoginManager.prefetchLoginPage and keeps that attempt's numbers for the next one. Success
 * sets owner.prefetched, so every later attempt returns early. Failure logs the response and
 * schedules PreAccelerateRetryTask on the shared static scheduler after retryInterval seconds.
 */
package com.garrora.user.fusion.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.util.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class PreAccelerateListener implements PreLoginResultListener {

    final OneKeyLoginManager owner;
    final Map params;
    /**
     * Remaining count of this attempt, not the attempt number; the retry uses one less.
     */
    final int retryCount;
    final Context context;
    final int timeout;
    final int retryInterval;
    final int maxCount;

    PreAccelerateListener(OneKeyLoginManager owner, Map map, int retryCount, Context context, int timeout, int retryInterval, int maxCount) {
        this.owner = owner;
        this.params = map;
        this.retryCount = retryCount;
        this.context = context;
        this.timeout = timeout;
        this.retryInterval = retryInterval;
        this.maxCount = maxCount;
    }

    @Override
    public void onTokenSuccess(final String vendor) {
        owner.prefetched = true;

        LoggerFactory.getLogger("").logInfo("预取成功: " + vendor);

        UmsLogger.getInstance().logSystem(params, "preAccelerateLoginPageSuccessed", "comAuthLogInEvent");
    }

    @Override
    public void onTokenFailed(final String vendor, final String ret) {
        LoggerFactory.getLogger("").logInfo("预取失败: " + vendor + " " + ret);

        // This local map hides the params field used on success; if ret doesn't parse, it stays
        // empty and only the count is logged.
        Map<String, String> params = new HashMap<>();
        try {
            params = (Map<String, String>) JSON.parse(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("count", "" + retryCount);
        UmsLogger.getInstance().logSystem(params, "preAccelerateLoginPageFailed", "comAuthLogInEvent");

        OneKeyLoginManager.scheduler.schedule(new PreAccelerateRetryTask(this), retryInterval, TimeUnit.SECONDS);
    }
}
