/*
 * Declares a Retrofit call that changes the user's grade with a PATCH to /users/info, sends both
 * ints as query parameters, and returns an RxJava Observable of an empty wrapped result.
 */
package com.garrora.mine.api;

import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.ResultEntity;

import io.reactivex.Observable;

import retrofit2.http.PATCH;
import retrofit2.http.Query;

public interface UserInfoApi {
    /**
     * @param grade_id   年级ID
     * @param setNewGrade 是否新设置年级
     */
    @PATCH("/users/info")
    Observable<ResultEntity<EmptyEntity>> updateGrade(@Query("grade_id") int grade_id,
                                                             @Query("setNewGrade") int setNewGrade);
}
