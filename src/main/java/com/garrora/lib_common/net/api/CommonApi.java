/*
 * Retrofit declaration of the app's common backend calls; each method returns an RxJava Observable
 * of the response body wrapped in ResultEntity. Every path starts with a slash, so Retrofit
 * resolves it against the host root of the base URL and drops any path on that URL.
 */
package com.garrora.lib_common.net.api;

import com.garrora.lib_common.entity.ConfigEntity;
import com.garrora.lib_common.entity.ImageCheckEntity;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.entity.RefreshTokenEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonApi {
    @GET("/users/me")
    Observable<ResultEntity<UserInfoEntity>> getUserInfo();

    @GET("/system/banner")
    Observable<ResultEntity<LaunchEntity>> getBanner();

    @GET("/system/cloudcontrol")
    Observable<ResultEntity<ConfigEntity>> getCloudControl();

    @POST("/auth/refresh")
    Observable<ResultEntity<RefreshTokenEntity>> refreshToken();

    @GET("/system/upload/sts-token")
    Observable<ResultEntity<String>> getStsToken();

    /**
     * Form-encoded POST: each map entry is sent as one form field.
     */
    @FormUrlEncoded
    @POST("/system/client/launch")
    Observable<ResultEntity<LaunchEntity>> clientLaunch(@FieldMap Map<String, String> options);

    /**
     * path is sent as the image_path query parameter, URL-encoded by Retrofit.
     */
    @GET("/share/image/check")
    Observable<ResultEntity<ImageCheckEntity>> checkImage(@Query("image_path") String path);

    /**
     * The long argument is sent as the stu_id query parameter.
     */
    @GET("/dayday-practice/notice")
    Observable<ResultEntity<LongCourseInfoEntity>> getLongCourseInfo(@Query("stu_id") long courseId);

}
