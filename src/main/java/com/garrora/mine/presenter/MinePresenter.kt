/*
 * Sends a grade change for a role through MineRepository and reports the outcome to the attached
 * SettingView through showLoading: true on success, false on failure. Its own loading state is
 * hidden first in both cases.
 */
package com.garrora.mine.presenter

import com.garrora.lib_common.base3.BasePresenter
import com.garrora.lib_common.entity.EmptyEntity
import com.garrora.lib_common.entity.ResultEntity
import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.mine.api.MineRepository
import com.garrora.mine.view.SettingView

class MinePresenter : BasePresenter<SettingView>() {
    private var model: MineRepository? = null

    override fun attachView(view: SettingView) {
        super.attachView(view)
        // The repository is created here, so submitGrade does nothing until attachView has run,
        // because the call on model is null-safe.
        model = MineRepository(this)
    }

    override fun detachView() {
        super.detachView()
    }

    fun submitGrade(
        roleId: Int,
        gradeId: Int
    ) {
        showLoading()
        model?.requestData(roleId, gradeId, object :ResultCallback<EmptyEntity>{
            override fun onSuccess(entity: ResultEntity<EmptyEntity>?) {
                hideLoading()
                view.showLoading(true)
            }

            override fun onFailure(
                message: String?,
                errno: Int,
                data: String?
            ) {
                hideLoading()
                view.showLoading(false)
            }

        })
    }
}
