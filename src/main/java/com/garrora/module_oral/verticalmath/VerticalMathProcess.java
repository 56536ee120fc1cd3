/*
 * Runs a vertical-arithmetic practice session: it steps through a question list, recognizes
 * handwriting written into each answer grid, grades the grids against their expected content and
 * submits a summary. Stroke events from the layout's OnSignedListener trigger recognize, which
 * passes the OCR call to TaskExecutor and posts the text to a Handler that updates the current
 * grid and the "完成" button. checkAnswer, called from outside, grades the current question and then
 * either schedules the next one, waits for a "下一题" press or commits. moveNext advances
 * currentIndex and commits at the end. setMathEntity must be called first, because every other
 * step reads questions and currentQuestion, and all UI effects go through VerticalMathCallback.
 */
package com.garrora.module_oral.verticalmath;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.hanvon.ocr.QZOcrUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.verticalmath.VMManagerLayout;
import com.garrora.module_oral.customview.verticalmath.VerticalEditItem;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.executor.TaskExecutor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 竖式过程处理类
 */
public class VerticalMathProcess {
    private static final String TAG = "VerticalMathProcess";
    /**
     * Message code that marks a recognition result for the Handler.
     */
    private static final int MSG_RECOGNIZATION = 0x110;
    private List<VMQuestionsEntity> questions;
    /**
     * The grid entity and view currently being written, replaced on each onGridSelected and read
     * again when a recognition result arrives.
     */
    private VMQLGridsEntity currentGrid;
    private VerticalEditItem currentItem;
    private VerticalMathEntity verticalMath;
    /**
     * A single instance, filled by commitAnswer and returned by getAnswer.
     */
    private VMCommitAnswerEntity answerEntity = new VMCommitAnswerEntity();
    /**
     * Position in questions; moveNext commits once it reaches questions.size().
     */
    public int currentIndex = 0;
    /**
     * Incremented by checkAnswer on the final wrong commit and by moveNext; see moveNext for which
     * calls count.
     */
    public int wrongNums = 0;
    public int correctNums = 0;
    /**
     * Set to true only by commitAnswer.
     */
    public boolean finished = false;
    private VMQuestionsEntity currentQuestion;
    public boolean practicing = false;
    public boolean musicSettingShown = false;
    private VMManagerLayout layout;
    private VerticalMathCallback callback;

    public VerticalMathProcess(VMManagerLayout layout, VerticalMathCallback callback) {
        this.layout = layout;
        this.callback = callback;
        setupListener();
    }

    /**
     * Stops the timer and fills the shared answerEntity: the whole VerticalMathEntity as JSON,
     * elapsed seconds taken from the callback, the rule type, unit id, wrongNums and the question
     * count, all as strings, then passes it to submitResult.
     */
    private void commitAnswer() {
        finished = true;
        callback.stopTimer();
        LogUtils.logVerbose(TAG, "mWrongNums=" + wrongNums);
        answerEntity.details = CommonUtils.toJson(verticalMath);
        answerEntity.time_cost = String.valueOf(callback.getElapsedSeconds());
        answerEntity.type = verticalMath.ruleType;
        answerEntity.wrong_nums = String.valueOf(wrongNums);
        answerEntity.book_unit_id = String.valueOf(verticalMath.unitId);
        answerEntity.question_nums = String.valueOf(questions.size());
        callback.submitResult(answerEntity);
    }

