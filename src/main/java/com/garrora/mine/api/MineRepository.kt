/*
 * Sends a grade update for an id through the Retrofit-created UserInfoApi and hands the result to
 * the callback through the base request's subscribeSingle.
 */
package com.garrora.mine.api

import com.garrora.lib_common.net.RetrofitClient
import com.garrora.lib_common.net.request.BaseRequest
import com.garrora.lib_common.entity.EmptyEntity
import com.garrora.lib_common.retrofit.callback.ResultCallback

class MineRepository(tag: Any) : BaseRequest(tag) {
    private val api: UserInfoApi? = RetrofitClient.getInstance().retrofit.create(UserInfoApi::class.java)
    fun requestData(id: Int, grade: Int, callback: ResultCallback<EmptyEntity>) {
        subscribeSingle(api?.updateGrade(id, grade), callback)
    }
}
