/*
 * Fetches a single practice question by id and hands it to the view as the next question, offering
 * a retry when the request fails or returns no question. attachView creates the repository that
 * loadPracticeQuestion uses, so it has to run first.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.practice2.PracticeQuestionView;
import com.garrora.lib_common.retrofit.callback.ResultCallback;

public class PracticeQuestionPresenter extends BasePresenter<PracticeQuestionView> {

    private OralPresenter repository;

    /**
     * Does nothing when no view is attached; otherwise it shows loading before the request.
     */
    public void loadPracticeQuestion(int id) {
        if (null == view) {
            return;
        }
        showLoading();
        repository.loadPracticeQuestion(id, new ResultCallback<PracticeQuestionEntity>() {
            @Override
            public void onSuccess(ResultEntity<PracticeQuestionEntity> result) {
                // A null payload hides loading and offers a retry.
                if (null == view) {
                    return;
                }
                hideLoading();
                if (null == result.getData()) {
                    view.sendEvent("", getStringRes(R.string.click_retry), true);
                    return;
                }
                view.resume();
                view.showNextQuestion(result.getData());
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                // Failure sends the retry event without a hideLoading call, unlike the success
                // path.
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });
    }

    @Override
    public void attachView(PracticeQuestionView mView) {
        super.attachView(mView);
        // The repository is only available after this point.
        repository = new OralPresenter(tag);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
