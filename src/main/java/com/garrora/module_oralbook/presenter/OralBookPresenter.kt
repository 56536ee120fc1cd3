/*
 * Presenter for the grade selection page. attachView creates the repository tagged with this
 * presenter, loadBookParams pushes fetched navigation data to the view, and saveSelection submits
 * the chosen grade and role. Before attachView, both calls do nothing because the repository is
 * still null.
 */
package com.garrora.module_oralbook.presenter

import com.garrora.lib_common.base3.BasePresenter
import com.garrora.lib_common.entity.BookParamEntity
import com.garrora.lib_common.entity.EmptyEntity
import com.garrora.lib_common.entity.ResultEntity
import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.module_oralbook.book.BookRepository
import com.garrora.module_oralbook.contract.BookParamView
import com.garrora.utils.LogUtils

/**
 * 口算本导航（年级选择）页面
 */
class OralBookPresenter : BasePresenter<BookParamView>() {

    private var repository: BookRepository? = null

    /**
     * 获取口算本导航信息
     */
    fun loadBookParams() {
        repository?.fetchBookParams(object : ResultCallback<BookParamEntity> {
            override fun onSuccess(result: ResultEntity<BookParamEntity>?) {
                // A success with no data returns without updating the view; failures are only
                // logged.
                val data = result?.data ?: return
                view.showBookParams(data)
            }

            override fun onFailure(msg: String?, code: Int, traceId: String?) {
                LogUtils.logVerbose("获取年级数据失败,$msg")
            }
        })
    }

    override fun attachView(view: BookParamView) {
        super.attachView(view)
        repository = BookRepository(this)
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * 提交用户用户信息
     */
    fun saveSelection(gradeId: Int, role: Int) {
        repository?.submitSelection(gradeId, role, object : ResultCallback<EmptyEntity> {
            override fun onSuccess(result: ResultEntity<EmptyEntity>?) {
                // Success passes true to setLoading and failure passes false; the submitted values
                // are not sent to the view.
                view.setLoading(true)
            }

            override fun onFailure(msg: String?, code: Int, traceId: String?) {
                view.setLoading(false)
            }
        })
    }
}