    private void setupListener() {
        layout.setOnSignedListener(new VMManagerLayout.OnSignedListener() {
            @Override
            public void onGridCleared() {
                // The button stays hidden while a grid is empty.
                callback.setNextButton(false, "完成");
                // Drops any delayed recognition still waiting.
                scheduleRecognize();
            }

            @Override
            public void onDrawFinished() {
                // Timestamp that onGridSelected compares against its 600ms window.
                lastUpTime = System.currentTimeMillis();
                // Passing true marks the result as coming from a just-finished stroke, so a
                // mismatch is retried later rather than judged now.
                recognize(true);
                LogUtils.logVerbose(TAG, "onActionUp()");
            }

            @Override
            public void onGridRejected() {
                callback.setNextButton(false, "完成");
            }

            @Override
            public void onGridSelected(VerticalEditItem item, VMQLGridsEntity entity) {
                currentItem = item;
                currentGrid = entity;
                LogUtils.logVerbose(TAG, "onStartSigning()");
                // A new stroke shortly after the last one continues the same input
                if (System.currentTimeMillis() - lastUpTime <= 600) {
                    // Cancels the retry the Handler posted, so this stroke extends the same
                    // attempt.
                    scheduleRecognize();
                } else {
                    // Otherwise the touch starts fresh input: the view is reset and the grid's
                    // trail, recognition and status are cleared.
                    currentItem.reset();
                    currentGrid.trail = "";
                    currentGrid.recognition = "";
                    currentGrid.status = 0;
                }
            }
        });
    }

    /**
     * Cancels any recognizeTask still pending on MainThreadExecutor; it never posts one itself.
     */
    private void scheduleRecognize() {
        MainThreadExecutor.getInstance().cancel(recognizeTask);
    }

