/*
 * Drives a vertical-math practice screen: it fetches questions for a course and homework id, pads
 * blank answer rows, counts practice time once per second and submits answers. Each outcome is
 * reported to the attached VerticalMathSubmitView. attachView must run first, because it creates
 * the OralPresenter that loadQuestions and commitAnswer call. Every asynchronous callback checks
 * view for null, so results that arrive after the view is gone are dropped. Timer state
 * (elapsedSeconds, timerDisposable) and commit state (commitStartTime, commitFailed) are plain
 * fields shared between the public calls and those callbacks.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.base3.OssPresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.ConfigManager;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.practice2.VerticalMathSubmitView;
import com.garrora.alioss.OssUploader;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.DateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OralPracticePresenter
        extends OssPresenter<VerticalMathSubmitView> {

    /**
     * Network model built in attachView; it is null until then, so loadQuestions and commitAnswer
     * depend on attachView having run.
     */
    private OralPresenter model;

    /**
     * Set to true when a submission fails; nothing in this class sets it back to false, so it
     * stays true even after a later successful submission.
     */
    private boolean commitFailed = false;

    public boolean isCommitFailed() {
        return commitFailed;
    }

    @Override
    public void attachView(VerticalMathSubmitView view) {
        super.attachView(view);
        // A fresh model is created on each attach and is given the presenter's tag.
        model = new OralPresenter(tag);
        // OSS authorisation is requested only while the shared uploader singleton reports it is
        // not initialised, so attaches after it is ready skip the request.
        if (!OssUploader.getInstance().isInitialized()) {
            requestOssAuth();
        }
    }


    private int elapsedSeconds;
    private Disposable timerDisposable;
    /**
     * The count is not reset here, so a later start continues from the previous total rather than
     * from zero.
     */
    public void startTimer() {
        if (view == null) {
            return;
        }
        // 立即开始，每秒调用一次
        timerDisposable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Ticks can outlive the view, so the count and display stop updating once the
                    // view is detached.
                    if (view == null) {
                        return;
                    }
                    // interval starts with no delay, so the first tick fires at once and the
                    // display shows 1 second immediately; after three ticks elapsedSeconds is 3,
                    // and that number is formatted by DateUtils.formatSeconds before going to
                    // showErrorMessage.
                    elapsedSeconds++;
                    String 时间 = DateUtils.formatSeconds(elapsedSeconds);
                    view.showErrorMessage(时间);
                });
        // The subscription is kept in timerDisposable and also added to the inherited disposable
        // collection, so stopTimer can end just this subscription.
        disposable.add(timerDisposable);
    }
    /**
     * Seconds counted so far; stopTimer leaves this value in place.
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void stopTimer() {
        // The guard covers stopping before startTimer ever ran, and stopping twice.
        if(timerDisposable != null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
    }

    public void loadQuestions(
            int 课程id,
            int 课后作业id) {
        if (view == null) {
            return;
        }
        showLoading();
        model.loadVerticalMath(课程id, 课后作业id,
                new ResultCallback<VerticalMathEntity>() {
                    @Override
                    public void onSuccess(
                            ResultEntity<VerticalMathEntity> resultEntity) {
                        if (view == null) {
                            return;
                        }
                        // resume runs before hideLoading on every success, including the
                        // no-question case below.
                        view.resume();
                        hideLoading();
                        VerticalMathEntity data =
                                resultEntity.getData();
                        // A missing payload or an empty question list ends with a message, an
                        // empty label and false, and no question display; fillEmptyGrids is never
                        // reached with null data.
                        if (data == null || data.questions.size() == 0) {
                            view.sendEvent(getStringRes(R.string.oral_no_question), "", false);
                            return;
                        }

                        //填充空格子
                        fillEmptyGrids(data);
                        view.showMathQuestion(data);
                    }

                    @Override
                    public void onFailure(String message,
                                          int code, String traceId) {
                        if (view == null) {
                            return;
                        }
                        // Failure does not call view.resume; it sends the server message with the
                        // retry label and true, unlike the empty-result case.
                        hideLoading();
                        view.sendEvent(message,
                                getStringRes(R.string.click_retry),
                                true);
                    }
                });
    }




    /**
     * Flushes the practice log, records the start time, then submits; the start time lets a
     * failure report how long the request waited.
     */
    public void commitAnswer(VMCommitAnswerEntity answer) {
        if (view == null) {
            return;
        }
        showLoading();

        // --- start 提交计算结果之前，刷新日志 ---
        try {
            // Any exception from the config lookup chain or the upload is caught, so the
            // submission still proceeds.
            TrackManager.getInstance().uploadCurrentLog(ConfigManager.getInstance().getConfig().getFiles().getPractice().getPath());
        } catch (Exception e) {
            // 日志刷新失败不影响业务流程，只打印异常
            e.printStackTrace();
        }
        // --- end ---



        // 记录当前时间戳
        commitStartTime = System.currentTimeMillis();

        model.submitVerticalMath(answer,
                new ResultCallback<VMCommitAnswerEntity>() {
                    @Override
                    public void onSuccess(
                            ResultEntity<VMCommitAnswerEntity> resultEntity) {
                        if (view == null) {
                            return;
                        }
                        view.resume();
                        hideLoading();
                        VMCommitAnswerEntity data =
                                resultEntity.getData();
                        // A success without data leaves the view with no result callback at all.
                        if (data != null) {
                            view.showCommitResult(data);
                        }
                    }

                    @Override
                    public void onFailure(String message,
                                          int code, String traceId) {
                        if (view == null) {
                            return;
                        }


                        commitFailed = true;

                        hideLoading();

                        //************************************提交失败时记录接口错误信息**********************************************
                        //上报提交计算结果接口错误信信息
                        Map<String, String> fieldMap = new HashMap<>();
                        fieldMap.put("error_code", code+"");
                        fieldMap.put("error_message", message);
                        fieldMap.put("trace_id", traceId);
                        // Wait time in milliseconds since commitStartTime; a start of 1000 and a
                        // failure at 3500 gives "2500".
                        fieldMap.put("commit_wait_time", (System.currentTimeMillis() - commitStartTime)+"");
                        // These counts come from the submitted answer, which the callback
                        // captures.
                        fieldMap.put("question_nums", answer.question_nums);
                        fieldMap.put("wrong_nums", answer.wrong_nums);
                        TrackManager.getInstance().writeEvent(fieldMap,
                            "ERROR", "practice_commit_fail");

                        //提交失败时以空结果回调
                        view.showCommitResult((VMCommitAnswerEntity) null);

                        // On every failure the view receives the null result before the retry
                        // message.
                        view.sendEvent(message,
                                getStringRes(R.string.click_retry),
                                true);
                    }
                });
    }

    /**
     * For each question, every type 3 line whose grid list is empty gets one "#" grid per column;
     * a column of 4 gives four "#" grids. Lines that already have grids are left unchanged, and a
     * column of 0 or less adds nothing.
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

    //**********************记录接口错误信息添加的属性***********************
    private long commitStartTime;

}
