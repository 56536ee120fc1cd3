/*
 * Runs a timed vertical-arithmetic practice. initData binds the views, creates the
 * VerticalMathProcess that drives answering, and calls presenter.loadQuestions. The presenter
 * answers through showMathQuestion, which stores the questions, may show the VerticalMathGuide,
 * and then shows the ReadyGoView countdown; onFinished then starts the timer and the background
 * music. While answering, the process calls back to set the button, hints, sounds and status
 * reports, and to submit the answer. showCommitResult then opens the result screen or reports a
 * failed send.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.module_oral.R;
import com.garrora.module_oral.practice.VerticalMathGuide;
import com.garrora.module_oral.practice2.VerticalMathSubmitView;
import com.garrora.module_oral.presenter.OralPracticePresenter;
import com.garrora.module_oral.verticalmath.VerticalMathCallback;
import com.garrora.module_oral.verticalmath.VerticalMathProcess;
import com.garrora.module_oral.customview.MusicSwitchView;
import com.garrora.module_oral.customview.practice.ExitDialog;
import com.garrora.module_oral.customview.practice.ReadyGoView;
import com.garrora.module_oral.customview.verticalmath.VMManagerLayout;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;

import java.util.List;

import org.json.JSONObject;

@Route(path = "/oral/verticalMathActivity")
public class VerticalMathActivity extends BaseLoadingActivity<OralPracticePresenter> implements VerticalMathSubmitView, VerticalMathCallback, ExitDialog.ExitTipListener, ReadyGoView.ReadyGoCallback {
    /**
     * Used only to pick the question read in showMathQuestion; the title indicator uses
     * practiceHelper.currentIndex instead.
     */
    public int currentIndex = 0;
    /**
     * Set in onPause, so onResume acts only when returning from a real pause and not on the first
     * resume.
     */
    private boolean isPaused = false;

    /**
     * Non-null once the ready countdown has been shown. showExitDialog and the back button treat
     * that as the sign that practice has started.
     */
    public ReadyGoView readyDialog;

    private VMManagerLayout managerLayout;

    private TextView completeView;
    private TextView durationView;
    private View musicBar;
    private View shelterView;

    /**
     * readyPlayer plays one-shot effects and bgPlayer plays looping music. Each is created on
     * first use and closed in releaseSounds.
     */
    private SoundPlayer readyPlayer;
    private SoundPlayer bgPlayer;

    /**
     * Both extras are required and choose which questions loadQuestions fetches. reloadData sends
     * them again.
     */
    @Autowired(name = "book_unit_id", required = true)
    int bookUnitId;
    @Autowired(name = "nums", required = true)
    int questionNums;
    @Autowired(name = "key_grade")
    String grade;
    @Autowired(name = "key_term")
    String term;
    @Autowired(name = "key_teaching")
    String teaching;
    @Autowired(name = "key_book_unit")
    String bookUnit;

    /**
     * Used only as the Knowledge_points value in the analytics events.
     */
    @Autowired(name = "key_book_session")
    String bookSession;

    private List<VMQuestionsEntity> questions;

    private VerticalMathProcess practiceHelper;

    private VerticalMathGuide layoutHelper;

    private void pauseBgMusic() {
        if (bgPlayer != null) {
            bgPlayer.pause();
        }
    }

    private void playBgMusic() {

        // Returns before creating any player when the background-music setting is off. Otherwise
        // it reuses one player and starts the track looping.
        if (!UserDataStore.getInstance().isBgMusicOn()) return;
        if (bgPlayer == null) {
            bgPlayer = new SoundPlayer(this);
        }
        bgPlayer.play(R.raw.oral_bg_raw, true);
    }

    private void releaseSounds() {
        if (readyPlayer != null) {
            readyPlayer.close();
        }

        if (bgPlayer != null) {
            bgPlayer.close();
        }
    }

    private void resumeBgMusic() {
        // Resumes only a player that already exists, and only while the background-music setting
        // is on.
        if (!UserDataStore.getInstance().isBgMusicOn()) return;
        if (bgPlayer != null) {
            bgPlayer.resume();
        }
    }

    private void showExitDialog() {
        // An exit dialog is offered only after the countdown exists. The first call constructs the
        // ExitDialog and later calls show the existing one. In both cases the timer stops while
        // the choice is pending.
        if (readyDialog != null) {
            if (exitDialog == null) {
                exitDialog = new ExitDialog(appContext, this);
            } else {
                exitDialog.show();
            }
            presenter.stopTimer();
        }
    }

    private void showMusicSetDialog() {
        DialogHelper.showOneButtonDialog(appContext, getResources().
                        getString(R.string.oral_set_music_tip),
                "好的",
                true,
                dialog -> {
                    // Confirming marks the music bar as shown, so initData will not show it again.
                    // It also restarts the timer that the caller stopped.
                    UserDataStore.getInstance().setMusicBarShown();
                    presenter.startTimer();
                });
    }

    /**
     * Set by onExitRequested and cleared by clearInput. While it is set, onContinue leaves the
     * timer stopped.
     */
    private boolean isExiting = false;

    /**
     * The countdown view is created once, but the ready sound plays on every call.
     */
    private void showReadyDialog() {
        if (readyDialog == null) {
            readyDialog = new ReadyGoView(appContext, this);
        }
        playSound(R.raw.oral_ready_raw);
    }


    private void reportStartPractice() {
       JSONObject object = new JSONObject();

        try {
            object.put("book_version", teaching);
            object.put("volume", term);
            object.put("grade", grade);
            object.put("Knowledge_points", bookSession);
            object.put("question_img_nums", questionNums);

            sendEventDebug("startVerticalPractice", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * result is sent as send_state. Callers here pass 0 when the commit returned an entity, 1 when
     * it returned null, and 2 when the user exits.
     */
    private void reportFinishPractice(int result) {
        JSONObject object = new JSONObject();
        try {
            object.put("book_version", teaching);
            object.put("volume", term);
            object.put("grade", grade);
            object.put("Knowledge_points", bookSession);
            object.put("question_img_nums", questionNums);
            object.put("question_img_wrong_nums", practiceHelper.wrongNums);
            object.put("question_img_correct_nums", practiceHelper.correctNums);
            object.put("event_duration", presenter.getElapsedSeconds());
            object.put("send_state", result);
            sendEventDebug("finishVerticalPractice", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void setPanelVisibility(int visible) {
        shelterView.setVisibility(visible);
    }

    @Override
    public void showMathQuestion(VerticalMathEntity entity) {
        reportStartPractice();
        rightTitleView.setText(R.string.oral_titleRight_skip);
        rightTitleView.setTypeface(null, Typeface.NORMAL);
        questions = entity.questions;
        // currentIndex starts at 0, so this reads the first question; an empty list makes get
        // throw IndexOutOfBoundsException.
        VMQuestionsEntity question = questions.get(currentIndex);

        practiceHelper.practicing = true;
        LogUtils.logVerbose("VerticalMathActivity", "开始设置数据");
        if (practiceHelper != null) practiceHelper.setMathEntity(entity);
        // If showGuide returns false, the countdown starts at once. Otherwise it starts from the
        // callback passed to showGuide.
        if (!layoutHelper.showGuide(findViewById(R.id.verticalMathView), () -> {
            showReadyDialog();
        })) {
            showReadyDialog();
        }
        refreshUi();
    }

    @Override
    public void refreshUi() {
        // The indicator shows the current question's number of the total, e.g. 3 and 10.
        if (questions != null && questions.size() != 0) {
            titleView.setText(String.format(getResources().getString(R.string.oral_practice_indicator),
                    practiceHelper.currentIndex + 1, questions.size()));
        }
    }

    @Override
    public void setNextButton(boolean isEnable, String text) {
        completeView.setEnabled(isEnable);
        completeView.setText(text);
        // The text colour follows the enabled state, so a disabled button looks dimmed.
        if (isEnable) {
            completeView.setTextColor(getResources().getColor(R.color.dark_theme_color));
        } else {
            completeView.setTextColor(getResources().getColor(R.color.dark_theme_color_noenable));
        }
    }

    @Override
    public String getButtonText() {
        // Returns null before initData has bound the button.
        return completeView == null ? null : completeView.getText().toString();
    }

    @Override
    public void setHintVisible(boolean isEnable) {
        if (isEnable) {
            rightTitleView.setTextColor(getResources().getColor(R.color.color_333));
        } else {
            rightTitleView.setTextColor(getResources().getColor(R.color.color_c0));
        }

        rightTitleView.setEnabled(isEnable);
    }

    @Override
    public void clearInput() {
        // Leaves the exit flow and restarts the timer.
        isExiting = false;
        presenter.startTimer();
    }

    @Override
    public void playSound(int resId) {
        // Effect sounds follow the sound switch, which is separate from the background-music
        // setting used by playBgMusic.
        if (!UserDataStore.getInstance().isMusicSwitchOn()) return;
        if (readyPlayer == null) {
            readyPlayer = new SoundPlayer(this);
        }
        readyPlayer.play(resId, false);
    }

    @Override
    public void updateStatus(int id, String status) {

    }

    @Override
    public void showStatus(int id, String status) {
        // Each status report becomes a VerticalPractice_data event carrying the question id and
        // its result string.
        JSONObject object = new JSONObject();
        try {
            object.put("VerticalPractice_data_qid", id);
            object.put("VerticalPractice_data_result", status);
            sendEventDebug("VerticalPractice_data", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTimer() {
        presenter.stopTimer();
    }

    @Override
    public int getElapsedSeconds() {
        return presenter.getElapsedSeconds();
    }

    @Override
    public void submitResult(VMCommitAnswerEntity answer) {
        // The presenter sends the answer, and its outcome returns through showCommitResult.
        presenter.commitAnswer(answer);
    }

    @Override
    public void showCommitResult(VMCommitAnswerEntity resultEntity) {
        // Clearing practicing lets the back button work again. On success the history list is told
        // to refresh, the result screen opens, and this activity finishes. A null result is only
        // reported, as code 1.
        practiceHelper.practicing = false;
        if (resultEntity != null) {
            LogUtils.logVerbose("VerticalMathActivity", "onCommitSuccess");
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventRefreshHistoryList());
            reportFinishPractice(0);
            OralPracticeRouter.openVerticalPracticeResultWithParams(resultEntity.id,
                    grade,
                    term,
                    teaching,
                    bookUnit, true);
            finish();
        } else {
            reportFinishPractice(1);
        }

    }

    @Override
    public void onBackPressed() {
        // A back press while music settings are open closes them and shows the confirmation dialog
        // instead of leaving. During practice back presses are ignored.
        if (musicSetDialog != null && musicSetDialog.isShown()) {
            musicSetDialog.hide();
            practiceHelper.musicSettingShown = false;
            showMusicSetDialog();
            return;
        }
        if (practiceHelper.practicing) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the sounds, the guide animation and the practice process before the base
        // teardown.
        releaseSounds();
        if (layoutHelper != null) {
            layoutHelper.stopAnimation();
        }
        practiceHelper.release();
        super.onDestroy();

    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_verticalmath;
    }

    @Override
    @SensorsDataInstrumented
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            // Back during a started, unfinished practice opens the exit dialog instead of closing.
            // The click is tracked before the early return so analytics still records it.
            if (readyDialog != null && !practiceHelper.finished) {
                showExitDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            finish();
        } else if (id == R.id.tvTitleRight) {
            // The right title acts as the skip button and advances through practiceHelper.
            practiceHelper.moveNext(true, false);
        } else if (id == R.id.tvComplete) {
            practiceHelper.checkAnswer();
        } else if (id == R.id.ivMusicClose) {
            // Closing the music bar stops the timer and shows the confirmation dialog; its OK
            // button restarts the timer.
            musicBar.setVisibility(View.GONE);
            presenter.stopTimer();
            showMusicSetDialog();
        } else if (id == R.id.tvMusicSet) {
            presenter.stopTimer();
            // Setting this flag stops onResume from showing the exit dialog while the music
            // settings are open.
            practiceHelper.musicSettingShown = true;
            musicBar.setVisibility(View.GONE);
            musicSetDialog = new MusicSwitchView(appContext, new MusicSwitchView.MusicSwitchListener() {
                @Override
                public void onClose() {
                    practiceHelper.musicSettingShown = false;
                    showMusicSetDialog();
                }

                @Override
                public void onBackgroundMusicChanged(boolean isOn) {
                    // A background-music toggle takes effect at once instead of waiting for the
                    // next countdown.
                    if (isOn) {
                        playBgMusic();
                    } else {
                        pauseBgMusic();
                    }
                }
            });
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause stops the music and the timer. onResume then asks through the exit dialog
        // whether to continue.
        isPaused = true;
        pauseBgMusic();
        presenter.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            resumeBgMusic();
            // The exit dialog is skipped when returning while the music settings are open, because
            // closing them already leads to the confirmation dialog.
            if (!practiceHelper.musicSettingShown) {
                showExitDialog();
            }
            isPaused = false;
        }
    }

    // 结束答题等诸多选择
    private ExitDialog exitDialog;

    private MusicSwitchView musicSetDialog;

    @Override
    public void onContinue() {
        // Hides the dialog and restarts the timer, unless onExitRequested has started an exit.
        exitDialog.hide();
        // 已处于退出流程时，点“继续”也不恢复计时
        if (isExiting) return;
        presenter.startTimer();
    }

    @Override
    public void onExit() {
        // Reports code 2 for a practice the user abandoned, then closes.
        reportFinishPractice(2);
        finish();


    }

    public void onExitRequested() {
        // Marks the exit flow as started, so a later onContinue will not restart the timer.
        isExiting = true;
        presenter.stopTimer();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        managerLayout = (VMManagerLayout) findViewById(R.id.vmManagerLayout);
        // Created first, because every later callback and click handler dereferences
        // practiceHelper.
        practiceHelper = new VerticalMathProcess(managerLayout, VerticalMathActivity.this);

        completeView = (TextView) findViewById(R.id.tvComplete);
        rightTitleView.setTextColor(getResources().getColor(R.color.color_333));
        rightTitleView.setEnabled(true);
        rightTitleView.setOnClickListener(this::onNoDoubleClick);
        backButton.setOnClickListener(this::onNoDoubleClick);

        musicBar = findViewById(R.id.rlDoodleMusicBar);
        findViewById(R.id.ivMusicClose).setOnClickListener(this);
        findViewById(R.id.tvMusicSet).setOnClickListener(this);

        completeView.setOnClickListener(this::onNoDoubleClick);

        durationView = (TextView) findViewById(R.id.tvDuration);

        // 遮罩和状态栏高度设定
        shelterView = findViewById(R.id.viewShelter);
        View statusBarHeightView = findViewById(R.id.viewStatusBarHeight);
        // The shelter consumes every touch, so while setPanelVisibility shows it the views beneath
        // cannot be used.
        shelterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        LogUtils.logVerbose("VerticalMathActivity", "bookUnitId=" + bookUnitId + ",numbers=" + questionNums);
        int height = DensityUtils.getStatusBarHeight(VerticalMathActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        statusBarHeightView.setLayoutParams(layoutParams);
        // Loads the questions. The music bar appears until the user has dealt with it once, which
        // setMusicBarShown records.
        presenter.loadQuestions(bookUnitId, questionNums);
        if (!UserDataStore.getInstance().isMusicBarShown()) {
            musicBar.setVisibility(android.view.View.VISIBLE);
        }

        layoutHelper = new VerticalMathGuide(VerticalMathActivity.this);

    }

    @Override
    public void clear() {

    }

    @Override
    public void showErrorMessage(String message) {
        // Writes the message into the duration label, with "00:00" when the message is null or
        // empty.
        durationView.setText(TextUtils.isEmpty(message) ? "00:00" : message);

    }

    @Override
    public OralPracticePresenter createPresenter() {

        return new OralPracticePresenter();
    }

    @Override
    public void reloadData() {
        // Retries whichever step failed: it resends the answer if the last commit failed, and
        // reloads the questions otherwise.
        if (!presenter.isCommitFailed()) {
            presenter.loadQuestions(bookUnitId, questionNums);
        } else {
            presenter.commitAnswer(practiceHelper.getAnswer());
        }
    }

    @Override
    public void sendEvent(String sign, String json, boolean fromServer) {
        super.sendEvent(sign, json, fromServer);
        // After the base handling it stops all sounds and clears both titles.
        releaseSounds();
        rightTitleView.setText("");
        titleView.setText("");
    }

    @Override
    public void onFinished() {
        // Practice time starts counting only here, after the countdown, together with the looping
        // background music.
        presenter.startTimer();
        playBgMusic();
        System.currentTimeMillis();
    }


}
