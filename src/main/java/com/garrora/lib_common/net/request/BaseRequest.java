/*
 * Runs API observables on the io scheduler and delivers results on the Android main thread to a
 * ResultObserver built from the stored owner and the caller's callback. subscribeSingle adds
 * token-expiry recovery and one clock-skew retry, while subscribeZipped combines two requests and
 * applies only the clock-skew retry.
 */
package com.garrora.lib_common.net.request;

import android.annotation.SuppressLint;

import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.handler.ServerTimeSyncPredicate;
import com.garrora.lib_common.net.handler.TokenExpiredMapper;
import com.garrora.lib_common.net.handler.TokenRetryHandler;
import com.garrora.lib_common.net.handler.ZipResultCombiner;
import com.garrora.lib_common.retrofit.callback.Pair;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.retrofit.callback.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseRequest {

    /**
     * Passed to every ResultObserver this request creates.
     */
    private Object owner;

    public BaseRequest(Object owner) {
        this.owner = owner;
    }

    // 处理单个接口请求
    @SuppressLint("CheckResult")
    protected <T> void subscribeSingle(Observable<ResultEntity<T>> observer, ResultCallback<T> callback) {
        // The order of operators matters: flatMap turns an expired-token result into an error,
        // retryWhen refreshes and resubscribes, and the outer retry(1) gives one resubscription
        // after a clock-skew error. That resubscription also gets a fresh retry counter.
        observer.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new TokenExpiredMapper<T>())
                .retryWhen(new TokenRetryHandler())
                .retry(1, new ServerTimeSyncPredicate())
                .subscribeWith(new ResultObserver<>(owner, callback));
    }

    // 处理两个接口同时请求场景（zip）
    @SuppressLint("CheckResult")
    public <L, R> void subscribeZipped(Observable<ResultEntity<L>> left, Observable<ResultEntity<R>> right, ResultCallback<Pair<L, R>> callback) {
        // Zip waits for one result from each source before combining them; there is no
        // token-expiry handling here, so an expired-token result reaches the callback as a plain
        // result.
        Observable.zip(left, right, new ZipResultCombiner<L, R>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1, new ServerTimeSyncPredicate())
                .subscribe(new ResultObserver<>(owner, callback));
    }
}
