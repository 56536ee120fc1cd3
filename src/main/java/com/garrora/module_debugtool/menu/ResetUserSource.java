/*
 * Performs the reset as one blocking GET for the logged-in user's id and emits the response code.
 * DebugMenu subscribes on the io scheduler.
 */
package com.garrora.module_debugtool.menu;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.garrora.lib_common.app.EnvConfig;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.AppUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Requests a reset of the current user's competition data and emits the HTTP status code.
 */
class ResetUserSource implements ObservableOnSubscribe<Integer> {

    ResetUserSource(DebugMenu menu) {
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        try {
            long userId = UserUtils.getUserInfo().getId();
            // The host is the system property named by EnvConfig.COMPETITION_HOST_PROPERTY if set,
            // otherwise the app host. The path is appended with no separator.
            URL url = new URL(System.getProperty(EnvConfig.COMPETITION_HOST_PROPERTY, AppUtils.getAppHost())
                    + "competition/resetUser?type=1&user_id=" + userId);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            int status = urlConnection.getResponseCode();
            emitter.onNext(status);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs after both success and IOException. A failed request therefore completes
        // without a status, and ClearResultObserver shows no toast.
        emitter.onComplete();
    }
}
