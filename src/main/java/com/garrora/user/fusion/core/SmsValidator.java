/*
 * Checks SMS and login requests before they are sent, reporting the first problem to the callback
 * and returning false so the caller stops. Each of the three public checks rejects a null request
 * with 13202 and writes "86" into an empty country code on the request itself. The phone rules
 * then depend on that code, and login also requires a six-digit verification code. Error messages
 * come from the application's string resources, and a null callback only suppresses the report.
 */
package com.garrora.user.fusion.core;

import android.text.TextUtils;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.net.ApiCallback;

public class SmsValidator {

    /**
     * Reads through the SDK's application, so the SDK must be initialized before any check that
     * reports an error.
     */
    private String getString4(int id) {
        return TalAccSdk.getInstance().getApplication().getResources().getString(id);
    }

    /**
     * Any use value other than "4" or "7" passes with the phone unchecked.
     */
    public boolean checkSmsRequest(TalAccReq.SendSmsCodeReq req, ApiCallback callback) {
        if (req == null) {
            if (callback != null) {
                callback.onError(new TalAccErrorMsg(13202, getString4(R.string.tal_param_error_wrong_null_param), true));
            }
            return false;
        }
        //区号为空时默认为 86
        if (TextUtils.isEmpty(req.phone_code)) {
            req.phone_code = "86";
        }
        //只有 use 为 4 或 7 时校验 phone
        if ("4".equals(req.use) || "7".equals(req.use)) {
            if (!validatePhone(req.phone_code, req.phone, callback)) return false;
        }
        return true;
    }

    /**
     * Always checks the phone, whatever the use value.
     */
    public boolean validateSmsRequest(TalAccReq.SendSmsCodeReq req, ApiCallback callback) {
        if (req == null) {
            if (callback != null) {
                callback.onError(new TalAccErrorMsg(13202, getString4(R.string.tal_param_error_wrong_null_param), true));
            }
            return false;
        }
        //区号为空时默认为 86
        if (TextUtils.isEmpty(req.phone_code)) {
            req.phone_code = "86";
        }
        if (!validatePhone(req.phone_code, req.phone, callback)) return false;
        return true;
    }

    /**
     * The phone is checked before the code, so a request with both wrong reports only 11003.
     */
    public boolean validateLoginByCode(TalAccReq.LoginByCodeReq req, ApiCallback callback) {
        if (req == null) {
            if (callback != null) {
                callback.onError(new TalAccErrorMsg(13202, getString4(R.string.tal_param_error_wrong_null_param), true));
            }
            return false;
        }
        //区号为空时默认为 86
        if (TextUtils.isEmpty(req.phoneCode)) {
            req.phoneCode = "86";
        }
        if (!validatePhone(req.phoneCode, req.phone, callback)) return false;
        if (!validateVerifyCode(req.code, callback)) return false;
        return true;
    }

    /**
     * An empty phone gives 11002 and a malformed one gives 11003.
     */
    private boolean validatePhone(String phoneCodeIns, String phone, ApiCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            if (callback != null) {
                callback.onError(new TalAccErrorMsg(11002, getString4(R.string.tal_param_error_empty_phone), true));
            }
            return false;
        }
        //国内号码必须是11位，其他区号至少6位数字
        if (phoneCodeIns == null || phoneCodeIns.matches("\\+{0,1}0{0,1}86")) {
            // For example, "13812345678" passes, while "12345678901" fails because its second
            // digit is not 3 to 9, and a 10-digit number fails the length check.
            if (!phone.matches("^(?=1[3456789].*)\\d{11}$")) {//中国手机号码为13至19打头的11位数字。
                if (callback != null) {
                    callback.onError(new TalAccErrorMsg(11003, getString4(R.string.tal_param_error_wrong_phone), true));
                }
                return false;
            }
        } else {
            // Digits only and at least six of them, so "123456" passes while "+44123" or "12 345"
            // fails.
            if (!phone.matches("^\\d{6,}$")) {
                if (callback != null) {
                    callback.onError(new TalAccErrorMsg(11003, getString4(R.string.tal_param_error_wrong_phone), true));
                }
                return false;
            }
        }
        return true;
    }

    private boolean validateVerifyCode(String verifyCode, ApiCallback callback) {
        //验证码要6位数字
        if (verifyCode == null || !verifyCode.matches("^\\d{6}$")) {
            if (callback != null) {
                callback.onError(new TalAccErrorMsg(11007, getString4(R.string.tal_param_error_wrong_verify_code), true));
            }
            return false;
        }
        return true;
    }

}
