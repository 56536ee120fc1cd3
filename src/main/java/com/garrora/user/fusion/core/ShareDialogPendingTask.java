/*
 * Shows the shared-account login dialog once a host activity exists, for a usable token that
 * SharedTokenCheckCallback found while none was alive. OneKeyLoginManager keeps it in
 * pendingShowDialog and runs it on the UI thread from onActivityCreated.
 */
package com.garrora.user.fusion.core;

import com.garrora.user.fusion.entity.TalAccQuickLoginInfo;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.sso.ShareLoginDialog;
import com.garrora.user.fusion.util.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

class ShareDialogPendingTask implements Runnable {

    final SharedTokenCheckCallback checkCallback;
    final TalAccQuickLoginInfo each;

    ShareDialogPendingTask(SharedTokenCheckCallback checkCallback, TalAccQuickLoginInfo each) {
        this.checkCallback = checkCallback;
        this.each = each;
    }

    @Override
    public void run() {
        try {
            LoggerFactory.getLogger("").logInfo("share dialog activity:" + checkCallback.fetcher.owner.currentActivity.getClass().getName());
            // Stored on the owner so release can dismiss it; ext 2 marks this deferred path in the
            // log, against 1 for ShareDialogPostTask.
            checkCallback.fetcher.owner.shareDialog = new ShareLoginDialog(checkCallback.fetcher.owner.currentActivity,
                    checkCallback.fetcher.owner.finishAfterLogin, checkCallback.fetcher.layoutRes, checkCallback.fetcher.themeRes, checkCallback.fetcher.clientName, checkCallback.fetcher.clientId, each,
                    checkCallback.fetcher.callback);
            checkCallback.fetcher.owner.shareDialog.show();
            if (checkCallback.fetcher.callback != null) {
                Map<String, String> params = new HashMap<>();
                params.put("ext", "2");
                UmsLogger.getInstance().logSystem(params, "requestSharedTokenLogInSuccessed", "quickLogInEvent");
                checkCallback.fetcher.callback.onOpenLogin();
            }
        } catch (Exception e) {
            // Any exception, including a null currentActivity, is printed and swallowed, and
            // onOpenLogin is then not called.
            e.printStackTrace();
        }
    }
}
