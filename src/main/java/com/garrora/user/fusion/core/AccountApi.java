/*
 * Declares the account calls (sending an SMS code, logging in with that code, and logging in with
 * an existing token), each returning its result asynchronously through the given callback.
 */
package com.garrora.user.fusion.core;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;

public interface AccountApi {
    void sendSmsCode(TalAccReq.SendSmsCodeReq req, ApiCallback<TalAccResp.StringResp> callback);

    /**
     * The activity and the two display settings are used only if the server reply calls for a
     * follow-up dialog.
     */
    void loginByCode(Activity activity, TalAccReq.LoginByCodeReq req, final int dialogMode, final int screenAutoRotate, ApiCallback<TalAccResp.TokenResp> callback);

    void loginByToken(TalAccReq.LoginByTokenReq req, ApiCallback<TalAccResp.TokenResp> callback);
}
