package com.garrora.module_login.api;

import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_login.entity.ChangeTokenEntity;
import com.garrora.module_login.entity.LoginEntity;
import com.garrora.module_login.entity.SmsCodeEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * user login
 */
public interface LoginApi {
    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/system/sms")
    Observable<ResultEntity<SmsCodeEntity>> sendSms(@FieldMap Map<String,String> options);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/auth/login")
    Observable<ResultEntity<LoginEntity>> login(@FieldMap Map<String,String> options);

    /**验证码登录*/
    @FormUrlEncoded
    @POST("/ucenter/code-login")
    Observable<ResultEntity<ChangeTokenEntity>> codeLogin(@FieldMap Map<String,String> options);

}
