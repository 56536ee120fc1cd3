package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the carrier one-key login SDK (the SDK is not served; this is not it). One-key login
 * needs a SIM card and the carrier's network; this device has neither, so checkEnvAvailable is
 * false and every token request fails with ENV_UNAVAILABLE, as on a phone without a SIM. The app
 * then falls back to its SMS-code form.
 */
public class PhoneNumberAuthHelper {

    /**
     * The failure code reported here: the environment can't do one-key login.
     */
    public static final String ENV_UNAVAILABLE = "600099";

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String sdkInfo;
    private boolean loggerEnable;
    private AuthUIConfig uiConfig;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    /**
     * No SIM card and no carrier network here.
     */
    public boolean checkEnvAvailable() {
        // This always answers false here, while the SDK itself checks the SIM card and the carrier
        // network.
        return false;
    }

    /**
     * Prefetching the login page fails for the same reason, reported on the main thread.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener preListener) {
        final String ret = failure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                preListener.onTokenFailed("", ret);
            }
        });
    }

    /**
     * No login page is shown; the listener hears the failure on the main thread.
     */
    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener current = listener;
        final String ret = failure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onTokenFailed(ret);
                }
            }
        });
    }

    public void hideLoginLoading() {
    }

    /**
     * This body is empty because no login page is ever shown here; in the SDK this call closes the
     * login page.
     */
    public void quitLoginPage() {
    }

    private static String failure() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", ENV_UNAVAILABLE);
            ret.put("msg", "本机无 SIM 卡，不能一键登录");
        } catch (JSONException e) {
            // not reached: the keys are not null
        }
        return ret.toString();
    }
}