    /**
     * A delayed recognition pass with fromActionUp false, so the Handler must accept or clear
     * whatever it gets.
     */
    private Runnable recognizeTask = () -> recognize(false);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECOGNIZATION) {
                String result = (String) msg.obj;
                String content = currentGrid.content;
                // arg1 carries the fromActionUp flag that recognize set.
                boolean fromActionUp = msg.arg1 == 1;
                // An exact match with the expected content is accepted: the recognition and the
                // JSON trail are stored, the text and rightOrRefreshIcon are shown, and status
                // becomes 1.
                if (TextUtils.equals(content, result)) {
                    currentGrid.recognition = result;
                    currentGrid.trail = CommonUtils.toJson(layout.getAdaptivePointsArray());
                    currentItem.contentView.setText(result);
                    currentItem.rightOrRefreshIcon.setVisibility(View.VISIBLE);
                    currentGrid.status = 1;
                } else {
                    if (!fromActionUp) {
                        // On a delayed pass, a digit string whose value is 0 to 9 is accepted even
                        // when it differs from content, and checkAllCorrect later marks it wrong.
                        // Anything else, such as "" (which matches [0-9]* but fails isSingleDigit)
                        // or "12", clears the grid. Short-circuiting means isSingleDigit only ever
                        // sees digit strings.
                        if (!isNumeric(result) || !isSingleDigit(result)) {
                            currentItem.reset();
                            currentGrid.status = 0;
                            currentGrid.recognition = "";
                            currentGrid.trail = "";
                        } else {
                            currentGrid.status = 1;
                            currentGrid.recognition = result;
                            currentGrid.trail = CommonUtils.toJson(layout.getAdaptivePointsArray());
                            currentItem.contentView.setText(result);
                            currentItem.rightOrRefreshIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Wait for possible further strokes before recognizing again
                        MainThreadExecutor.getInstance().postDelayed(recognizeTask, 600);
                        // Returning here skips finishDrawing, so the drawing stays open for more
                        // strokes and the button is left as it was.
                        return;
                    }
                }
                // Reached after an accept or a clear: the drawing is closed and the dashed
                // background is restored.
                layout.finishDrawing();
                currentItem.setBackgroundResource(R.drawable.oral_vertical_math_shape_line_dash_blank);
                // The button shows only once every grid holds a recognition.
                if (allGridsFilled()) {
                    callback.setNextButton(true, "完成");
                } else {
                    callback.setNextButton(false, "完成");
                }
            }
        }
    };

    /**
     * Does nothing when the layout or its drawingView is null. Otherwise it passes the current
     * points, the layout size and the expected content, run through swapDivMulSymbols, to RecgText
     * on TaskExecutor. An exception leaves result as "", which is still delivered so the Handler
     * can clear or retry.
     */
    private void recognize(boolean fromActionUp) {
        if (layout != null && layout.drawingView != null) {
            TaskExecutor.getInstance().execute2(() -> {
                String result = "";
                try {
                    String trans = MathTextUtils.swapDivMulSymbols(currentGrid.content, true);
                    result = QZOcrUtils.RecgText(layout.getPointsArray(), layout.getWidth(), layout.getHeight(), trans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.logVerbose(TAG, "result=" + result);
                // sendToTarget delivers the message to the Handler's thread, where currentGrid is
                // read at that moment, not at the time the task started.
                Message msg = handler.obtainMessage();
                msg.what = MSG_RECOGNIZATION;
                msg.arg1 = fromActionUp ? 1 : 0;
                msg.obj = result;
                msg.sendToTarget();
            });
        }
    }

    /**
     * Milliseconds of the last onDrawFinished; it starts at 0, so the first selection never falls
     * inside the 600ms window.
     */
    private long lastUpTime;

    /**
     * Returns true when getEditGrids is null or empty; each grid's tag must be a VMQLGridsEntity.
     */
    private boolean allGridsFilled() {
        List<View> editGrids = layout.getEditGrids();
        if (editGrids != null) {
            for (View editGrid : editGrids) {
                VMQLGridsEntity entity = (VMQLGridsEntity) editGrid.getTag();
                if (TextUtils.isEmpty(entity.recognition)) return false;
            }
        }
        return true;
    }

    /**
     * Resets only the grid entities' data; the grid views are not touched.
     */
    private void clearGrids() {
        List<View> editGrids = layout.getEditGrids();
        if (editGrids != null) {
            for (View editGrid : editGrids) {
                VMQLGridsEntity entity = (VMQLGridsEntity) editGrid.getTag();
                entity.status = 0;
                entity.trail = "";
                entity.recognition = "";
            }
        }
    }

    /**
     * Advances without counting a wrong answer; it is used 1s after a correct check.
     */
    private void skipToNext() {
        moveNext(false, true);
    }

    public void setProgressVisible(boolean visible) {
        callback.setHintVisible(visible);
    }

    /**
     * Removes pending Handler messages, so a recognition result that arrives afterwards is not
     * applied.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the first question: unlike setQuestion, it also calls prepareData and setColumns
     * before setData.
     */
    private void loadQuestion(VMQuestionsEntity entity) {
        currentQuestion = entity;
        layout.prepareData(currentQuestion);
        layout.setColumns(currentQuestion.column);
        layout.setData(currentQuestion);
        setProgressVisible(true);
        callback.setPanelVisibility(View.GONE);
    }

    public VMCommitAnswerEntity getAnswer() {
        return answerEntity;
    }

    /**
     * Visits every grid without stopping early, so each one gets showResult. A grid counts as
     * correct only when content equals recognition exactly, and an empty grid list gives true.
     */
    public boolean checkAllCorrect() {
        boolean allCorrect = true;
        List<View> children = layout.getEditGrids();
        for (View child : children) {
            VMQLGridsEntity entity = (VMQLGridsEntity) child.getTag();
            ((VerticalEditItem) child).showResult(entity);
            if (!TextUtils.equals(entity.content, entity.recognition)) allCorrect = false;
        }
        return allCorrect;
    }

    /**
     * Expects a string of digits only, which callers ensure with isNumeric first. "" or null gives
     * false, "7" and "07" give true, and "12" gives false.
     */
    public boolean isSingleDigit(String input) {
        if (TextUtils.isEmpty(input)) return false;
        Integer start = Integer.valueOf(input);
        return start >= 0 && start <= 9;
    }

    /**
     * Used by moveNext after the layout's grids and boards have been reset.
     */
    public void setQuestion(VMQuestionsEntity entity) {
        currentQuestion = entity;
        layout.setData(currentQuestion);
        setProgressVisible(true);
        callback.setPanelVisibility(View.GONE);
    }

    /**
     * One button serves three roles, told apart by isCheckAnswer, currentIndex and the button's
     * current text.
     */
    public void checkAnswer() {
        String buttonText = callback.getButtonText();
        // A second press on the last question after it was checked counts a wrong answer if any
        // grid mismatches, then submits; with 3 questions this fires at currentIndex 2.
        if (currentQuestion.isCheckAnswer && currentIndex >= questions.size() - 1) {
            if (!checkAllCorrect()) wrongNums++;
            commitAnswer();
        } else {
            // After a wrong answer on an earlier question the button reads "下一题"; moveNext(false,
            // false) counts that question wrong and advances.
            if (TextUtils.equals("下一题", buttonText)) {
                moveNext(false, false);
                callback.setNextButton(false, "完成");
                callback.clearInput();
            } else {
                // First check of this question.
                if (checkAllCorrect()) {
                    setProgressVisible(false);
                    currentQuestion.is_right = 1;
                    correctNums++;
                    callback.playSound(R.raw.oral_correct_raw);
                    callback.setNextButton(false, "完成");
                    VerticalMathProcess process = this;
                    // skipToNext counts nothing wrong; on the last question it reaches
                    // commitAnswer through moveNext, for example index 2 becoming 3 with 3
                    // questions.
                    MainThreadExecutor.getInstance().postDelayed(() -> process.skipToNext(), 1000);
                    callback.showStatus(currentQuestion.id, "right");
                } else {
                    setProgressVisible(false);
                    callback.playSound(R.raw.oral_error_raw);
                    // On the last question "完成练习" is shown, and because isCheckAnswer is set
                    // below, the next press goes to the commit branch at the top.
                    if (currentIndex >= questions.size() - 1) {
                        callback.setNextButton(true, "完成练习");
                    } else {
                        callback.setNextButton(true, "下一题");
                    }
                    callback.stopTimer();
                    callback.showStatus(currentQuestion.id, "wrong");
                }
                // Marking the question as checked keeps the next press from grading it again.
                currentQuestion.isCheckAnswer = true;
                scheduleRecognize();
                callback.setPanelVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads questions.get(currentIndex) without resetting currentIndex, so the list must hold at
     * least one question.
     */
    public void setMathEntity(VerticalMathEntity entity) {
        verticalMath = entity;
        questions = verticalMath.questions;
        loadQuestion(questions.get(currentIndex));
    }

    /**
     * Matches only a string made entirely of digits: "" is true and "3a" is false; the pattern is
     * compiled again on each call.
     */
    public boolean isNumeric(String original) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(original);
        return matcher.matches();
    }

    /**
     * Counts a wrong answer when countWrong is true (also clearing the grid data and playing the
     * skip sound) or when both flags are false. With countWrong false and resetGrids true nothing
     * is counted.
     */
    public void moveNext(boolean countWrong, boolean resetGrids) {
        if (countWrong) {
            wrongNums++;
            clearGrids();
            callback.playSound(R.raw.oral_skip_raw);
        } else {
            if (!resetGrids) {
                wrongNums++;
            }
        }
        currentIndex++;
        LogUtils.logVerbose(TAG, "mCurrentIndex=" + currentIndex + ",mWrongNums=" + wrongNums);
        // Allows currentIndex up to questions.size(). With 4 questions, index 3 becoming 4
        // commits; a later call makes it 5 and only changes the counters.
        if (!questions.isEmpty() && currentIndex < questions.size() + 1) {
            if (currentIndex >= questions.size()) {
                commitAnswer();
                return;
            }
            // The layout is cleared before the next question's data is set, so old strokes and
            // grids do not carry over.
            layout.resetGrids();
            layout.clearBoards();
            setQuestion(questions.get(currentIndex));
            callback.refreshUi();
        }
    }
}
