/*
 * Runs three login routes for the host app: a shared-account quick login built from tokens that
 * other listed apps expose, one-key login through PhoneNumberAuthHelper, and a WeChat mini program
 * launch. init sets up the chain. It installs activity lifecycle hooks, configures the auth page
 * and starts SharedTokenFetcher. When that route reports onOpenLoginFail, the wrapped callback
 * checks the carrier switch and the environment and, if both pass, calls startOneKeyLogin, whose
 * own open failure goes to the caller's callback. A one-key token is exchanged with the server and
 * may pass through an account dialog before onSuccess. Page prefetching runs separately on the
 * static scheduler with server-given retries, and the share-dialog helper classes read and write
 * currentActivity, shareDialog, pendingShowDialog and finishAfterLogin.
 */
package com.garrora.user.fusion.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.garrora.user.fusion.R;
import com.garrora.user.fusion.callback.LoginCallback;
import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.config.ConfigCallback;
import com.garrora.user.fusion.config.ConfigProvider;
import com.garrora.user.fusion.dialog.AccountDialog;
import com.garrora.user.fusion.dialog.AccountMergeDialog;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.JsonCallback;
import com.garrora.user.fusion.net.RequestParams;
import com.garrora.user.fusion.util.AppUtils;
import com.garrora.user.fusion.util.Logger;
import com.garrora.user.fusion.util.LoggerFactory;
import com.garrora.user.fusion.util.NetworkUtils;
import com.garrora.user.fusion.util.TalAccLanguageUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一键登录、共享账号快捷登录和微信小程序登录的管理类
 */
public class OneKeyLoginManager implements FusionSdk {

    /**
     * Static single-thread executor shared by every instance and by PreAccelerateListener, which
     * reads the field at the moment it schedules; every prefetch attempt and delayed retry queues
     * here, and resetScheduler swaps in a fresh executor.
     */
    static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Created lazily by getAuthHelper and reused afterwards; release hides its loading view and
     * quits its page but keeps the instance.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * getAuthHelper first registers a no-op listener, and each startOneKeyLogin replaces it with
     * one bound to that call's callbacks.
     */
    private TokenResultListener tokenListener;
    /**
     * Set when the auth page reports that it opened; reportPageStay measures the stay from here.
     */
    private long pageOpenTime;
    /**
     * Written by PreAccelerateListener on a callback thread and read by prefetchLoginPage on the
     * scheduler thread, so volatile makes the write visible; once true, each later prefetch
     * attempt returns without work.
     */
    volatile boolean prefetched;
    /**
     * Host activity used as the share dialog's window. init and onActivityCreated set it only for
     * activityClassName, startQuickLogin overwrites it with whatever it is given (even null), and
     * onActivityDestroyed clears it.
     */
    Activity currentActivity;
    /**
     * The WeChat button on the auth page and every mini program launch require this to be
     * non-empty.
     */
    private String wxAppId = "";
    /**
     * Stamped just before the fallback path calls startOneKeyLogin, so the page-open log shows how
     * long the page took to appear.
     */
    private long authStartTime;
    /**
     * Dialog shown by ShareDialogPostTask or ShareDialogPendingTask; release dismisses it, while
     * destroying the host activity drops the reference without dismissing.
     */
    Dialog shareDialog;
    /**
     * Deferred dialog show left by SharedTokenCheckCallback while no live host activity exists;
     * the next onActivityCreated for the host class runs it on the UI thread and clears it.
     */
    Runnable pendingShowDialog;
    /**
     * Lets onTokenFailed tell a failure before the page appeared (onOpenLoginFail) from one after
     * it was shown (onError); cleared before each getLoginToken.
     */
    private boolean pageDisplayed;
    /**
     * init resets it to false; when true, the one-key result handlers call release after success
     * or failure, and the value is also handed to ShareLoginDialog.
     */
    boolean finishAfterLogin;

