/*
 * Receives the outcome of a login: subclasses must handle a token on success and an error message
 * on failure. The close, other-login, open and open-failure events are optional hooks.
 */
package com.garrora.user.fusion.callback;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.util.LoggerFactory;

public abstract class LoginCallback {
    public abstract void onSuccess(TalAccResp.TokenResp token);

    public abstract void onError(TalAccErrorMsg error);


    /**
     * Each default hook only logs its own name under the TalFusion tag, so a subclass overrides
     * only the events it needs.
     */
    public void onClickClose() {
        LoggerFactory.getLogger("TalFusion").info("onClickClose");
    }

    public void onClickOtherLogin() {
        LoggerFactory.getLogger("TalFusion").info("onClickOtherLogin");
    }

    public void onOpenLogin() {
        LoggerFactory.getLogger("TalFusion").info("onOpenLogin");
    }

    public void onOpenLoginFail() {
        LoggerFactory.getLogger("TalFusion").info("onOpenLoginFail");
    }
}
