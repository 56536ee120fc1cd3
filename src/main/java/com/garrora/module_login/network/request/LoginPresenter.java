/*
 * Sends the login module's SMS-code, password-login and code-login requests. Each method builds a
 * form-field map, calls the matching LoginApi method, and passes the resulting Observable with the
 * caller's callback to the inherited subscribeSingle. The Retrofit proxy for LoginApi is created
 * once per instance in the constructor from the shared RetrofitClient, so the client must be
 * configured before construction.
 */
package com.garrora.module_login.network.request;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_login.entity.ChangeTokenEntity;
import com.garrora.module_login.entity.LoginEntity;
import com.garrora.module_login.entity.SmsCodeEntity;
import com.garrora.module_login.api.LoginApi;
import com.garrora.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关请求
 */
public class LoginPresenter extends BaseRequest {
    LoginApi api;

    public LoginPresenter(Object context) {
        super(context);
        // Each instance builds its own proxy from the shared Retrofit object, and all three
        // request methods go through it.
        api = RetrofitClient.getInstance().getRetrofit().create(LoginApi.class);
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode(String phone, ResultCallback<SmsCodeEntity> callback) {
        Map<String, String> p = new HashMap<>();
        // Both the SMS request and password login send the fixed field type=1 next to their own
        // fields.
        p.put("type", "1");
        p.put("mobile", phone);
        subscribeSingle(api.sendSms(p), callback);
    }


    public void login(String account,String password,ResultCallback<LoginEntity> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("type", "1");
        p.put("username", account);
        p.put("password", password);
        // A failing analytics lookup only logs an error, and the login request is still sent
        // without the anonymous_id field.
        try {
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            p.put("anonymous_id",anonymousId);
        } catch (Exception e) {
            LogUtils.logError("Exception"+":"+e.getMessage());
        }
        subscribeSingle(api.login(p), callback);
    }

    public void loginWithCode(String code,String clientId,String nickname,ResultCallback<ChangeTokenEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id",clientId);
        map.put("code",code);
        // TextUtils.isEmpty treats null and "" alike, so nickname is sent only when it has at
        // least one character.
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname",nickname);
        }
        subscribeSingle(api.codeLogin(map),callback);
    }
}
