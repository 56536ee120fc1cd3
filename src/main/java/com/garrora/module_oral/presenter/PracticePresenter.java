/*
 * Runs a practice session: loading questions, timing the session, and submitting answers or PK
 * statistics. Questions come either from a range request in loadQuestions or from bundle arguments
 * in loadPracticeArgs, which chooses between a book-based set and a wrong-question set by type.
 * startTimer counts seconds into elapsedSeconds and shows them through the view. Both submit
 * methods time the server wait, record failures with code, message and trace id through
 * TrackManager, and set commitFailed, which the shown code never clears. The repository is created
 * in attachView, which also loads the track config when ConfigManager has none.
 */
package com.garrora.module_oral.presenter;

import android.os.Bundle;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.ConfigManager;
import com.garrora.module_oral.R;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.practice2.PracticeView;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.DateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PracticePresenter extends BasePresenter<PracticeView> {

    private OralPresenter repository;
    /**
     * Also added to the inherited disposable collection, so it is tracked there as well as here.
     */
    private Disposable timerDisposable;
    /**
     * Set when submitPractice starts; used to compute commit_wait_time on failure.
     */
    private long startTime;
    /**
     * Never reset in this class, so a restarted timer keeps counting from the previous value.
     */
    private int elapsedSeconds;
    private boolean commitFailed = false;

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public boolean isCommitFailed() {
        return commitFailed;
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    public void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public void startTimer() {
        if (null == view) {
            return;
        }
        // ticks once per second and shows the elapsed practice time
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (null == view) {
                        return;
                    }
                    // interval with zero initial delay emits at once, so the first display is 1
                    // second, and after three ticks elapsedSeconds is 3.
                    elapsedSeconds++;
                    String timeStr = DateUtils.formatSeconds(elapsedSeconds);
                    view.showPracticeError(timeStr);
                });
        disposable.add(timerDisposable);
    }

    @Override
    public void attachView(PracticeView mView) {
        super.attachView(mView);
        repository = new OralPresenter(tag);
        // Track config is only loaded when absent; submitPractice reads the practice log path from
        // it.
        if (ConfigManager.getInstance().getConfig() == null) {
            loadTrackConfig();
        }
    }

    public void loadQuestions(boolean isRefresh, long from, int limit) {
        if (null == view) {
            return;
        }
        showLoading();
        repository.loadQuestions(isRefresh, from, limit, new ResultCallback<List<PracticeQuestionEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<PracticeQuestionEntity>> result) {
                if (null == view) {
                    return;
                }
                view.resume();
                hideLoading();
                if (null == result.getData() || result.getData().size() == 0) {
                    view.sendEventOnce(getStringRes(R.string.oral_no_question), "", false);
                } else {
                    view.showQuestions(result.getData());
                }
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                hideLoading();
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });

    }

    public void submitPractice(PracticeQuestionEntity info) {
        if (null == view) {
            return;
        }
        showLoading();
        // Any exception here, including a missing config, is caught so the submission still goes
        // ahead.
        try {
            TrackManager.getInstance().uploadCurrentLog(ConfigManager.getInstance().getConfig().getFiles().getPractice().getPath());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        repository.submitPractice(info, new ResultCallback<PracticeQuestionEntity>() {
            @Override
            public void onSuccess(ResultEntity<PracticeQuestionEntity> result) {
                if (null == view) {
                    return;
                }
                view.resume();
                hideLoading();
                if (null != result.getData()) {
                    view.showQuestion(result.getData());
                }

            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                // The flag stays true for the rest of the presenter's life; the view can read it
                // through isCommitFailed.
                commitFailed = true;
                hideLoading();
                Map<String,String> map = new HashMap<>();
                map.put("error_code",code+"");
                map.put("error_message",message);
                map.put("trace_id",traceId);
                map.put("commit_wait_time",(System.currentTimeMillis()-startTime)+"");
                map.put("question_nums",info.getQuestionNums()+"");
                map.put("wrong_nums",info.getWrongNums()+"");
                TrackManager.getInstance().writeEvent(map,"ERROR","practice_commit_fail");
                // The view gets a null question on failure, as well as the retry event that
                // follows.
                view.showQuestion(null);
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Reads the book, grade, term and type from the bundle, each defaulting to 0 when absent.
     */
    public void loadPracticeArgs(Bundle args) {
        int book_version_id = args.getInt("key_book_version_id", 0);
        int grade_id = args.getInt("key_grade_id", 0);
        int term_id = args.getInt("key_term_id", 0);
        int type = args.getInt("key_pk_type", 0);
        // Same handling as loadQuestions: an empty or null list shows a one-time "no question"
        // event, and a failure offers a retry.
        ResultCallback<List<PracticeQuestionEntity>> resultCallback = new ResultCallback<List<PracticeQuestionEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<PracticeQuestionEntity>> result) {
                if (null == view) {
                    return;
                }
                view.resume();
                hideLoading();
                if (null == result.getData() || result.getData().size() == 0) {
                    view.sendEventOnce(getStringRes(R.string.oral_no_question), "", false);
                } else {
                    view.showQuestions(result.getData());
                }
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                hideLoading();
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        };
        // Type 0 loads questions for the book, grade and term; any other type loads wrong
        // questions for that type only.
        if (type == 0) {
            repository.loadQuestionsByType(book_version_id, grade_id, term_id, type, resultCallback);
        } else {
            repository.loadWrongQuestions(type, resultCallback);
        }
    }

    public void submitPkPractice(int correct_nums, int wrong_nums, int practice_id, long cost_time) {
        if (null == view) {
            return;
        }
        showLoading();
        // A local copy shadows the field and is captured by the callback to measure this request's
        // wait.
        long startTime=System.currentTimeMillis();
        repository.submitPracticeStats(correct_nums, wrong_nums, practice_id, cost_time, new ResultCallback<EmptyEntity>() {
            @Override
            public void onSuccess(ResultEntity<EmptyEntity> result) {
                if (null == view) {
                    return;
                }
                view.resume();
                hideLoading();
                // Success reports through onPracticeEmpty rather than showing any returned data.
                view.onPracticeEmpty();
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                if (null == view) {
                    return;
                }
                commitFailed = true;
                hideLoading();
                Map<String,String> map = new HashMap<>();
                map.put("error_code",code+"");
                map.put("error_message",message);
                map.put("trace_id",traceId);
                map.put("commit_wait_time",(System.currentTimeMillis()-startTime)+"");
                TrackManager.getInstance().writeEvent(map,"ERROR","practice_commit_pk_fail");
                view.sendEvent(message, getStringRes(R.string.click_retry), true);
            }
        });
    }
}
