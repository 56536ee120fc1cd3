/*
 * Declares the Retrofit upgrade-check endpoint: a GET that sends channel, OS type and current
 * version code as query parameters and emits the wrapped update result as an Observable.
 */
package com.garrora.update.api;

import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.update.entity.UpdateEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateApi {

    @GET("/system/client/upgrade")
    Observable<ResultEntity<UpdateEntity>>checkUpgrade(@Query("channel")String channel,
                                              @Query("os_type")String os_type,
                                              @Query("version_code")int version_code);

}
