/*
 * Serves as the retryWhen handler that recovers requests from token expiry. Each error from a
 * request passes through takeWhile, which allows three retries per subscription, then through
 * TokenRefreshFunction. For a TokenExpiredException, exactly one request starts a refresh, guarded
 * by the shared refreshing flag. The others wait one second before resubscribing, and once
 * tokenRefreshed is set, every later expired request just waits and retries with the new token.
 * Any other error is re-emitted and ends the request. Both flags are static, so they are shared
 * across all requests.
 */
package com.garrora.lib_common.net.handler;

import com.garrora.eventbus.events.KickoutEvent;
import com.garrora.lib_common.entity.RefreshTokenEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.api.CommonApi;
import com.garrora.lib_common.retrofit.callback.TokenExpiredException;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TokenRetryHandler implements Function<Observable<Throwable>, ObservableSource<?>> {

    /**
     * True while a refresh call is in flight; it is set by compareAndSet and cleared on the
     * refresh result, error or dispose.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Set after a successful refresh; it is cleared by TokenExpiredMapper near expiry and when a
     * request uses up its retries.
     */
    public static final AtomicBoolean tokenRefreshed = new AtomicBoolean(false);

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        // Executed when a request is made.
        final AtomicInteger retryCount = new AtomicInteger();
        // The counter is created inside apply, so each subscription, including a resubscription by
        // an outer retry operator, starts at zero retries.
        return attempts
                .takeWhile(new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        // Errors 1 to 3 increment the counter and pass; at the fourth error the
                        // count equals 3 and the error is rethrown.
                        int retry = retryCount.get();
                        // On the fourth error the flag is cleared so later requests can start a
                        // new refresh, and the error ends the request.
                        if(retry == 3){
                            // 重试次数用尽时重置刷新标记
                            if (tokenRefreshed.get()){
                                tokenRefreshed.set(false);
                            }
                            throw throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
                        }
                        // 最多重试三次
                        retryCount.incrementAndGet();
                        return true;
                    }
                })
                .flatMap(new TokenRefreshFunction());
    }

    private class TokenRefreshFunction implements Function<Throwable, ObservableSource<?>> {
        @Override
        public ObservableSource<?> apply(Throwable throwable) throws Exception {
            if(throwable instanceof TokenExpiredException){
                // A token has already been refreshed, so the request just resubscribes after one
                // second and picks up the new Authorization header.
                if (tokenRefreshed.get()){
                    return Observable.timer(1000, TimeUnit.MILLISECONDS);
                }
                // 只由一个请求发起刷新
                if (refreshing.compareAndSet(false, true)){
                    CommonApi api = RetrofitClient.getInstance().getRetrofit().create(CommonApi.class);
                    // Any item emitted here makes retryWhen resubscribe the original request, even
                    // when the refresh result carries a nonzero error code.
                    return api.refreshToken()
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<ResultEntity<RefreshTokenEntity>>() {
                                @Override
                                public void accept(ResultEntity<RefreshTokenEntity> result) throws Exception {
                                    // On success, the token expiry is stored as the server time
                                    // plus the lifetime, in the same units as getServerTime.
                                    if (result.getErrorCode() == 0){
                                        UserDataStore.getInstance().setToken(result.getData().getAccessToken());
                                        UserDataStore.getInstance().setTokenExpired(result.getServerTime() + result.getData().getExpiresIn());
                                        tokenRefreshed.set(true);
                                    }else {
                                        try{
                                            HashMap params = new HashMap<>();
                                            params.put("msg", result.getErrorMsg());
                                            params.put("code", result.getErrorCode()+"");
                                            params.put("trace_id", result.getTraceId());
                                            TrackManager.getInstance().writeEvent(params, "ERROR", "refresh_expire_token_fail");
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // A failed refresh reports two tracking events and posts a
                                        // kick-out event, then still clears refreshing below.
                                        EventBus.getDefault().post(new KickoutEvent("登录已失效"));
                                        try{
                                            Map params = new HashMap<>();
                                            params.put("error_code", result.getErrorCode()+"");
                                            params.put("error_message", result.getErrorMsg());
                                            params.put("trace_id", result.getTraceId());
                                            TrackManager.getInstance().writeEvent(params, "WARNING", "refresh_token_fail");
                                        } catch (Exception e){

                                        }
                                    }
                                    // Clears the flag after either branch, so a later expiry can
                                    // start a new refresh.
                                    refreshing.set(false);
                                }
                            })
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Clears the flag on failure or cancellation too, so a lost
                                    // refresh cannot block every later request.
                                    refreshing.set(false);
                                }
                            })
                            .doOnDispose(new Action() {
                                @Override
                                public void run() throws Exception {
                                    refreshing.set(false);
                                }
                            });
                }else {
                    // 其他请求正在刷新 token，稍后重试
                    return Observable.timer(1000, TimeUnit.MILLISECONDS);
                }
            }
            // Non-token errors are re-emitted, which makes retryWhen end the request with that
            // error.
            return Observable.error(throwable);
        }
    }

}