    /**
     * Logs the auth page stay measured from pageOpenTime; opened at 1000 and reported at 4500
     * gives duration 3500. Each field reads the clock separately, so end may be a few milliseconds
     * past start plus duration.
     */
    private void reportPageStay() {
        Map<String, String> params = new HashMap<>();
        params.put("start", pageOpenTime + "");
        params.put("duration", System.currentTimeMillis() - pageOpenTime + "");
        params.put("end", System.currentTimeMillis() + "");
        UmsLogger.getInstance().logShow(params,
                TalAccSdk.getInstance().getApplication().getResources().getString(R.string.pv_tal_acc_ums_02010000), "一键登录页");
    }

    /**
     * Reads the server's onetouch_switch to decide whether one-key login is allowed for the
     * current carrier. An empty carrier name, or one other than mobile, unicom and telecom, allows
     * it. A listed carrier is allowed only when the switch object exists and that carrier's flag
     * is 1, so unicom with flag 0, or a null switch, returns false.
     */
    private boolean isOperatorSwitchOn() {
        String o = AppUtils.getCarrierName(TalAccSdk.getInstance().getApplication());
        LoggerFactory.getLogger("").logInfo("get operator:" + o);
        if (TextUtils.isEmpty(o)) {
            return true;
        }
        boolean b = true;
        switch (o) {
            case "mobile":
                if (TalAccSdk.getInstance().getInitEntity().getOnetouch_switch() != null &&
                        TalAccSdk.getInstance().getInitEntity().getOnetouch_switch().getMobile() == 1) {
                    b = true;
                } else {
                    b = false;
                }
                break;
            case "unicom":
                if (TalAccSdk.getInstance().getInitEntity().getOnetouch_switch() != null &&
                        TalAccSdk.getInstance().getInitEntity().getOnetouch_switch().getUnicom() == 1) {
                    b = true;
                } else {
                    b = false;
                }
                break;
            case "telecom":
                if (TalAccSdk.getInstance().getInitEntity().getOnetouch_switch() != null &&
                        TalAccSdk.getInstance().getInitEntity().getOnetouch_switch().getTelecom() == 1) {
                    b = true;
                } else {
                    b = false;
                }
                break;
            default:
        }
        return b;
    }

    private boolean isWxAppIdSet() {
        return !TextUtils.isEmpty(wxAppId);
    }

    /**
     * Shutting down cancels every queued prefetch run and retry, and a new executor is needed
     * because a shut-down one rejects further schedule calls; anything scheduled afterwards,
     * retries included, lands on the new instance.
     */
    protected synchronized void resetScheduler() {
        scheduler.shutdown();
        scheduler.shutdownNow();
        scheduler = new ScheduledThreadPoolExecutor(1);
        UmsLogger.getInstance().logSystem(null, "cancelPreAccelerateComAuth", "comAuthLogInEvent");
    }

    /**
     * 拉起一键登录授权页并获取登录 token
     */
    private void startOneKeyLogin(Context context, ConfigProvider configProvider, ConfigCallback configCallback, LoginCallback loginCallback) {
        // Returns without any callback when the SDK isn't initialized.
        if (!TalAccSdk.getInstance().isInitialized()) {
            return;
        }

        UmsLogger.getInstance().logSystem(null, "callComAuthLogIn", "comAuthLogInEvent");

        // A fresh listener per call captures this call's context, config and loginCallback;
        // setAuthListener below makes it replace the earlier one on the shared helper.
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Logger logger = LoggerFactory.getLogger("TalFusion");
                logger.logInfo("获取到ret:" + s);
                //先转换一下
                TokenRet ret = JSON.parseObject(s, TokenRet.class);
                // 600001 is only logged here and then falls to the else branch below, like every
                // code except 600000.
                if (ret != null && "600001".equals(ret.getCode())) {

                    Map<String, String> params = new HashMap<>();
                    params.put("result", "success");
                    params.put("info", s);
                    UmsLogger.getInstance().logSystem(params, "displayCumAuthLoginPageSuccessed", "comAuthLogInEvent");
                }
                // Only 600000 carries the token that is exchanged with the server.
                if (ret != null && "600000".equals(ret.getCode())) {

                    Map<String, String> params = new HashMap<>();
                    params.put("result", "success");
                    params.put("info", s);
                    UmsLogger.getInstance().logSystem(params, "getCumAuthTokenSuccessed", "comAuthLogInEvent");

                    //获取token之后，走两部登录
                    String token = ret.getToken();

                    // Stay time and the login click are reported before the server exchange
                    // starts.
                    reportPageStay();
                    UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_02010000_login), "点击一键登录");

