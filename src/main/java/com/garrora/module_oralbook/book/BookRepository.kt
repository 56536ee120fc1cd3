/*
 * Wraps the two book endpoints of OralbookApi, loading navigation data and submitting the chosen
 * grade and role. Each result is delivered to the caller's callback through subscribeSingle, under
 * the tag given to the constructor.
 */
package com.garrora.module_oralbook.book

import com.garrora.lib_common.net.RetrofitClient
import com.garrora.lib_common.net.request.BaseRequest
import com.garrora.lib_common.entity.BookParamEntity
import com.garrora.lib_common.entity.EmptyEntity
import com.garrora.lib_common.retrofit.callback.ResultCallback

/**
 * 书相关网络请求实现
 */
class BookRepository(tag: Any) : BaseRequest(tag) {

    /**
     * Built once per repository from the shared Retrofit instance.
     */
    private val api: OralbookApi? = RetrofitClient.getInstance().retrofit.create(OralbookApi::class.java)

    /**
     * 获取口算本导航信息
     */
    fun fetchBookParams(callBack: ResultCallback<BookParamEntity>) {
        subscribeSingle(api?.fetchRoleGrade(), callBack)
    }

    /**
     * 提交用户用户信息
     */
    fun submitSelection(grade_id: Int, role: Int, callBack: ResultCallback<EmptyEntity>) {
        subscribeSingle(api?.updateUserInfo(grade_id, role), callBack)
    }

}
