/*
 * Turns a result carrying error code 101002 into a TokenExpiredException error so the retry
 * handler can refresh the token; any other result passes through unchanged.
 */
package com.garrora.lib_common.net.handler;

import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.TokenExpiredException;
import com.garrora.utils.UserDataStore;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class TokenExpiredMapper<T> implements Function<ResultEntity<T>, ObservableSource<ResultEntity<T>>> {
    @Override
    public ObservableSource<ResultEntity<T>> apply(ResultEntity<T> resultEntity) throws Exception {
        if (resultEntity != null && resultEntity.getErrorCode() == 101002){
            // token过期情况
            if(TokenRetryHandler.tokenRefreshed.get()
                    && resultEntity.getServerTime() > UserDataStore.getInstance().getTokenExpired() - 10){
                // Clears the refreshed flag when the server time is within 10 seconds of the
                // stored expiry: an expiry of 1000 and a server time of 995 gives 995 > 990, so it
                // clears.
                TokenRetryHandler.tokenRefreshed.set(false);
            }
            return Observable.error(new TokenExpiredException());
        }
        return Observable.just(resultEntity);
    }
}