                    requestLoginByAccessToken(token, new ApiCallback<TalAccResp.TokenResp>() {
                        @Override
                        public void onSuccess(TalAccResp.TokenResp tokenResp) {
                            //注意，这里的Callback也会传入dialog中
                            ApiCallback<TalAccResp.TokenResp> dialogCallback = new ApiCallback<TalAccResp.TokenResp>() {
                                @Override
                                public void onSuccess(TalAccResp.TokenResp tokenResp1) {
                                    // Final step for the direct path and for both dialogs: notify
                                    // loginCallback, then release if finishAfterLogin is set.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", tokenResp1.code);
                                    params.put("tal_id", tokenResp1.tal_id);
                                    params.put("tal_token", tokenResp1.tal_token);
                                    UmsLogger.getInstance().logSystem(params, "requestCumAuthLogInSuccessed", "comAuthLogInEvent");

                                    // Copies the notice from the exchange response onto the
                                    // response that reaches the caller; without a dialog,
                                    // tokenResp1 is tokenResp itself and this changes nothing.
                                    tokenResp1.notice = tokenResp.notice;
                                    if (loginCallback != null) {
                                        loginCallback.onSuccess(tokenResp1);
                                    }
                                    if (finishAfterLogin) {
                                        release();
                                    }
                                }

                                @Override
                                public void onError(TalAccErrorMsg errorMsg) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("errcode", errorMsg.getCode() + "");
                                    params.put("errmsg", errorMsg.getMsg());
                                    UmsLogger.getInstance().logSystem(params, "requestCumAuthLogInFailed", "comAuthLogInEvent");

                                    super.onError(errorMsg);
                                    // On failure release runs before loginCallback.onError,
                                    // whereas on success the caller is told first.
                                    if (finishAfterLogin) {
                                        release();
                                    }
                                    if (loginCallback != null) {
                                        loginCallback.onError(errorMsg);
                                    }
                                }
                            };
                            // When TalAccSdk reports no activity, or it is finishing, no dialog is
                            // built and the exchange result passes straight to the caller.
                            Activity activity = TalAccSdk.getInstance().getCurrentActivity();
                            if (activity == null || activity.isFinishing()) {
                                dialogCallback.onSuccess(tokenResp);
                            } else {
                                // dispatch_type picks the follow-up: 7 opens a non-cancelable
                                // AccountMergeDialog, 5 or 3 an AccountDialog, and any other value
                                // completes at once; both dialogs use the caller's theme and
                                // layout and finish through dialogCallback.
                                if (tokenResp.dispatch_type == 7) {
                                    Dialog dialog = new AccountMergeDialog(activity,
                                            configProvider.getThemeResId(),
                                            configProvider.getLayoutResId(),
                                            tokenResp, dialogCallback);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                } else if (tokenResp.dispatch_type == 5 || tokenResp.dispatch_type == 3) {
                                    AccountDialog dialog = new AccountDialog(activity,
                                            configProvider.getThemeResId(),
                                            configProvider.getLayoutResId(),
                                            tokenResp, dialogCallback);
                                    dialog.show();
                                } else {
                                    dialogCallback.onSuccess(tokenResp);
                                }
                            }
                        }

                        @Override
                        public void onError(TalAccErrorMsg errorMsg) {
                            // An exchange failure goes only to loginCallback; release is not
                            // called on this path.
                            super.onError(errorMsg);
                            if (loginCallback != null) {
                                loginCallback.onError(errorMsg);
                            }
                        }
                    });
                } else {
                    // A null parse result or any code other than 600000 counts as the page having
                    // opened: the stay timer starts and, when a callback exists, onOpenLogin fires
                    // and pageDisplayed is set so later failures go to onError.
                    pageOpenTime = System.currentTimeMillis();
                    if (loginCallback != null) {
                        loginCallback.onOpenLogin();
                        pageDisplayed = true;
                        LoggerFactory.getLogger("").logInfo("打开一键登录页面耗时：" + (System.currentTimeMillis() - authStartTime));
                    }
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Map<String, String> params = new HashMap<>();
                params.put("result", "fail");
                params.put("info", s);
                TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);

                // Every failure first closes the auth page and any share dialog, then is
                // classified.
                release();
                UmsLogger.getInstance().logSystem(params, "displayPageOrGetTokenFailed", "comAuthLogInEvent");

                LoggerFactory.getLogger("").logInfo("AuthLoginFail:" + s);
                // 700000 is handled as the close click and 700001 as the other-login click,
                // matching the interactive events logged; both report the stay first.
                if ("700000".equals(tokenRet.getCode())) {
                    reportPageStay();
                    UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_02010000_close), "点击关闭");
                    if (loginCallback != null) {
                        loginCallback.onClickClose();
                    }
                } else if ("700001".equals(tokenRet.getCode())) {
                    reportPageStay();
                    UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_02010000_other), "点击其他登录方式");
                    if (loginCallback != null) {
                        loginCallback.onClickOtherLogin();
                    }
                } else {
                    // For any other code, a failure after the page was shown becomes onError with
                    // the numeric code; before that it becomes onOpenLoginFail.
                    if (pageDisplayed) {
                        if (loginCallback != null) {
                            // Kept when the code is null or not numeric, because parseInt throws;
                            // a code of "123" would give 123.
                            int code = 13203;  // 默认的错误码
                            try {
                                code = Integer.parseInt(tokenRet.getCode());
                            } catch (Exception e) {
                                LoggerFactory.getLogger("").logInfo("parseInt:" + e);
                            }
                            loginCallback.onError(new TalAccErrorMsg(code, TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_op_auth_login_fail), false));
                        }
                    } else {
                        if (loginCallback != null) {
                            loginCallback.onOpenLoginFail();
                        }
                    }
                }

            }
        };
        // The listener must be attached before getLoginToken, since results arrive only through
        // it.
        getAuthHelper(context).setAuthListener(tokenListener);

        UmsLogger.getInstance().logSystem(null, "displayCumAuthLoginPageStart", "comAuthLogInEvent");

        UmsLogger.getInstance().logSystem(null, "getCumAuthTokenStart", "comAuthLogInEvent");
        pageDisplayed = false;
        // The helper gets a timeout value of 2000; the outcome returns through tokenListener, not
        // a return value.
        getAuthHelper(context).getLoginToken(context, 2000);
    }

    //唤起共享账号的快捷登录
    public void startQuickLogin(Activity activity, int authViewId, int talAccCheckBoxFalse,
                                String categoryCode, String resultCode, LoginCallback loginCallback) {

        // The start event is logged even when the SDK is not initialized; then nothing else
        // happens and no callback fires.
        UmsLogger.getInstance().logSystem(null, "callQuickLogIn", "quickLogInEvent");
        if (!TalAccSdk.getInstance().isInitialized()) {
            return;
        }
        // A null activity, as init may pass, makes SharedTokenCheckCallback defer the dialog
        // through pendingShowDialog.
        currentActivity = activity;

        // Arguments land positionally in layoutRes, themeRes, clientName and clientId; the lookup
        // runs on its own thread, and results reach loginCallback through the check, timeout and
        // dialog tasks.
        new SharedTokenFetcher(this, loginCallback,
                authViewId,
                talAccCheckBoxFalse,
                categoryCode,
                resultCode).start();
    }


    /**
     * Starts prefetching at once with the server's retry policy: count is retryCount + 1 and step
     * is the delay in seconds between attempts. With retryCount 2, count is 3, so attempts run at
     * counts 3, 2, 1 and 0 (logged as attempts 1 to 4) before -1 stops, each with timeout 4000.
     */
    protected void startPrefetchLoop(Context context) {
        final int count = TalAccSdk.getInstance().getInitEntity().getSim_login().getRetryCount() + 1;
        final int step = TalAccSdk.getInstance().getInitEntity().getSim_login().getRetryStep();
        //根据服务端返回的重试策略进行预取
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                prefetchLoginPage(context, 4000, count, step, count);
            }
        }, 0, TimeUnit.SECONDS);
    }


    /**
     * 初始化一键登录 SDK
     */
    private PhoneNumberAuthHelper getAuthHelper(Context context) {
        // Created once, so the SDK key from onetouch_switch and the debug logger flag are applied
        // only at first creation.
        if (authHelper == null) {
            // Placeholder needed by getInstance; startOneKeyLogin installs the real listener with
            // setAuthListener.
            tokenListener = new TokenResultListener() {

                @Override
                public void onTokenSuccess(String s) {

                }

                @Override
                public void onTokenFailed(String s) {

                }
            };
            // Exceptions are logged and swallowed. If getInstance throws, authHelper stays null
            // and the next call tries again; if a later setup call throws, the helper is kept
            // without the remaining setup.
            try {
                authHelper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), tokenListener);
                authHelper.setAuthSDKInfo(TalAccSdk.getInstance().getInitEntity().getOnetouch_switch().getKey());
                authHelper.setLoggerEnable(TalAccSdk.getInstance().getSdkConfig().isDebug());
            } catch (Exception e) {
                LoggerFactory.getLogger("").logError(e);
            }
        }

        return authHelper;
    }

    /**
     * 预取授权页，这里有个重试的策略
     *
     * @param timeout
     * @param count
     * @param delay
     * @param totalCount
     */
    protected void prefetchLoginPage(Context context, int timeout, int count, int delay, int totalCount) {
        // count runs down to 0 inclusive; a negative count ends the retry chain.
        if (count < 0) {
            return;
        }
        // Attempt number is totalCount - count + 1; with total 3 and count 1 this is attempt 3.
        LoggerFactory.getLogger("").logInfo("预取: " + System.currentTimeMillis() + " " + new Date() + " " + Thread.currentThread() + " count: " + (totalCount - count + 1));
        final long startTime = System.currentTimeMillis();
        // Skipped for platform type 1 and once an attempt has prefetched; no retry is scheduled
        // then, so the chain ends.
        if (SdkHolder.getConfigSource().getPlatformType() != 1
                && !prefetched) {
            Map<String, String> params = new HashMap<>();
            params.put("count", (totalCount - count + 1) + "");
            UmsLogger.getInstance().logSystem(params, "preCheckEnvAvailableStart", "comAuthLogInEvent");

            //这里开始 环境检测，成功则预取，失败则延迟重试
            if (getAuthHelper(context).checkEnvAvailable()) {
                // Environment passed: the prefetch starts asynchronously with a
                // PreAccelerateListener holding this attempt's numbers, and on failure that
                // listener schedules the next attempt.
                UmsLogger.getInstance().logSystem(params, "preCheckEnvAvailableSuccessed", "comAuthLogInEvent");
                UmsLogger.getInstance().logSystem(params, "preAccelerateLoginPageStart", "comAuthLogInEvent");

                //直接进行预取即可，成功失败需要进行登录页面的统计
                getAuthHelper(context).accelerateLoginPage(timeout, new PreAccelerateListener(this, params, count, context, timeout, delay, totalCount));

                // This time covers only starting the prefetch; its result arrives later through
                // the listener.
                LoggerFactory.getLogger("").logInfo("执行预取,耗时：" + (System.currentTimeMillis() - startTime));

            } else {
                LoggerFactory.getLogger("").logInfo("预取环境校验失败");

                // Environment failed: the chain retries with count - 1 after delay seconds,
                // without calling accelerateLoginPage.
                UmsLogger.getInstance().logSystem(params, "preCheckEnvAvailableFailed", "comAuthLogInEvent");
                //延迟约定的时间后重试预取
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        prefetchLoginPage(context, timeout, count - 1, delay, totalCount);
                    }
                }, delay, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * 检查手机环境，当前是否可以进行一键登录
     */
    public boolean isEnvAvailable(Context context, ConfigProvider configProvider, ConfigCallback configCallback,
                                  LoginCallback loginCallback) {
        // The result is the helper's checkEnvAvailable; start and outcome are logged.
        UmsLogger.getInstance().logSystem(null, "checkEnvAvailableStart", "comAuthLogInEvent");

        boolean isLoad = getAuthHelper(context).checkEnvAvailable();
        if (isLoad) {
            UmsLogger.getInstance().logSystem(null, "checkEnvAvailableSuccessed", "comAuthLogInEvent");
        } else {
            UmsLogger.getInstance().logSystem(null, "checkEnvAvailableFailed", "comAuthLogInEvent");
        }
        return isLoad;
    }

    @Override
    public void init(final Context context, final String activityClassName, final ConfigProvider configProvider, final ConfigCallback configCallback, final LoginCallback loginCallback) {
        // Handed to the shared-account route. Every event is forwarded to loginCallback except
        // onOpenLoginFail, which first tries one-key login.
        LoginCallback wrappedLoginCallback = new LoginCallback() {
            @Override
            public void onSuccess(TalAccResp.TokenResp tokenResp) {
                loginCallback.onSuccess(tokenResp);
            }

            @Override
            public void onClickOtherLogin() {
                super.onClickOtherLogin();
                loginCallback.onClickOtherLogin();
            }

            @Override
            public void onOpenLogin() {
                super.onOpenLogin();
                loginCallback.onOpenLogin();
            }

            @Override
            public void onOpenLoginFail() {
                super.onOpenLoginFail();
                long startTime = System.currentTimeMillis();
                boolean b = isOperatorSwitchOn();
                // The environment check runs even when the switch is off, so its log events appear
                // on both paths.
                boolean envAvailable = isEnvAvailable(context, configProvider, configCallback, loginCallback);
                if (b && envAvailable) {
                    LoggerFactory.getLogger("").logInfo("auth check time:" + (System.currentTimeMillis() - startTime));
                    authStartTime = System.currentTimeMillis();
                    // Passes the caller's loginCallback, not this wrapper, so a failure to open
                    // the one-key page reaches the caller and the fallback cannot loop.
                    startOneKeyLogin(context, configProvider, configCallback, loginCallback);
                } else {
                    loginCallback.onOpenLoginFail();
                    LoggerFactory.getLogger("").logInfo("auth check fail,config:" + b + "  sim check:" + envAvailable + " time:" + (System.currentTimeMillis() - startTime));
                }
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                loginCallback.onError(errorMsg);
            }

            @Override
            public void onClickClose() {
                super.onClickClose();
                loginCallback.onClickClose();
            }
        };

        // Tracks the host activity by class name so the share dialog has a window; only create and
        // destroy do anything.
        TalAccSdk.getInstance().setLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // A share dialog waiting for a host activity is shown as soon as one of that class
                // is created.
                if (activity.getClass().getName().equals(activityClassName)) {
                    currentActivity = activity;
                    if (pendingShowDialog != null) {
                        currentActivity.runOnUiThread(pendingShowDialog);
                        pendingShowDialog = null;
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Matches by class name, not instance, so destroying any instance of the host
                // class clears currentActivity.
                if (currentActivity != null && currentActivity.getClass().getName()
                        .equals(activity.getClass().getName())) {
                    currentActivity = null;
                    if (shareDialog != null) {
                        shareDialog = null;
                    }
                }
            }
        });
        // Called from the host activity itself, init makes it currentActivity right away;
        // otherwise the field keeps its value and may be null.
        if (context.getClass().getName().equals(activityClassName)) {
            currentActivity = (Activity) context;
        }

        finishAfterLogin = false;

        // The WeChat button layout is added only when network and SIM are ready, the server sets
        // wx_mini to 1 and a WeChat app id is set; its clicks go through WechatLoginViewDelegate.
        if (NetworkUtils.isNetworkAvailable(context)
                && NetworkUtils.isSimReady(context)
                && TalAccSdk.getInstance().getInitEntity().getAuth2_login().getWx_mini() == 1
                && isWxAppIdSet()) {

            AuthRegisterXmlConfig.Builder authRegisterXmlConfigBuilder = new AuthRegisterXmlConfig.Builder();


            authRegisterXmlConfigBuilder.setLayout(R.layout.auth_register_view, new WechatLoginViewDelegate(this, context));
            getAuthHelper(context).addAuthRegisterXmlConfig(authRegisterXmlConfigBuilder.build());
        }

        //设置授权页的UI
        getAuthHelper(context).setAuthUIConfig(buildAuthUIConfig(configCallback));


        // Shared-account quick login is tried first; one-key login is reached only through the
        // wrapper's onOpenLoginFail.
        startQuickLogin(currentActivity, configProvider.getLayoutResId(),
                configProvider.getThemeResId(),
                configProvider.getClientName(),
                configProvider.getClientId(),
                wrappedLoginCallback);
    }

    /**
     * Agreement names come from the init entity's per-language tables, keyed by the tag for the
     * current SDK language; privacy colors, logo and button background come from configCallback.
     */
    private AuthUIConfig buildAuthUIConfig(ConfigCallback configCallback) {
        String language = TalAccLanguageUtils.tagForKey(TalAccSdk.getInstance().getLanguage());
        String appPrivacyOne = TalAccSdk.getInstance().getInitEntity().getUser_agreement_name().get(language);
        String appPrivacyTwo = TalAccSdk.getInstance().getInitEntity().getPrivacy_agreement_name().get(language);

        // Vertical positions stack in one unit: the logo at 30 with height 80 ends at 110, the
        // number sits at 148, the login button at 208 with height 44 ends at 252, and the switch
        // text starts at 272.
        AuthUIConfig.Builder authBuilder = new AuthUIConfig.Builder()
                //协议文字和协议url
                .setAppPrivacyColor(Color.parseColor("#909399"), configCallback.getPrivacyColor())
                .setAppPrivacyOne(appPrivacyOne, configCallback.getPrivacyOneColor())
                .setAppPrivacyTwo(appPrivacyTwo, configCallback.getPrivacyTwoColor())
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                //协议的文字靠左
                .setProtocolGravity(Gravity.LEFT)
                //导航栏颜色(透明)
                .setNavColor(Color.parseColor("#00ffffff"))
                .setNavReturnImgPath("tal_acc_web_close")
                .setNavText("")
                .setNavReturnImgHeight(24)
                .setNavReturnImgHeight(24)
                //隐藏底部slogan文字
                .setSloganHidden(true)
                //logo
                .setLogoImgPath(configCallback.getLogoPath())
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(30)
                //手机号
                .setNumberColor(Color.parseColor("#303133"))
                .setNumberSize(20)
                .setNumFieldOffsetY(148)
                //登录按钮和切换按钮的偏移
                .setLogBtnOffsetY(208)
                .setSwitchOffsetY(272)
                //登录按钮
                .setLogBtnHeight(44)
                .setLogBtnWidth(295)
                .setLogBtnTextSize(14)
                .setLogBtnText(TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_op_auth_login_btn))
                //更多登录
                .setSwitchAccTextColor(Color.parseColor("#606266"))
                .setSwitchAccTextSize(14)
                .setSwitchAccText(TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_op_auth_login_more_login))
                .setPrivacyBefore(TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_op_auth_login_protocol_pre))
                .setPrivacyEnd(TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_op_auth_login_protocol_suf))
                .setPrivacyOffsetY_B(26)
                .setPrivacyTextSize(12)
                //复选框 和复选框状态
                .setCheckedImgPath("tal_acc_check_box_on")
                .setUncheckedImgPath("tal_acc_check_box_off")
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                //true 默认为勾选
                .setPrivacyState(true)
                //内置的网页中导航设计
                .setWebNavTextColor(Color.parseColor("#333333"))
                .setWebNavColor(Color.parseColor("#ffffff"))
                //横屏竖屏
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A button background is set only when configCallback supplies a non-empty path.
        if (!TextUtils.isEmpty(configCallback.getLogBtnBackgroundPath())) {
            authBuilder.setLogBtnBackgroundPath(configCallback.getLogBtnBackgroundPath());
        }

        return authBuilder.create();
    }

    /**
     * Posts access_token to getTokenUrl asynchronously; JsonCallback parses the reply as TokenResp
     * for callback. The start event logs the request parameters, token included.
     */
    private void requestLoginByAccessToken(String accessToken, ApiCallback<TalAccResp.TokenResp> callback) {
        RequestParams params = new RequestParams();
        final JsonCallback talIdCallBack = new JsonCallback<>(callback).setType(TalAccResp.TokenResp.class);
        params.putParam("access_token", accessToken);
        UmsLogger.getInstance().logSystem(params.getParams(), "requestCumAuthLogInStart", "comAuthLogInEvent");
        ApiClient.getInstance().postAsync(AccountApiConfig.getTokenUrl(), params, talIdCallBack);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Closes the one-key page and its loading view and dismisses the share dialog; parts never
        // created are skipped, and references are kept.
        if (authHelper != null) {
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }

    }

    @Override
    public void openLogin(Activity activity) {

    }

    /**
     * false selects mini program type 0.
     */
    public boolean startMiniProgramLogin(Context context, TalAccReq.CallLoginMsg params) {
        return launchMiniProgram(context, params, false);
    }

    /**
     * Sends the launch request through the WeChat open SDK and returns whether it was sent. Checks
     * run in order: app id set, WeChat installed, WeChat version, then sendReq; the first failure
     * logs its reason and returns false.
     */
    private boolean launchMiniProgram(Context context, TalAccReq.CallLoginMsg params, boolean fullScreen
    ) {
        UmsLogger.getInstance().logSystem(null, "callMiniProgramStart", "miniProgramLogin");
        if (!isWxAppIdSet()) {
            Map<String, String> r = new HashMap<>();
            r.put("reason", "wx appid uninitialized");

            UmsLogger.getInstance().logSystem(r, "callMiniProgramFailed", "miniProgramLogin");
            return false;
        }

        // The init entity's wx_originid becomes the request's userName.
        String userName = TalAccSdk.getInstance().getInitEntity().getAuth2_login().getWx_originid();

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        api.registerApp(wxAppId);

        // 判断微信是否安装
        boolean isWxInstalled = api.isWXAppInstalled();
        if (!isWxInstalled) {
            Map<String, String> r = new HashMap<>();
            r.put("reason", "wx uninstalled");
            UmsLogger.getInstance().logSystem(r, "callMiniProgramFailed", "miniProgramLogin");

            return false;
        }
        //判断 wx 的版本号是否低于要求
        boolean wxVersionSupported = NetworkUtils.isWxVersionSupported(context);
        if (!wxVersionSupported) {
            Map<String, String> r = new HashMap<>();
            r.put("reason", "wx version is too old");
            UmsLogger.getInstance().logSystem(r, "callMiniProgramFailed", "miniProgramLogin");
            return false;
        }

        String clientId = TalAccSdk.getInstance().getAppId();
        String applyName = AppUtils.getAppLabel(context);
        String path = "";

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.miniprogramType = fullScreen ? 2 : 0;// 可选打开 开发版，体验版和正式版
        // A debug SDK config sends env=sandbox; otherwise production.
        String env = TalAccSdk.getInstance().getSdkConfig().isDebug() ? "sandbox" : "production";

        // With businessSymbol quickLogin-miniProgramLogin from the auth page button and a
        // non-debug config, the path is
        // /pages/login/index?clientId=…&applyName=…&env=production&jumpSource=APP&businessSymbol=quickLogin-miniProgramLogin;
        // with no symbol, the last parameter is omitted.
        if (params != null && !TextUtils.isEmpty(params.businessSymbol)) {
            path = String.format("/pages/login/index?clientId=%s&applyName=%s&env=%s&jumpSource=APP&businessSymbol=%s",
                    clientId,
                    applyName,
                    env,
                    params.businessSymbol
            );
        } else {
            path = String.format("/pages/login/index?clientId=%s&applyName=%s&env=%s&jumpSource=APP", clientId, applyName, env);
        }

        req.path = path;

        // true only means the request was sent; the login outcome does not come back through this
        // method.
        boolean b = api.sendReq(req);
        if (!b) {
            Map<String, String> r = new HashMap<>();
            r.put("reason", "wx sendReq failed");
            UmsLogger.getInstance().logSystem(r, "callMiniProgramFailed", "miniProgramLogin");
            return false;
        }
        UmsLogger.getInstance().logSystem(null, "callMiniProgramSucceeded", "miniProgramLogin");
        return true;
    }

}
