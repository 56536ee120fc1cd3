/*
 * Handles the server's verdict on the tokens SharedTokenFetcher collected and, if one is usable,
 * shows the login dialog. myFin is the same array the fetcher and SharedTokenTimeoutTask hold: the
 * timeout sets it when it reports failure and this class sets it on a match, so whichever comes
 * first wins. Only the first returned entry is considered; its client_id picks the local info that
 * receives the published token and account name.
 */
package com.garrora.user.fusion.core;

import com.garrora.user.fusion.entity.TalAccQuickLoginInfo;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.BaseCallback;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SharedTokenCheckCallback extends BaseCallback {

    final SharedTokenFetcher fetcher;
    final boolean[] myFin;
    final List infos;

    SharedTokenCheckCallback(SharedTokenFetcher fetcher, boolean[] finArr, List infos) {
        this.fetcher = fetcher;
        this.myFin = finArr;
        this.infos = infos;
    }

    /**
     * Errors are only logged. myFin stays false, so the 1000 ms timeout reports onOpenLoginFail
     * unless it has already fired.
     */
    @Override
    public void onRequestError(int req_status, String msg) {
        super.onRequestError(req_status, msg);
        Map<String, String> params = new HashMap<>();
        params.put("reason", "get token error");
        UmsLogger.getInstance().logSystem(params, "checkSharedTokenFailed", "quickLogInEvent");
    }

    /**
     * Handled like a request error: logged, with failure left to the timeout.
     */
    @Override
    public void onServerError(int err_code, String msg) {
        super.onServerError(err_code, msg);
        Map<String, String> params = new HashMap<>();
        params.put("reason", "get token fail");
        UmsLogger.getInstance().logSystem(params, "checkSharedTokenFailed", "quickLogInEvent");
    }

    @Override
    public void onSuccess(Object data) {
        // A reply that comes after the timeout has reported failure is ignored.
        if (myFin[0]) {
            return;
        }
        if (data == null) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "token filter data is null");
            UmsLogger.getInstance().logSystem(params, "checkSharedTokenFailed", "quickLogInEvent");
            return;
        }
        JSONArray arr = ((JSONObject) data).optJSONArray("list");
        if (arr != null && arr.length() != 0) {
            JSONObject first = arr.optJSONObject(0);
            // A missing disabled field reads as 0 and counts as enabled; any nonzero value stops
            // here with no callback.
            int disableFlag = first.optInt("disabled");
            boolean isEnabled = disableFlag == 0;
            if (!isEnabled) {
                Map<String, String> params = new HashMap<>();
                params.put("reason", "disabled flag of first token is true");
                UmsLogger.getInstance().logSystem(params, "checkSharedTokenFailed", "quickLogInEvent");
                return;
            }
            UmsLogger.getInstance().logSystem(null, "checkSharedTokenSuccess", "quickLogInEvent");
            String publishedToken = first.optString("tal_token");
            String name = first.optString("account");
            String publisherClientId = first.optString("client_id");
            // The loop doesn't stop at the first match, so each info with the published client id
            // is updated and scheduled.
            for (TalAccQuickLoginInfo each : (List<TalAccQuickLoginInfo>) infos) {
                if (publisherClientId.equals(each.getClientId())) {
                    each.setToken(publishedToken);
                    each.setUserName(name);
                    myFin[0] = true;
                    // With a live host activity, the dialog is posted to the main thread now and
                    // any pending show is cleared; otherwise the show waits in pendingShowDialog
                    // for the next host activity.
                    if (fetcher.owner.currentActivity != null && !fetcher.owner.currentActivity.isFinishing()) {
                        Handler ui = new Handler(Looper.getMainLooper());
                        ui.postDelayed(new ShareDialogPostTask(this, each), 0);
                        fetcher.owner.pendingShowDialog = null;
                    } else {
                        fetcher.owner.pendingShowDialog = new ShareDialogPendingTask(this, each);
                    }
                }
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "token filter data is empty");
            UmsLogger.getInstance().logSystem(params, "checkSharedTokenFailed", "quickLogInEvent");
        }
    }
}
