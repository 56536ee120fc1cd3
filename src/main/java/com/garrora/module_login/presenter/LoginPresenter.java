/*
 * Presenter for the login screen, with two backends chosen by UserDataStore's ready flag: the
 * account SDK or the app's own server model. SMS requests from either backend end in
 * onSmsCodeSent, which starts a one-minute resend countdown. Logins end in saveTokenAndFetchUser,
 * which stores the token, fetches the user profile and updates the view. SDK logins and one-key
 * logins first exchange the SDK's code for the app's token in handleTokenResp. attachView must run
 * before any request, because it creates both models, and detachView cancels the countdown.
 */
package com.garrora.module_login.presenter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_login.R;
import com.garrora.module_login.entity.ChangeTokenEntity;
import com.garrora.module_login.entity.LoginEntity;
import com.garrora.module_login.entity.SmsCodeEntity;
import com.garrora.module_login.ui.activity.LoginActivity;
import com.garrora.module_login.view.LoginView;
import com.garrora.track.log.TrackManager;
import com.garrora.user.fusion.config.ConfigCallback;
import com.garrora.user.fusion.config.ConfigProvider;
import com.garrora.user.fusion.callback.LoginCallback;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.NetworkUtils;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Non-null exactly while a countdown runs. isCountingDown relies on this, so both cancelling
     * and finishing set the field back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Model for the app's own login endpoints. It is created in attachView with the presenter tag.
     */
    private com.garrora.module_login.network.request.LoginPresenter loginModel;
    private ApiRepository userInfoModel;

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels any running timer first, so only one countdown drives the view at a time.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // One minute in one-second ticks. The view gets whole seconds left, for example 45,300 ms
        // remaining shows 45 because of integer division.
        countDownTimer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view != null) {
                    view.showCountdown(millisUntilFinished / DateUtils.SECOND_IN_MILLIS);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.resetSendButton();
                }
                // Clearing the field lets isCountingDown report false, so a new code can be
                // requested.
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    /**
     * Shared failure path for both SMS backends: it shows the message, ends loading, and tracks
     * code, message and trace id as a login_error event.
     */
    private void reportLoginError(String msg, int code, String traceId) {
        showError(msg);
        hideLoading();
        Map<String, String> map = new HashMap<>();
        map.put("error_code", "" + code);
        map.put("error_message", msg);
        map.put("trace_id", traceId);
        TrackManager.getInstance()
                .writeEvent(map, "ERROR", "login_error");
    }


    //登录
    public void login2(LoginActivity activity, String account, String psw) {
        // Loading is shown before branching. Both login paths end in saveTokenAndFetchUser or
        // onLoginFailed, and each of those hides it again.
        showLoading();
        if (UserDataStore.getInstance().isReady()) {
            loginByCode(activity, account, psw);
        } else {
            loginWithPassword(account, psw);
        }
    }

    public void sendSmsCode(final String phone) {
        showLoading();
        try {
            // The same ready flag as login2 picks the backend. Only exceptions thrown while
            // starting the request are caught here; failures that arrive later come back through
            // the callbacks.
            if (UserDataStore.getInstance().isReady()) {
                requestSmsCodeByTalAcc(phone);
            } else {
                requestSmsCodeByServer(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError("获取验证码失败:" + e.getMessage());
        }
    }

    private void requestSmsCodeByTalAcc(String phone) {
        TalAccReq.SendSmsCodeReq req = new TalAccReq.SendSmsCodeReq(
                "86",
                phone,
                "0");
        SdkHolder.getAccountApi().sendSmsCode(req, new ApiCallback<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp data) {
                onSmsCodeSent(phone);
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                super.onError(msg);
                if (msg != null) {
                    // The SDK error carries no trace id, so the fixed label login_1 is tracked in
                    // its place. A null error object becomes the message 发送失败 with code -110.
                    reportLoginError(msg.getMsg(), msg.getCode(), "login_1");
                } else {
                    reportLoginError("发送失败", -110, "login_1");
                }
            }
        });
    }

    private void requestSmsCodeByServer(String phone) {
        loginModel.sendSmsCode(phone, new ResultCallback<SmsCodeEntity>() {
            @Override
            public void onSuccess(ResultEntity<SmsCodeEntity> result) {
                onSmsCodeSent(phone);
            }

            @Override
            public void onFailure(String message, int errorCode, String traceId) {
                reportLoginError(message, errorCode, traceId);
            }
        });
    }

    /**
     * Common success path for both SMS backends: it remembers the phone, starts the countdown and
     * then tells the view.
     */
    private void onSmsCodeSent(String phone) {
        hideLoading();
        showMessageRes(R.string.login_send_success);
        UserDataStore.getInstance().setLastPhone(phone);
        startCountDown();
        if (view != null) {
            view.onSmsSent();
        }
    }

    /**
     * 打开一键登录页
     */
    public void oneKeyLogin() {
        // 23 dp converted to pixels for the logo height on the SDK's auth page.
        int logo_height = DensityUtils.dpToPx(AppUtils.getAppContext(), 23.0F);
        final ConfigProvider configProvider = new ConfigProvider()
                .setTitleColor(Color.parseColor("#f13232"))
                .setLogoHeight(logo_height)
                .setPrivacyUrl("https://policy.example/privacy.html")
                .setAgreementUrl("https://policy.example/agreement.html");

        final ConfigCallback configCallback = new ConfigCallback()
                .setAgreementUrl("https://policy.example/agreement.html")
                .setPrivacyUrl("https://policy.example/privacy.html")
                .setLogoImage("app_icon")
                .setLoginButtonBackground("login_button_op_auth_login_background")
                .setButtonTextColor(AppUtils.getAppContext().getResources().getColor(R.color.theme_color));

        // The SDK shows its own auth page. On success the token goes through the same code
        // exchange as SMS login, with isLogin true, so the auth page is released once the outcome
        // is known.
        SdkHolder.getFusionSdk().init(AppUtils.getAppContext(), LoginPresenter.class.getSimpleName(), configProvider, configCallback, new LoginCallback() {
            @Override
            public void onSuccess(TalAccResp.TokenResp data) {
                LogUtils.logInfo("onLoginSuccess=========");
                handleTokenResp(data, "", true);
            }

            @Override
            public void onOpenLogin() {
                super.onOpenLogin();

            }

            @Override
            public void onOpenLoginFail() {
                super.onOpenLoginFail();
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                try {
                    // The view update and the SDK release are posted to the main thread rather
                    // than run on the callback's thread.
                    MainThreadExecutor.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // A null error object gives an empty code, so with a network the
                            // message reads 一键登录失败().
                            final String code = msg != null ? String.valueOf(msg.getCode()) : "";
                            LogUtils.logInfo("onLoginFail=========" + code);
                            if (NetworkUtils.isNetworkAvailable()) {
                                showError(String.format("一键登录失败(%s)", code));
                            } else {
                                showError(String.format("一键登录失败", code));
                            }
                            SdkHolder.getFusionSdk().release();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickOtherLogin() {
                super.onClickOtherLogin();
            }

            @Override
            public void onClickClose() {
                super.onClickClose();
            }
        });
    }

    public boolean isCountingDown() {
        return countDownTimer != null;
    }


    /**
     * Exchanges the SDK's code for the app's own token on the server and sends a masked phone with
     * it. For example, 12345678901 is sent as 123****8901, while an empty phone or any length
     * other than 11 is sent as an empty string.
     */
    private void handleTokenResp(TalAccResp.TokenResp data, String phone, boolean isLogin) {
        String code = data.code;
        Map<String, String> map = new HashMap<>();
        map.put("login_code", code);
        TrackManager.getInstance()
                .writeEvent(map, "INFO", "push_info");

        String number = "****";
        try {
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                number = phone.substring(0, 3) + "****" + phone.substring(7);
            } else {
                number = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginModel.loginWithCode(code, "YOUR_APP_ID", number, new ResultCallback<ChangeTokenEntity>() {
            @Override
            public void onSuccess(ResultEntity<ChangeTokenEntity> result) {
                String token = result.getData().getAccess_token();
                // Expiry is stored as an absolute server time: the response's server time plus
                // expires_in, for example 1,000,000 + 7,200 = 1,007,200.
                long expireServerTime = result.getServerTime() + result.getData().getExpires_in();
                // The returned tal_token is handed to the SDK config source before the app token
                // is saved.
                SdkHolder.getConfigSource().isValidId(result.getData().getTal_token());
                saveTokenAndFetchUser(token, expireServerTime, isLogin);
            }

            @Override
            public void onFailure(String message, int errorCode, String traceId) {
                // Only the one-key flow (isLogin true) has an SDK auth page open, so only that
                // flow releases the SDK on failure.
                if (isLogin) {
                    closeAuthPage();
                }
                onLoginFailed(message, errorCode);
            }
        });
    }

    private void closeAuthPage() {
        SdkHolder.getFusionSdk().release();
    }

    @Override
    public void attachView(LoginView loginView) {
        super.attachView(loginView);
        // Both models are built with the presenter tag, and each attach creates fresh instances.
        loginModel = new com.garrora.module_login.network.request.LoginPresenter(this.tag);
        userInfoModel = new ApiRepository(this.tag);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling the countdown stops its ticks and finish callback from calling into the view
        // after detach.
        stopCountDown();
    }

    private void loginWithPassword(String account, String psw) {
        loginModel.login(account, psw, new ResultCallback<LoginEntity>() {
            @Override
            public void onSuccess(ResultEntity<LoginEntity> result) {
                final String token = result.getData().getAccessToken();
                // Same expiry rule as the code exchange: server time plus the token's lifetime.
                final long expireServerTime = result.getServerTime() + result.getData().getExpiresIn();
                saveTokenAndFetchUser(token, expireServerTime, false);
            }

            @Override
            public void onFailure(String message, int errorCode, String traceId) {
                onLoginFailed(message, errorCode);
            }
        });
    }

    private void loginByCode(LoginActivity activity, String account, String psw) {
        // The psw argument is sent as the code, together with country code 86 and the account.
        TalAccReq.LoginByCodeReq loginReq = new TalAccReq.LoginByCodeReq("86", account, psw);
        int color = activity.getResources().getColor(R.color.theme_color);
        try {
            SdkHolder.getAccountApi().loginByCode(activity, loginReq, color, 0, new ApiCallback<TalAccResp.TokenResp>() {
                @Override
                public void onSuccess(TalAccResp.TokenResp data) {
                    handleTokenResp(data, account, false);
                }

                @Override
                public void onError(TalAccErrorMsg msg) {
                    // As on the SMS error path, a missing error object is reported with code -110.
                    if (msg != null) {
                        onLoginFailed(msg.getMsg(), msg.getCode());
                    } else {
                        onLoginFailed(null, -110);
                    }
                }
            });
        } catch (Exception e) {
            showError("登录失败:" + e.getMessage());
            hideLoading();
            Map<String, String> map = new HashMap<>();
            map.put("login_error_info", e.getMessage());
            trackLoginError(map);
            e.printStackTrace();
            UserDataStore.getInstance().setReady(false);
        }
    }

    /**
     * Tracking failures are caught so they cannot break the error handling that calls this.
     */
    private void trackLoginError(Map<String, String> map) {
        try {
            TrackManager.getInstance()
                    .writeEvent(map, "ERROR", "login_error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message becomes 统一登录失败 followed by the code, for example -110 gives 统一登录失败-110. Error
     * code 102008 also makes the view clear the entered code.
     */
    private void onLoginFailed(String message, int errorCode) {
        if (message == null) {
            message = "统一登录失败" + errorCode;
        }
        hideLoading();
        if (errorCode == 102008) {
            view.clearCode();
        }
        showError(message);
    }

    /**
     * Stores the token and its expiry first, then fetches the user profile. The login is reported
     * as successful only when that fetch succeeds; otherwise clearUserData is called and an error
     * is shown.
     */
    private void saveTokenAndFetchUser(String token, long expireServerTime, boolean isLogin) {
        UserDataStore.getInstance().setToken(token);
        UserDataStore.getInstance().setTokenExpired(expireServerTime);
        userInfoModel.fetchUserInfo(new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(ResultEntity<UserInfoEntity> result) {
                showMessageRes(R.string.login_success);
                // Other subscribers learn about the new user through UpdateUserInfoEvent.
                // Afterwards the analytics SDK is logged in with the user id, and a failure there
                // is only logged.
                EventBus.getDefault().post(new UpdateUserInfoEvent());
                view.handleUserInfo(result.getData());
                hideLoading();
                try {
                    SensorsDataAPI.sharedInstance().login(result.getData().getId() + "");
                } catch (Exception e) {
                    LogUtils.logError("Exception:" + e.getMessage());
                }
                if (isLogin) {
                    closeAuthPage();
                }
            }

            @Override
            public void onFailure(String message, int errorCode, String traceId) {
                hideLoading();
                UserDataStore.getInstance().clearUserData();
                // Shows the login_fail string followed by the code in parentheses, for example
                // (500) for error code 500.
                showError(getStringRes(R.string.login_fail) + "(" + errorCode + ")");
                if (isLogin) {
                    closeAuthPage();
                }
            }
        });
    }
}
