/*
 * Runs the start-up session work for an UpdateView: a combined update and launch check, banner
 * loading, config, user info, access-token refresh and logout. checkUpdate zips the update and
 * launch requests and may show an update dialog. It then calls loadBanner, which fetches launch
 * data again and posts it as a BannerEvent. refreshUserInfo leads to refreshTokenIfNeeded, which
 * compares the stored token against server time and the TTL saved by fetchConfig. The repository
 * and update checker are created in attachView, so every request method needs the view attached
 * first.
 */
package com.garrora.monkey.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.eventbus.events.BannerEvent;
import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.lib_common.entity.ConfigEntity;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.RefreshTokenEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.net.handler.ServerTimeSyncPredicate;
import com.garrora.lib_common.base3.OssPresenter;
import com.garrora.lib_common.retrofit.callback.Pair;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.monkey.R;
import com.garrora.monkey.view2.UpdateView;
import com.garrora.track.log.TrackManager;
import com.garrora.update.check.UpdateChecker;
import com.garrora.update.presenter.UpdatePresenter;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.UserDataStore;

import io.reactivex.Observable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SessionPresenter extends OssPresenter<UpdateView> {

    private UpdatePresenter updateChecker;

    private ApiRepository repository;

    /**
     * Stores the new token and its expiry, computed as server time plus expiresIn: a server time
     * of 1000 and an expiresIn of 7200 give 8200. Success and failure are both written to the
     * track log, and any exception in the handlers is caught and printed.
     */
    private void refreshToken() {
        repository.fetchRefreshToken(new ResultCallback<RefreshTokenEntity>() {
            @Override
            public void onSuccess(ResultEntity<RefreshTokenEntity> result) {
                try {
                    String token = result.getData().getAccessToken();
                    UserDataStore.getInstance().setToken(token);
                    UserDataStore.getInstance().setTokenExpired(result.getServerTime() + result.getData().getExpiresIn());
                    HashMap<String, String> map = new HashMap<>();
                    TrackManager.getInstance().writeEvent(map, "INFO", "refresh_token_success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", msg);
                    map.put("code", "" + code);
                    map.put("trace_id", traceId);
                    TrackManager.getInstance().writeEvent(map, "ERROR", "refresh_token_fail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads banners as if no update dialog were showing.
     */
    public void reloadBanner() {
        loadBanner(false);
    }

    public void fetchConfig() {
        repository.fetchConfig(new ResultCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ResultEntity<ConfigEntity> result) {
                if (result != null && result.getData() != null) {
                    int safeTtl = result.getData().getJwt_safe_ttl();
                    // A zero TTL is not stored, so the previously saved value stays in place and
                    // still decides the refresh time in refreshTokenIfNeeded.
                    if (safeTtl != 0) {
                        UserDataStore.getInstance().setJwtSafeTtl(safeTtl);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
            }
        });
    }

    public void checkUpdate() {
        ResultEntity<UpdateEntity> errEntity = new ResultEntity<UpdateEntity>();
        errEntity.setErrorCode(102);
        // Each request is retried once when ServerTimeSyncPredicate allows it. Any error left
        // after that becomes an item with error code 102, so one failing request does not end the
        // zipped pair.
        Observable<ResultEntity<UpdateEntity>> updateReq = updateChecker.requestUpdate()
                .retry(1, new ServerTimeSyncPredicate())
                .onErrorReturnItem(errEntity);
        ResultEntity<LaunchEntity> errEntity2 = new ResultEntity<>();
        errEntity2.setErrorCode(102);
        Observable<ResultEntity<LaunchEntity>> launchReq = repository.createLaunchRequest()
                .retry(1, new ServerTimeSyncPredicate())
                .onErrorReturnItem(errEntity2);
        repository.subscribeZipped(updateReq, launchReq, new ResultCallback<Pair<UpdateEntity, LaunchEntity>>() {
            @Override
            public void onSuccess(ResultEntity<Pair<UpdateEntity, LaunchEntity>> result) {
                try {
                    Pair<UpdateEntity, LaunchEntity> pair = result.getData();
                    if (view == null || pair == null)
                        return;
                    UpdateEntity updateEntity = pair.getFirst();
                    LaunchEntity launchEntity = pair.getSecond();
                    boolean updateShow = false;
                    // updateShow records whether the dialog was shown and is passed to loadBanner,
                    // which stamps it on the launch data sent with the BannerEvent.
                    if (updateEntity != null && needsUpdate(updateEntity)) {
                        updateShow = true;
                        view.showUpdateDialog(updateEntity);
                    }
                    loadBanner(updateShow);
                    if (launchEntity != null) {
                        // The launch entity's tal_login flag is stored through setReady; it is
                        // skipped when the launch side is null.
                        UserDataStore.getInstance().setReady(launchEntity.isTal_login());
                    }
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                // When the zipped call fails, banners still load, with no update marked as shown.
                loadBanner(false);
            }
        });
    }

    /**
     * Clears stored user data and the analytics identity, then posts UpdateUserInfoEvent so
     * subscribers such as LaunchFragment re-read the login state. Errors while writing the kickout
     * track event are ignored.
     */
    public void logout3() {
        UserDataStore.getInstance().clearUserData();
        SensorsDataAPI.sharedInstance().logout();
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userInfo", UserDataStore.getInstance().getUser());
            TrackManager.getInstance().writeEvent(map, "INFO", "kickout");
        } catch (Exception ignored) {

        }
    }

    public void refreshUserInfo() {
        // Only logged-in users are refreshed. On success the event is posted and the response's
        // server time serves as now for the token check; failures are ignored.
        if (UserDataStore.getInstance().isLoggedIn()) {
            repository.fetchUserInfo(new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(ResultEntity<UserInfoEntity> result) {
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                    refreshTokenIfNeeded(result.getServerTime());
                }

                @Override
                public void onFailure(String msg, int code, String traceId) {

                }
            });
        }
    }

    /**
     * Makes its own launch request. Its data, stamped with updateShow, reaches LaunchFragment
     * through a BannerEvent, where loadLaunchAds shows the ads. Null data posts nothing, and
     * failures go to the track log as code, message and trace id.
     */
    public void loadBanner(boolean updateShow) {
        repository.fetchLaunch(new ResultCallback<LaunchEntity>() {
            @Override
            public void onSuccess(ResultEntity<LaunchEntity> result) {
                LaunchEntity launchEntity = result.getData();
                if (launchEntity != null) {
                    launchEntity.setUpdateIsShow(updateShow);
                    EventBus.getDefault().post(new BannerEvent(launchEntity));
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("banner_info", code + " " + msg + " " + traceId);
                    TrackManager.getInstance().writeEvent(map, "ERROR", "banner_error");
                } catch (Exception ignored) {

                }
            }
        });
    }

    private boolean needsUpdate(UpdateEntity e) {
        // An update is offered only when the server version code is higher than the installed one,
        // storage is sufficient and UpdateChecker.shouldUpdate agrees. Example: installed 40,
        // server 41, enough space and shouldUpdate true give true; installed 41 gives false.
        boolean upToDate = AppUtils.getVersionCode() >= e.getVersionCode();
        boolean noCapacity = !FileUtils.hasEnoughSpace();
        boolean termInvalid = !UpdateChecker.shouldUpdate(e);
        // Low storage is reported to the view even when the app is already up to date.
        if (noCapacity) {
            view.reportEvent(getStringRes(R.string.capacity_not_enough));
        }
        return !upToDate && !noCapacity && !termInvalid;
    }

    @Override
    public void attachView(UpdateView view) {
        super.attachView(view);
        repository = new ApiRepository(tag);
        updateChecker = new UpdatePresenter(tag);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void onRelease() {
    }

    /**
     * Reads iat and exp from the base64-decoded second dot-separated part of the token and
     * refreshes once the refresh time lies before now. The refresh time is iat plus the configured
     * safe TTL when that is positive, otherwise half the token lifetime. Example: iat 1000 and exp
     * 8200 give 1000 + 3600 = 4600, so a now of 5000 triggers a refresh; with a TTL of 1800 the
     * threshold is 2800.
     */
    private void refreshTokenIfNeeded(long now) {
        try {
            String token;
            if (TextUtils.isEmpty(token = UserDataStore.getInstance().getToken())) {
                return;
            }
            String[] jwtChunk = token.split("\\.");
            // Tokens with fewer than three parts are skipped, as are payloads lacking iat or exp;
            // any decode or JSON error is caught and printed.
            if (jwtChunk.length < 3) {
                return;
            }
            String chunk = CryptoUtils.base64Decode(jwtChunk[1]);
            JSONObject chunkJsonObject = new JSONObject(chunk);
            if (chunkJsonObject.has("iat") && chunkJsonObject.has("exp")) {
                long iat = chunkJsonObject.getLong("iat");
                long exp = chunkJsonObject.getLong("exp");
                long maxTime = (int) ((exp - iat) * 0.5f);
                int ttl = UserDataStore.getInstance().getJwtSafeTtl(); // check from config
                long refreshTime = iat + (ttl > 0 ? ttl : maxTime);
                if (refreshTime < now) {
                    refreshToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
