/*
 * Runs a handwritten arithmetic practice screen. The presenter loads questions by book unit, by
 * similar-question tag or, in PK mode, from pkData, and they are shown one at a time in the
 * equation view. Each finished stroke starts handwriting recognition on a worker task, which posts
 * the text to messageHandler. The handler compares that text with the current question's answer. A
 * correct answer or a skip records a detail entry and advances after 300 ms; after the last
 * question the result is submitted and the result screen opens. currentIndex, answerLocked,
 * wrongNums and the timers are shared, and pause, dialogs and settings each stop the timers until
 * a matching continue callback.
 */
package com.garrora.module_oral.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hanvon.ocr.QZOcrUtils;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.module_oral.R;
import com.garrora.module_oral.practice.GuideHelper;
import com.garrora.module_oral.practice.PkPracticePresenter;
import com.garrora.module_oral.presenter.PracticePresenter;
import com.garrora.module_oral.practice2.PracticeView;
import com.garrora.module_oral.customview.MusicSwitchView;
import com.garrora.module_oral.customview.doodle.DoodleView;
import com.garrora.module_oral.customview.practice.ExitDialog;
import com.garrora.module_oral.customview.practice.HorizonEquationView;
import com.garrora.module_oral.customview.practice.ReadyGoView;
import com.garrora.module_oral.entity.DoodleTrackResultEntity;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.entity.QuestionDetailEntity;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.UserDataStore;
import com.garrora.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Route(path = "/oral/doodleActivity")
public class DoodleActivity extends BaseLoadingActivity<PracticePresenter> implements PracticeView, ExitDialog.ExitTipListener, View.OnClickListener, ReadyGoView.ReadyGoCallback {

    @Autowired(name = "book_unit_id")
    long bookUnitId;
    @Autowired(name = "similar_req_tag")
    int similarReqTag;
    @Autowired(name = "nums")
    int questionNums;
    @Autowired(name = "key_grade")
    String grade;
    @Autowired(name = "key_term")
    String term;
    @Autowired(name = "key_teaching")
    String teachingVersion;
    @Autowired(name = "key_book_unit")
    String bookUnit;
    @Autowired(name = "key_book_session")
    String bookSession;
    @Autowired(name = "key_is_similar")
    boolean isSimilar;
    @Autowired(name = "key_is_pk")
    boolean isPk;
    @Autowired(name = "key_pk_data")
    Bundle pkData;

