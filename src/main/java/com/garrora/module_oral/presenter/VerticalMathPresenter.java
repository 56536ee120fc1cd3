/*
 * Loads vertical-math questions for a course and homework id, pads blank answer rows, and hands
 * the result to a VerticalMathPracticeView. attachView creates the OralPresenter that
 * loadQuestions uses, so it must run before any load. Each callback returns early once the view is
 * gone.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.base3.OssPresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.practice2.VerticalMathPracticeView;
import com.garrora.alioss.OssUploader;
import com.garrora.track.log.TrackManager;

public class VerticalMathPresenter
        extends OssPresenter<VerticalMathPracticeView> {

    /**
     * Null until attachView runs.
     */
    private OralPresenter model;

    @Override
    public void attachView(VerticalMathPracticeView view) {
        super.attachView(view);
        model = new OralPresenter(tag);
        // OSS authorisation is requested only while the shared uploader is not yet initialised.
        if (!OssUploader.getInstance().isInitialized()) {
            requestOssAuth();
        }
    }

    public void loadQuestions(
            int 课程id, int 课后作业id) {
        if (view == null) {
            return;
        }
        showLoading();
        model.loadVerticalMath(课程id, 课后作业id,
                new ResultCallback<VerticalMathEntity>() {
                    @Override
                    public void onSuccess(
                            ResultEntity<VerticalMathEntity>
                                    resultEntity) {
                        if (view == null) {
                            return;
                        }
                        // resume runs before hideLoading on every success, even when no questions
                        // follow.
                        view.resume();
                        hideLoading();
                        VerticalMathEntity data =
                                resultEntity.getData();
                        // Null data or an empty question list gives a message with an empty label
                        // and false, and skips both padding and display.
                        if (data == null || data.questions.size() == 0) {
                            view.sendEvent(getStringRes(R.string.oral_no_question), "", false);
                            return;
                        }
                        //填充空格子
                        fillEmptyGrids(data);

                        view.showVerticalMath(data);
                    }

                    @Override
                    public void onFailure(String message,
                                          int code, String traceId) {
                        if (view == null) {
                            return;
                        }
                        // Failure does not call view.resume; the server message goes out with the
                        // retry label and true.
                        hideLoading();
                        view.sendEvent(message,
                                getStringRes(R.string.click_retry),
                                true);
                    }
                });
    }

    /**
     * Each type 3 line with an empty grid list receives question.column grids whose content is
     * "#"; a column of 3 gives three. Filled lines are left untouched, and a column of 0 or less
     * adds nothing.
     */
    private void fillEmptyGrids(VerticalMathEntity data) {
        for (VMQuestionsEntity question : data.questions) {
            int column = question.column;
            for (VMQLinesEntity line : question.lines) {
                if (line.type == 3) {
                    if (line.grids.isEmpty()) {
                        for (int i = 0; i < column; i++) {
                            VMQLGridsEntity grid
                                    = new VMQLGridsEntity();
                            grid.content = "#";
                            line.grids.add(grid);
                        }
                    }
                }
            }
        }
    }

}
