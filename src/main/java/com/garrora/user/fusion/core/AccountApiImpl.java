/*
 * Implements the account API by checking that the SDK is initialized, validating the request with
 * a shared SmsValidator, and then posting form parameters asynchronously through ApiClient, with
 * JsonCallback parsing the reply into the expected response type. A failed check is reported
 * straight to the caller's callback and ends the method before any request is sent. Login replies
 * pass through a wrapping callback that stores a non-empty tal_id in TalAccLoginManager. For code
 * login, that callback may show a merge or account dialog instead of reporting success directly.
 */
package com.garrora.user.fusion.core;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.dialog.AccountDialog;
import com.garrora.user.fusion.dialog.AccountMergeDialog;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.JsonCallback;
import com.garrora.user.fusion.net.RequestParams;

public class AccountApiImpl implements AccountApi {

    /**
     * One validator serves all calls; it holds no state of its own.
     */
    private SmsValidator validator;

    AccountApiImpl() {
        validator = new SmsValidator();
    }

    /**
     * Used by sendSmsCode for every use value except "0".
     */
    private void requestSmsCode(TalAccReq.SendSmsCodeReq req, ApiCallback<TalAccResp.StringResp> callback) {
        if (!TalAccSdk.getInstance().isInitialized()) {
            callback.onError(new TalAccErrorMsg(13200, "please init first", true));
            return;
        }

        // The check may set phone_code to "86" on the request in place, so the params below carry
        // the defaulted value.
        if (!validator.checkSmsRequest(req, callback)) return;

        JsonCallback<TalAccResp.StringResp> jsonCallback = new JsonCallback<TalAccResp.StringResp>(callback).setType(TalAccResp.StringResp.class);
        final RequestParams params = new RequestParams();
        params.putParam("phone", req.phone);
        params.putParam("use", req.use + "");
        params.putParam("phone_code", req.phone_code);
        ApiClient.getInstance().postAsync(AccountApiConfig.sendSmsUrl(), params,
                jsonCallback);
    }

    /**
     * Used only when use is "0"; unlike requestSmsCode it always validates the phone, sends a
     * fixed verify_type of "2" and posts no use value.
     */
    private void requestVerifyCode(TalAccReq.SendSmsCodeReq req, ApiCallback<TalAccResp.StringResp> callback) {
        if (!TalAccSdk.getInstance().isInitialized()) {
            callback.onError(new TalAccErrorMsg(13200, "please init first", true));
            return;
        }

        // Also defaults an empty phone_code to "86" in place before the phone is checked against
        // it.
        if (!validator.validateSmsRequest(req, callback)) return;

        JsonCallback<TalAccResp.StringResp> jsonCallback = new JsonCallback<TalAccResp.StringResp>(callback).setType(TalAccResp.StringResp.class);
        final RequestParams params = new RequestParams();
        params.putParam("phone", req.phone);
        params.putParam("phone_code", req.phone_code);
        params.putParam("verify_type", "2");
        ApiClient.getInstance().postAsync(AccountApiConfig.verifyCodeUrl(), params,
                jsonCallback);
    }

    @Override
    public void loginByCode(final Activity activity, TalAccReq.LoginByCodeReq req,
                            final int dialogMode, final int screenAutoRotate, final ApiCallback<TalAccResp.TokenResp> callback) {
        if (!TalAccSdk.getInstance().isInitialized()) {
            callback.onError(new TalAccErrorMsg(13200, "please init first", true));
            return;
        }
        // Validation defaults phoneCode, checks the phone and requires a six-digit code; on
        // failure the callback has already received the error.
        if (!validator.validateLoginByCode(req, callback)) {
            return;
        }
        // Copied after validation so the request carries the defaulted country code.
        final String phone = req.phone;
        final String code = req.code;
        final String phoneCode = req.phoneCode;
        ApiCallback<TalAccResp.TokenResp> tokenCallback = new ApiCallback<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(final TalAccResp.TokenResp token) {
                // A null parsed token becomes error 13201 with a localized message, so the caller
                // never receives a null success here.
                if (token == null) {
                    callback.onError(new TalAccErrorMsg(13201,
                            TalAccSdk.getInstance().getApplication().getResources().getString(R.string.tal_acc_wx_miniprogram_login_fail), true));
                    return;
                }
                if (!TextUtils.isEmpty(token.tal_id)) {
                    TalAccLoginManager.getInstance().setTalId(token.tal_id);
                }
                // The dispatch type decides the path: 7 opens a non-cancelable merge dialog, 5 or
                // 3 opens an account dialog, and both dialogs take over the caller's callback. If
                // the activity is finishing, no dialog is shown and success is reported directly
                // whatever the type.
                if (!activity.isFinishing() && token.dispatch_type == 7) {
                    Dialog dialog = new AccountMergeDialog(activity, dialogMode, screenAutoRotate, token, callback);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    if (!activity.isFinishing() && (token.dispatch_type == 5
                            || token.dispatch_type == 3)) {
                        new AccountDialog(activity, dialogMode, screenAutoRotate, token, callback).show();
                    } else {
                        // Any other dispatch type, for example 0, is reported directly as a
                        // successful login.
                        callback.onSuccess(token);
                    }
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                // The base handling runs first, then the error is forwarded unchanged.
                super.onError(error);
                callback.onError(error);
            }
        };
        // Both login calls construct JsonCallback with the extra argument 1, which the plain SMS
        // and heartbeat requests omit.
        JsonCallback<TalAccResp.TokenResp> jsonCallback = new JsonCallback<TalAccResp.TokenResp>(tokenCallback, 1).setType(TalAccResp.TokenResp.class);
        final RequestParams params = new RequestParams();
        params.putParam("phone", phone);
        params.putParam("sms_code", code);
        params.putParam("phone_code", phoneCode);
        ApiClient.getInstance().postAsync(AccountApiConfig.loginByCodeUrl(), params,
                jsonCallback);
    }

    @Override
    public void loginByToken(TalAccReq.LoginByTokenReq req, final ApiCallback<TalAccResp.TokenResp> callback) {
        if (!TalAccSdk.getInstance().isInitialized()) {
            callback.onError(new TalAccErrorMsg(13200, "please init first", true));
            return;
        }
        // Only a null request is rejected; the token string is posted without further checks.
        if (req == null) {
            callback.onError(new TalAccErrorMsg(13202, "param error", true));
            return;
        }

        ApiCallback<TalAccResp.TokenResp> tokenCallback = new ApiCallback<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(TalAccResp.TokenResp token) {
                // Unlike code login, a null token is passed on to onSuccess as it is.
                if (token != null && !TextUtils.isEmpty(token.tal_id)) {
                    TalAccLoginManager.getInstance().setTalId(token.tal_id);
                }
                callback.onSuccess(token);
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                callback.onError(error);
            }
        };
        JsonCallback<TalAccResp.TokenResp> jsonCallback = new JsonCallback<TalAccResp.TokenResp>(tokenCallback, 1).setType(TalAccResp.TokenResp.class);
        final RequestParams params = new RequestParams();
        params.putParam("tal_token", req.token);
        ApiClient.getInstance().postAsync(AccountApiConfig.loginByTokenUrl(), params,
                jsonCallback);
    }

    @Override
    public void sendSmsCode(TalAccReq.SendSmsCodeReq req, ApiCallback<TalAccResp.StringResp> callback) {
        // Only the exact string "0" selects the verify-code endpoint; any other value, including
        // null, goes to requestSmsCode.
        if ("0".equals(req.use)) {
            requestVerifyCode(req, callback);
        } else {
            requestSmsCode(req, callback);
        }
    }
}
