/*
 * Decides whether a failed request should be retried because of clock skew: for an HTTP error
 * whose body parses to error code 102002, it stores the server-to-local time offset and returns
 * true.
 */
package com.garrora.lib_common.net.handler;

import com.google.gson.reflect.TypeToken;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import io.reactivex.functions.Predicate;

import retrofit2.HttpException;
import retrofit2.Response;

public class ServerTimeSyncPredicate implements Predicate<Throwable> {
        @Override
        public boolean test(Throwable throwable) throws Exception {
            // 服务器时间偏差过大时同步时间差并重试
            try {
                if (throwable instanceof HttpException) {
                    HttpException exception = (HttpException) throwable;
                    Response response = exception.response();
                    if (response != null && response.errorBody() != null) {
                        // Reads the whole error body into a string before parsing.
                        String json = response.errorBody().string();
                        ResultEntity entity = CommonUtils.fromJson(json, new TypeToken<ResultEntity>() {
                        }.getType());
                        if (entity != null && entity.getErrorCode() == 102002) {
                            // Offset in seconds: a server time of 5000 against a local 4970 stores
                            // 30, which signAndProceed then adds to later timestamps.
                            long timeDiffer = entity.getServerTime() - System.currentTimeMillis() / 1000L;
                            UserDataStore.getInstance().setTimeDiffer(timeDiffer);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
}
