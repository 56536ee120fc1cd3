/*
 * Fires on the main thread 1000 ms after SharedTokenFetcher starts; if neither the fetcher nor
 * SharedTokenCheckCallback has finished, it logs the overtime and reports onOpenLoginFail. Setting
 * the flag afterwards makes any later server reply be ignored.
 */
package com.garrora.user.fusion.core;

import com.garrora.user.fusion.log.UmsLogger;

import java.util.HashMap;
import java.util.Map;

class SharedTokenTimeoutTask implements Runnable {

    final SharedTokenFetcher fetcher;
    final boolean[] myFin;

    SharedTokenTimeoutTask(SharedTokenFetcher fetcher, boolean[] finArr) {
        this.fetcher = fetcher;
        this.myFin = finArr;
    }

    @Override
    public void run() {
        if (!myFin[0]) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "overtime by 1000ms");
            UmsLogger.getInstance().logSystem(params, "requestSharedTokenLogInFailed", "quickLogInEvent");
            if (fetcher.callback != null) {
                fetcher.callback.onOpenLoginFail();
            }

            myFin[0] = true;
        }
    }
}
