/*
 * Fetches the result of one practice by id and shows it, offering a retry when the request fails
 * or returns no result. The repository is only created in attachView, so loadPracticeResult relies
 * on it having run.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.entity.VMPracticeResultEntity;
import com.garrora.module_oral.practice2.PracticeResultView;
import com.garrora.lib_common.retrofit.callback.ResultCallback;

public class PracticeResultPresenter extends BasePresenter<PracticeResultView> {

    private OralPresenter repository;

    /**
     * Does nothing when no view is attached; on success, loading is hidden on both the data and
     * no-data paths.
     */
    public void loadPracticeResult(int practice_id) {
        if (null == view) {
            return;
        }
        showLoading();
        repository.loadPracticeResult(practice_id, new ResultCallback<VMPracticeResultEntity>() {
            @Override
            public void onSuccess(ResultEntity<VMPracticeResultEntity> result) {
                // A null payload hides loading and offers a retry.
                if (null == view) {
                    return;
                }
                if (null == result.getData()) {
                    hideLoading();
                    view.sendEvent("", getStringRes(R.string.click_retry), true);
                    return;
                }
                hideLoading();
                view.resume();
                view.showResult(result.getData());
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                // The failure path sends the retry event without calling hideLoading.
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });
    }

    @Override
    public void attachView(PracticeResultView mView) {
        super.attachView(mView);
        // Created with the inherited tag.
        repository = new OralPresenter(tag);
    }
}