    /**
     * Set in onPause and consumed by onResume, so the exit dialog appears only when returning from
     * the background, not on first start.
     */
    private boolean paused = false;
    private HorizonEquationView horizonEquationView;
    private View doodleArea;
    /**
     * Time of the last stroke end, used to tell a quick tap right after writing from a new stroke.
     */
    private long lastTouchTime;
    private List<QuestionDetailEntity> questionDetails = new ArrayList<>();
    /**
     * Per-question timing and result records, sent as event_params when the practice is reported
     * finished.
     */
    private List<DoodleTrackResultEntity> trackResults = new ArrayList<>();
    private PracticeQuestionEntity practiceEntity = new PracticeQuestionEntity();
    private ExitDialog practiceDialog;
    /**
     * Incremented only by the skip button, so it counts skipped questions; correct counts are
     * derived as answered minus this.
     */
    private int wrongNums = 0;
    private boolean practiceFinished = false;
    /**
     * While true, the system back key is ignored and leaving goes through the title back button
     * and exit dialog.
     */
    private boolean inPractice = false;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int OK = 272;
            if (msg.what == OK) {
                final String recognizedText = (String) msg.obj;
                // Reads currentIndex when the message arrives, not when recognition started.
                PracticeQuestionEntity answer = questions.get(currentIndex);
                // 是否延时做的答案识别
                boolean delayed = msg.arg1 == 1;
                // On a recognition exception the text is "?", which only matches if the expected
                // answer is literally "?".
                if (answer.getAnswer().equals(recognizedText)) {
                    reportAnswerResult(true, answer.getId());
                    // Converts with the false flag, the reverse direction of the true flag used on
                    // the expected answer before recognition.
                    String rightAnswer = MathTextUtils.swapDivMulSymbols(recognizedText, false);
                    onAnswerSubmitted(rightAnswer, false);
                    playSoundEffect(R.raw.oral_correct_raw);
                } else if (delayed) {
                    // Retries once as non-delayed after 600 ms; onSignStart or a quick tap cancels
                    // it if the child keeps writing.
                    MainThreadExecutor.getInstance().postDelayed(recognizeRunnable, 600);
                } else {
                    reportAnswerResult(false, answer.getId());
                    TrackManager.getInstance().writeRecords(doodleView.getPointsArray());
                    String text = MathTextUtils.swapDivMulSymbols(recognizedText, false);
                    showAnswerResult(text);
                    playSoundEffect(R.raw.oral_error_raw);
                    // Clearing this flag lets recognizeAnswer accept the next request.
                    recognizing = false;
                }
            }
        }
    };
    private DoodleView doodleView;
    /**
     * A single stored instance, because MainThreadExecutor cancels a pending post by this same
     * Runnable reference.
     */
    private Runnable recognizeRunnable = () -> recognizeAnswer(false);
    private long questionStartTime;
    private List<PracticeQuestionEntity> questions = new ArrayList<>();
    /**
     * Zero-based index into questions; the title shows it plus one.
     */
    private int currentIndex = 0;
    /**
     * Set when an answer is submitted and cleared when the next question animates in; it blocks
     * the skip button in between.
     */
    private boolean answerLocked = false;
    private boolean recognizing = false;
    //程序开始播放的声音，可以及时关闭
    private SoundPlayer soundEffectPlayer;
    //背景音乐，可能会被暂停
    private SoundPlayer backgroundPlayer;
    /**
     * True while the music settings view is open, which stops onResume from raising the exit
     * dialog.
     */
    private boolean musicSettingOpen = false;
    private View musicBar;
    private TextView durationText;
    private MusicSwitchView musicSettingDialog;
    private GuideHelper audioHelper;
    private PkPracticePresenter pkController;
    /**
     * Non-null once the ready countdown has been created; showExitDialog and the back button treat
     * that as the practice having begun.
     */
    public ReadyGoView readyDialog;

    /**
     * Formats the position and total into the title, for example index 2 of 10 questions as 3 and
     * 10.
     */
    private void updateIndicator() {
        if (questions != null && questions.size() != 0) {
            titleView.setText(String.format(getResources().getString(R.string.oral_practice_indicator), currentIndex + 1, questions.size()));
        }
    }

    private void clearDoodle() {
        if (doodleView != null) doodleView.clear();
    }

    /**
     * Marks the practice finished first so the title back button closes instead of asking. In PK
     * mode submission goes through the PK controller if present, otherwise directly. Otherwise the
     * timer is cancelled before its elapsed seconds are read into the submitted entity.
     */
    private void finishPractice() {
        practiceFinished = true;
        if (isPk) {
            if (pkController != null) {
                pkController.finishPk();
            } else {
                submitPkResult();
            }
        } else {
            presenter.cancelTimer();
            pausePkSession();
            practiceEntity.setDetails(questionDetails);
            practiceEntity.setTimeCost(presenter.getElapsedSeconds());
            practiceEntity.setWrongNums(wrongNums);
            presenter.submitPractice(practiceEntity);
        }
    }

    /**
     * Returns null when the list is empty or the current question is last, for example size 5 and
     * index 4 give i = 5.
     */
    private PracticeQuestionEntity getNextQuestion() {
        PracticeQuestionEntity next = null;
        int i = currentIndex + 1;
        if (!CommonUtils.isCollectionEmpty(questions) && i < questions.size()) next = questions.get(i);
        return next;
    }

    /**
     * Both modes use the same loader; the boolean selects whether the id argument is the similar
     * tag or the book unit id.
     */
    private void startPractice() {
        if (isSimilar) {
            presenter.loadQuestions(true, similarReqTag, questionNums);
        } else {
            presenter.loadQuestions(false, bookUnitId, questionNums);
        }
    }

    /**
     * Fixes the stroke width at 4 by giving equal min and max. A stroke start cancels a pending
     * recognition retry, and a stroke end requests a delayed recognition.
     */
    private void initDoodleView() {
        doodleView = findViewById(R.id.doodleView);
        doodleView.setMaxWidth(4);
        doodleView.setMinWidth(4);
        doodleView.setOnSignedListener(new DoodleView.OnSignedListener() {

            @Override
            public void onSignStart() {
                cancelDelayedRecognition();
            }

            @Override
            public void onSignEnd() {
                lastTouchTime = System.currentTimeMillis();
                recognizeAnswer(true);
            }

            @Override
            public void onSignTap() {
                // A tap within 600 ms of the last stroke end, for example at 1500 ms after an end
                // at 1000 ms, cancels the pending retry.
                if ((System.currentTimeMillis() - lastTouchTime) <= 600) {
                    cancelDelayedRecognition();
                }
            }
        });
    }

    private void stopBackgroundMusic() {
        if (backgroundPlayer!=null) {
            backgroundPlayer.pause();
        }
    }

    private void pausePkSession() {
        if (isPk && pkController != null) {
            pkController.stopTimer();
        }
    }

    /**
     * Respects the background music setting, creates the player lazily and plays the track looped.
     */
    private void playBackgroundMusic() {
        if (!UserDataStore.getInstance().isBgMusicOn()) return;
        if (backgroundPlayer==null) backgroundPlayer = new SoundPlayer(this);
        backgroundPlayer.play(R.raw.oral_bg_raw, true);
    }

    private void releaseAudio() {
        if (soundEffectPlayer != null) {
            soundEffectPlayer.close();
        }
        if (backgroundPlayer!=null) {
            backgroundPlayer.close();
        }
    }

    private void cancelDelayedRecognition() {
        MainThreadExecutor.getInstance().cancel(recognizeRunnable);
    }

    /**
     * Only resumes an existing player, so nothing plays if music was never started.
     */
    private void resumeBackgroundMusic() {
        if (!UserDataStore.getInstance().isBgMusicOn()) return;
        if (backgroundPlayer != null) {
            backgroundPlayer.resume();
        }
    }

    private void resumePkSession() {
        if (isPk && pkController != null) {
            pkController.resumeTimer();
        }
    }

    /**
     * Does nothing before the ready countdown exists. The first call only constructs the dialog,
     * while later calls show the kept instance. Both paths stop the practice and PK timers until
     * onContinue.
     */
    private void showExitDialog() {
        if (readyDialog==null) return;
        if (practiceDialog==null) {
            practiceDialog = new ExitDialog(appContext, this);
        } else {
            practiceDialog.show();
        }
        presenter.cancelTimer();
        pausePkSession();
    }

    /**
     * Confirming the tip records that the music bar was seen and restarts the timers stopped by
     * the music controls.
     */
    private void showMusicTipDialog() {
        String message = getResources().getString(R.string.oral_set_music_tip);
        DialogHelper.showOneButtonDialog(appContext, message, "好的", true, dialog -> {
            UserDataStore.getInstance().setMusicBarShown();
            presenter.startTimer();
            resumePkSession();
        });
    }

    private void showReadyView() {
        readyDialog = new ReadyGoView(appContext, this);
        playSoundEffect(R.raw.oral_ready_raw);
    }

    /**
     * JSON errors are caught and printed, so analytics never interrupts the practice.
     */
    private void reportStartOnline() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_version", teachingVersion);
            jsonObject.put("volume", term);
            jsonObject.put("grade", grade);
            jsonObject.put("unit", bookUnit);
            jsonObject.put("lesson",bookSession);
            jsonObject.put("question_img_nums", questionNums);
            sendEventDebug("startOnlinePractice", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries after an error. If the last commit failed, it resubmits the kept result (PK or
     * normal); otherwise it reloads the questions.
     */
    @Override
    public void reloadData() {
        if (isPk) {
            if (!presenter.isCommitFailed()) {
                presenter.loadPracticeArgs(pkData);
            } else {
                submitPkResult();
            }
        } else {
            if (!presenter.isCommitFailed()) {
                startPractice();
            } else {
                presenter.submitPractice(practiceEntity);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_doodle;
    }

    /**
     * On the last question it finishes, which includes an empty list because size - 1 is -1.
     * Otherwise the view animates out, the answer is unlocked and the index advances. For example,
     * with 10 questions and index 8 the index becomes 9 and the next slot is null. The start time
     * is reset for the next question's duration.
     */
    private void nextQuestion() {
        if (horizonEquationView == null) return;
        if (currentIndex >= questions.size() - 1) {
            finishPractice();
        } else {
            horizonEquationView.animateOut(() -> {
                answerLocked = false;
                doodleView.setEnabled(true);
                horizonEquationView.hideFlag();
                currentIndex++;
                updateIndicator();
                if (currentIndex <= questions.size() - 1) {
                    horizonEquationView.showCurrentQuestion(questions.get(currentIndex));
                }
                if (currentIndex + 1 <= questions.size() - 1) {
                    horizonEquationView.showNextQuestion(questions.get(currentIndex + 1));
                } else {
                    horizonEquationView.showNextQuestion(null);
                }
                questionStartTime = System.currentTimeMillis();
            });
        }
    }

    /**
     * At the last index every question counts as finished, otherwise only currentIndex; skips are
     * subtracted. For example, 10 questions at index 6 with 2 skips submit 4, and at index 9 they
     * submit 8. Any exception, such as reading from pkData, is caught.
     */
    public void submitPkResult() {
        try {
            practiceFinished = true;
            if (pkController != null) {
                int pkType = pkData.getInt("key_pk_type");
                int finishRight;
                if (currentIndex >= questions.size() - 1) {
                    finishRight = questions.size();
                } else {
                    finishRight = currentIndex;
                }
                long elapsed = pkController.getElapsedSeconds();
                presenter.submitPkPractice(pkType, questions.size(), finishRight - wrongNums, elapsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears inPractice so leaving is allowed, lets the PK controller choose a mode, then closes
     * the screen.
     */
    @Override
    public void onPracticeEmpty() {
        inPractice = false;
        if (pkController!=null) {
            pkController.selectPkMode();
        }
        finish();
    }

    /**
     * An open music settings view is closed first, and its tip dialog restarts the timers. During
     * practice the key is ignored.
     */
    @Override
    public void onBackPressed() {
        if (musicSettingDialog!=null && musicSettingDialog.isShown()) {
            musicSettingDialog.hide();
            musicSettingOpen = false;
            showMusicTipDialog();
            return;
        }
        if (inPractice) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            // Once the countdown exists and practice is unfinished, leaving needs confirmation;
            // before that, or after finishing, the screen closes directly.
            if (readyDialog!=null && !practiceFinished) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.tvTitleRight) {
            // Ignored while an answer is locked, so one question cannot be skipped twice; a skip
            // counts as wrong and records an empty answer.
            if (horizonEquationView == null || answerLocked) return;
            wrongNums++;
            onAnswerSubmitted("", true);
            if (pkController != null) pkController.reportPass();
        } else if (id == R.id.ivMusicClose) {
            musicBar.setVisibility(View.GONE);
            // Timers stay stopped until the tip dialog is confirmed.
            presenter.cancelTimer();
            pausePkSession();
            showMusicTipDialog();
        } else if (id == R.id.tvMusicSet) {
            presenter.cancelTimer();
            pausePkSession();
            // Set before any pause so onResume won't show the exit dialog over the settings view.
            musicSettingOpen = true;
            musicBar.setVisibility(View.GONE);
            musicSettingDialog = new MusicSwitchView(appContext, new MusicSwitchView.MusicSwitchListener() {

                @Override
                public void onClose() {
                    musicSettingOpen = false;
                    showMusicTipDialog();
                }
                @Override
                public void onBackgroundMusicChanged(boolean isOpen) {
                    if (isOpen) {
                        playBackgroundMusic();
                    } else {
                        stopBackgroundMusic();
                    }
                }
            });
            if (pkController != null) pkController.reportMusic();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending 272 messages keeps recognition results from reaching the screen after
        // destruction.
        releaseAudio();
        if (audioHelper != null) audioHelper.stopAnimation();
        if (pkController != null) {
            pkController.pauseTimer();
        }
        messageHandler.removeMessages(272);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        stopBackgroundMusic();
        presenter.cancelTimer();
        pausePkSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background resumes music and normally shows the exit dialog, which
        // stops the timers again until the user continues.
        if (paused) {
            resumeBackgroundMusic();
            if (!musicSettingOpen) {
                showExitDialog();
            }
            paused = false;
        }
    }

    @Override
    public void onContinue() {
        // Only reached from the exit dialog's callback, so practiceDialog exists here.
        practiceDialog.hide();
        presenter.startTimer();
        resumePkSession();
    }

    @Override
    public void onExit() {
        if (pkController!=null) pkController.reportQuit();
        // State 2 marks the finish report as a user exit.
        reportFinish(2);
        finish();
    }

    /**
     * Called when the ready countdown ends; it starts the PK or normal timer and stamps the first
     * question's start time.
     */
    @Override
    public void onFinished() {
        if (isPk) {
            if (pkController!=null) pkController.startTimer();
        } else {
            presenter.startTimer();
        }
        playBackgroundMusic();
        questionStartTime = System.currentTimeMillis();
    }

    /**
     * Shows the wrong text, or "?" when empty, with a flag for 500 ms, then resets it. The doodle
     * is cleared so the child can rewrite the same question.
     */
    private void showAnswerResult(String answer) {
        horizonEquationView.showAnswer(TextUtils.isEmpty(answer) ? "?" : answer, false);
        horizonEquationView.showFlag(true);
        clearDoodle();
        MainThreadExecutor.getInstance().postDelayed(() -> {
            horizonEquationView.showAnswer("?", true);
            horizonEquationView.hideFlag();
        }, 500);
    }

    @Override
    public PracticePresenter createPresenter() {
        return new PracticePresenter();
    }

    @Override
    public void updateStatus(int msgType, String content) {
    }

    @Override
    public void showPracticeError(String error) {
        // An empty value falls back to "00:00".
        durationText.setText(TextUtils.isEmpty(error) ? "00:00" : error);
    }

    /**
     * Respects the sound effect switch and reuses one player for all effects.
     */
    public void playSoundEffect(int sound) {
        if (!UserDataStore.getInstance().isMusicSwitchOn()) return;
        if (soundEffectPlayer == null) {
            soundEffectPlayer = new SoundPlayer(this);
        }
        soundEffectPlayer.play(sound, false);
    }

    @Override
    public void showQuestions(List<PracticeQuestionEntity> practiceEntities) {
        reportStartOnline();
        questions = practiceEntities;
        inPractice = true;
        rightTitleView.setText(R.string.oral_titleRight_skip);
        rightTitleView.setTypeface(null, Typeface.NORMAL);
        // showGuide returns false when no guide is shown, and then the countdown starts at once;
        // otherwise it starts from the guide's callback.
        if (!audioHelper.showGuide((ViewGroup) findViewById(R.id.llDoodleContent), () -> showReadyView())) {
            showReadyView();
        }
        practiceEntity.setQuestionNums(practiceEntities.size());
        updateIndicator();
        initDoodleView();
        // questions.get(currentIndex) requires a non-empty list.
        horizonEquationView.setCurrentContent(questions.get(currentIndex));
        horizonEquationView.setNextContent(getNextQuestion());
    }

    @Override
    public void initData(Bundle bundle) {
        backButton.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        musicBar = findViewById(R.id.rlDoodleMusicBar);
        findViewById(R.id.ivMusicClose).setOnClickListener(this);
        findViewById(R.id.tvMusicSet).setOnClickListener(this);
        doodleArea = findViewById(R.id.rlDoodleArea);
        TextView doodleLabel = findViewById(R.id.tvDoodleLabel);
        durationText = findViewById(R.id.tvDuration);
        horizonEquationView = findViewById(R.id.horizonEquationView);
        // PK mode builds its controller from pkData before loading arguments; other modes load
        // questions directly.
        if (isPk) {
            pkController = new PkPracticePresenter(this, pkData);
            presenter.loadPracticeArgs(pkData);
        } else {
            startPractice();
        }
        practiceEntity.setBookUnitId(bookUnitId);
        // Posted so the area's height is measured after layout. Margins are fractions of a 384 dp
        // reference height, where dp units cancel: 35/384 ≈ 0.091 and 50/384 ≈ 0.130. For example,
        // an 800 px area at density 2 gives 770 px usable, so about 70 px and 100 px.
        doodleArea.post(() -> {
            int height = doodleArea.getHeight();
            float labelMargin = DensityUtils.dpToPx(appContext, 35) * 1f / DensityUtils.dpToPx(appContext, 384);
            float durationMargin = DensityUtils.dpToPx(appContext, 50) * 1f / DensityUtils.dpToPx(appContext, 384);
            setViewTopMargin(doodleLabel, labelMargin, height);
            setViewTopMargin(durationText, durationMargin, height);
        });
        if (!UserDataStore.getInstance().isMusicBarShown()) musicBar.setVisibility(View.VISIBLE);
        audioHelper = new GuideHelper(this, isPk);
    }

    /**
     * Skips when there is no doodle view or a recognition is marked running. It runs the
     * recognizer on a worker task with the stroke points, the view size and the expected answer.
     * It then posts the text, "?" on failure, as message 272, with arg1 1 for a delayed request.
     */
    private void recognizeAnswer(boolean delayed) {
        if (doodleView == null || recognizing) return;
        TaskExecutor.getInstance().execute2(() -> {
           String answer = "?";
           try {
                PracticeQuestionEntity currentQuestion = questions.get(currentIndex);
                String trueAnswer = MathTextUtils.swapDivMulSymbols(currentQuestion.getAnswer(), true);
                answer = QZOcrUtils.RecgText(doodleView.getPointsArray(),
                        doodleView.getWidth(), doodleView.getHeight(), trueAnswer);
            } catch (Exception e) {
                e.printStackTrace();
           }
           Message message = messageHandler.obtainMessage();
           int OK = 272;
           message.what = OK;
           message.arg1 = delayed ? 1 : 0;
           message.obj = answer;
           message.sendToTarget();
        });
    }

    /**
     * Requires the view to sit in a RelativeLayout, since its params are cast; 15 dp are taken off
     * the height before scaling.
     */
    private void setViewTopMargin(View view, float marginPer, int areaHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) (marginPer * (areaHeight - DensityUtils.dpToPx(appContext, 15)));
        view.setLayoutParams(params);
    }

    @Override
    public void sendEvent(String category, String action, boolean isOut) {
        super.sendEvent(category, action, isOut);
        // After the base handling it releases both players and blanks the title texts.
        releaseAudio();
        rightTitleView.setText("");
        titleView.setText("");
    }

    /**
     * Locks the question and disables drawing until nextQuestion unlocks it, and cancels any
     * pending retry. The detail is built before clearDoodle because it reads the stroke points.
     * Advancing waits 300 ms so the shown answer stays visible.
     */
    private void onAnswerSubmitted(String userAnswer, boolean skipped) {
        answerLocked = true;
        doodleView.setEnabled(false);
        playSoundEffect(skipped ? R.raw.oral_skip_raw : R.raw.oral_error_raw);
        horizonEquationView.showFlag(skipped);
        horizonEquationView.showAnswer(userAnswer, !skipped);
        cancelDelayedRecognition();
        // A skip is stored as 0 (wrong), a submitted answer as 1.
        questionDetails.add(buildQuestionDetail(skipped ? 0 : 1, userAnswer, questions.get(currentIndex).getSymbolType()));
        MainThreadExecutor.getInstance().postDelayed(this::nextQuestion, 300);
        clearDoodle();
    }

    /**
     * Handles the submit result. A non-null entity refreshes history, reports state 0, opens the
     * matching result screen and closes. Null reports state 1 and stays on screen for a retry.
     */
    @Override
    public void showQuestion(PracticeQuestionEntity practiceEntity) {
        inPractice = false;
        if (practiceEntity != null) {
            EventBus.getDefault().post(new EventRefreshHistoryList());
            reportFinish(0);
            if (isSimilar) {
                OralPracticeRouter.openSimilarPracticeResult(practiceEntity.getId(), bookUnitId, similarReqTag, questionNums, true);
            } else {
                OralPracticeRouter.openPracticeResult(practiceEntity.getId(), grade, term, teachingVersion, bookUnit, true);
            }
            finish();
        } else {
            reportFinish(1);
        }
    }

    /**
     * Records elapsed milliseconds, right or wrong, the question text and the stroke track as
     * JSON. The user's answer is kept only when right, and the question id goes in both id fields.
     * An exception leaves a partly filled detail, which is still returned.
     */
    private QuestionDetailEntity buildQuestionDetail(int isRight, String answerText, String symbolType) {
        QuestionDetailEntity questionDetail = new QuestionDetailEntity();
        DoodleTrackResultEntity questionResult = new DoodleTrackResultEntity();
        try {
            // Milliseconds since questionStartTime, narrowed to int.
            questionResult.setDtime((int) (System.currentTimeMillis() - questionStartTime));
            questionResult.setResult(isRight);
            questionResult.setQtext(questions.get(currentIndex).getQuestion());
            trackResults.add(questionResult);
            questionDetail.setIsRight(isRight);
            questionDetail.setSymbol_type(symbolType);
            questionDetail.setUserAnswer(isRight == 1 ? answerText : "");
            questionDetail.setUserTrack(CommonUtils.toJson(doodleView.getAdaptivePointsArray()));
            questionDetail.setQuestion(questions.get(currentIndex).getQuestion());
            int id = questions.get(currentIndex).getId();
            questionDetail.setId(id);
            questionDetail.setQuestion_id(id);
            questionDetail.setWidth(doodleView.getWidth());
            questionDetail.setHeight(doodleView.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionDetail;
    }

    private void reportAnswerResult(boolean rightAnswer, int qid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("onlinepractice_data_qid", qid);
            jsonObject.put("onlinepractice_data_result", rightAnswer ? "right" : "wrong");
            sendEventDebug("onlinepractice_data", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
    }

    /**
     * Correct and wrong counts are 0 at index 0, otherwise correct = currentIndex - wrongNums; for
     * example, index 5 with 2 skips reports 3 correct and 2 wrong. state is 0 for a submitted
     * result, 1 for an empty result and 2 for exit.
     */
    private void reportFinish(int state) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_version", teachingVersion);
            jsonObject.put("volume", term);
            jsonObject.put("grade", grade);
            jsonObject.put("unit", bookUnit);
            jsonObject.put("lesson", bookSession);
            jsonObject.put("question_img_nums", questionNums);
            jsonObject.put("question_img_wrong_nums", currentIndex == 0 ? 0 : wrongNums);
            jsonObject.put("question_img_correct_nums", currentIndex == 0 ? 0 : currentIndex - wrongNums);
            jsonObject.put("event_duration", presenter.getElapsedSeconds());
            jsonObject.put("send_state", state);
            jsonObject.put("event_params", CommonUtils.toJson(trackResults));
            sendEventDebug("finishOnlinePractice", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
