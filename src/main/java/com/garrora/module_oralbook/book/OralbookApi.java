/*
 * Declares the Retrofit endpoints for this module: a PATCH that sends grade id and role as query
 * parameters, and a GET for role and grade parameters, each returned as an RxJava Observable.
 */
package com.garrora.module_oralbook.book;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.ResultEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

public interface OralbookApi {


    @PATCH("/users/info")
    Observable<ResultEntity<EmptyEntity>> updateUserInfo(@Query("grade_id") int gradeId, @Query("role") int role);

    @GET( "/users/roleGrade")
    Observable<ResultEntity<BookParamEntity>> fetchRoleGrade();


}
