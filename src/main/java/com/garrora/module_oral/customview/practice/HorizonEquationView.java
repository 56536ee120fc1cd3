/*
 * Shows a current question row and a smaller grey next-question row, each an MTextView inside its
 * own RelativeLayout. The question text is rendered with image placeholders, and once an MTextView
 * reports where it drew them, buildBlanks overlays answer boxes showing "?" at those spots.
 * showAnswer writes into the current row's box, so it has an effect only after a current question
 * was set and its text was drawn. animateOut slides both rows up together and reports completion
 * through AnimationEndCallback.
 */
package com.garrora.module_oral.customview.practice;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrora.module_oral.R;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.module_oral.customview.practice.formula.FitCorrectionFormulaView;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.utils.DensityUtils;

public class HorizonEquationView extends RelativeLayout {

    private MTextView currentText, nextText;
    private RelativeLayout nextParent;
    private RelativeLayout currentParent;
    private ImageView flagImage;
    /**
     * Each field holds the most recently built box for its row, which is the last one added when a
     * question has several blanks.
     */
    private FitCorrectionFormulaView currentFormula, nextFormula;
    private int padding;

    public HorizonEquationView(Context context) {
        this(context, null);
    }

    public HorizonEquationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonEquationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added below with explicit MATCH_PARENT
        // × WRAP_CONTENT params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oral_horizon_equation_view, null, false);

        currentText = view.findViewById(R.id.tvCurrent);
        nextText = view.findViewById(R.id.tvNextContent);
        // Both rows are limited to the screen width minus 60dp.
        int maxTextWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 60);
        currentText.setMaxWidth(maxTextWidth);
        nextText.setMaxWidth(maxTextWidth);

        currentParent = view.findViewById(R.id.rlCurrentParent);
        nextParent = view.findViewById(R.id.rlNextParent);

        flagImage = view.findViewById(R.id.ivCurrentFlag);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        padding = DensityUtils.dp2px(getContext(), 2);
        // This later assignment is the value used, so the answer boxes get 3dp of left and right
        // padding.
        padding = DensityUtils.dp2px(getContext(), 3);
    }

    public void showAnswer(String answer, boolean isRight) {
        // This does nothing until the current row's draw listener has created a box.
        if (currentFormula != null) {
            currentFormula.setContent(answer);
            // A right answer uses the theme colour and a wrong one the error colour.
            currentFormula.setTextColor(getResources().getColor(isRight ? R.color.dark_theme_color : R.color.error_color));
            currentFormula.requestLayout();
        }
    }

    public void showFlag(boolean isError) {
        flagImage.setVisibility(VISIBLE);
        flagImage.setImageResource(isError ? R.mipmap.oral_pratice_error : R.mipmap.correction_correct_icon);
    }

    public void hideFlag() {
        // INVISIBLE keeps the icon's layout space, so the rows do not shift.
        flagImage.setVisibility(INVISIBLE);
    }

    /**
     * 文字绘制完成后，根据返回的坐标在对应位置添加答题框
     */
    private void buildBlanks(boolean isCurrent, String symbolType, boolean setCurrent) {
        MTextView target = isCurrent ? currentText : nextText;
        RelativeLayout parent = isCurrent ? currentParent : nextParent;

        // The listener receives one list per placeholder, with the left and top pixel positions as
        // Integer values in the first two entries.
        target.setmOnDrawFinishListener(lists -> {
            // Boxes created by an earlier listener run are removed before this run adds new ones.
            removeBlanks(parent);
            for (int i = 0; i < lists.size(); i++) {
                // The listener is cleared only inside the loop, so an empty position list leaves
                // it attached for the next draw.
                target.setmOnDrawFinishListener(null);
                int left = (Integer) lists.get(i).get(0);
                int top = (Integer) lists.get(i).get(1);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(isCurrent ? R.dimen.oral_rect_box_size : R.dimen.oral_rect_box_small_size),
                    getResources().getDimensionPixelOffset(isCurrent ? R.dimen.oral_rect_box_size : R.dimen.oral_rect_box_small_size));
                // Boxes are shifted 8dp to the right of the reported position.
                layoutParams.leftMargin = left + DensityUtils.dp2px(getContext(), 8);
                layoutParams.topMargin = top;
                // For symbol types other than "1" and "2" the resource stays 0, and
                // setBackgroundResource(0) leaves the box without a background.
                int res = 0;
                if ("2".equals(symbolType)) {
                    res = isCurrent ? R.drawable.oral_rect_box : R.drawable.oral_rect_box_gray;
                } else if ("1".equals(symbolType)) {
                    res = isCurrent ? R.drawable.oral_circle_box : R.drawable.oral_circle_box_gray;
                }
                int color = isCurrent ? Color.BLACK : getResources().getColor(R.color.color_999);
                FitCorrectionFormulaView formulaView = new FitCorrectionFormulaView(getContext());
                formulaView.setTextColor(color);
                // The current row uses larger text (31 versus 26) and box size than the next row.
                formulaView.setTextSize(isCurrent ? 31 : 26);
                formulaView.setBackgroundResource(res);
                formulaView.setPadding(padding, 0, padding, 0);
                formulaView.setGravity(Gravity.CENTER);
                if (isCurrent) {
                    currentFormula = formulaView;
                    currentFormula.setContent("?");
                } else {
                    nextFormula = formulaView;
                    nextFormula.setContent("?");
                }
                // Boxes are added to the row's own parent, so their margins are relative to that
                // row.
                parent.addView(formulaView, layoutParams);
            }
        });
    }

    private void removeBlanks(RelativeLayout parent) {
        // The loop runs backwards so that removing a child does not shift the indices still to be
        // visited. Only answer boxes are removed, and the text view stays.
        for (int j = parent.getChildCount() - 1; j >= 0; j--) {
            if (parent.getChildAt(j) instanceof FitCorrectionFormulaView) {
                parent.removeViewAt(j);
            }
        }
    }

    public void showNextQuestion(PracticeQuestionEntity bean) {
        if (bean == null) {
            // A null next question clears the next row's boxes and text, keeping its text view.
            removeBlanks(nextParent);
            nextText.setMText(new SpannableString(""));
            nextText.invalidate();
            return;
        }
        // The next row uses the small placeholder drawable, matching its smaller boxes.
        SpannableString span = MathTextUtils.withImageSpans(getContext(), R.drawable.oral_bg_small_null, bean.getQuestion());
        nextText.setMText(span);
        buildBlanks(false, bean.getSymbolType(), false);
    }

    public void showCurrentQuestion(PracticeQuestionEntity bean) {
        // A null current question leaves the current row as it was.
        if (bean == null) {
            return;
        }
        SpannableString span = MathTextUtils.withImageSpans(getContext(), R.drawable.oral_bg_null, bean.getQuestion());
        currentText.setMText(span);
        currentText.invalidate();
        buildBlanks(true, bean.getSymbolType(), false);
    }

    private void renderQuestion(boolean isCurrent, PracticeQuestionEntity bean) {
        // Unlike the show* methods, this also resets text size (26 or 22), colour and centring
        // before setting the text.
        MTextView target = isCurrent ? currentText : nextText;
        int color = isCurrent ? Color.BLACK : getResources().getColor(R.color.color_999);
        SpannableString span = MathTextUtils.withImageSpans(getContext(), isCurrent ? R.drawable.oral_bg_null :
            R.drawable.oral_bg_small_null, bean.getQuestion());
        target.setTextSize(isCurrent ? 26 : 22);
        target.setTextColor(color);
        target.setMText(span);
        target.setGravity(Gravity.CENTER);
        if (isCurrent) {
            buildBlanks(true, bean.getSymbolType(), true);
        } else {
            buildBlanks(false, bean.getSymbolType(), false);
        }
    }

    public void setCurrentContent(PracticeQuestionEntity bean) {
        if (bean == null) {
            return;
        }
        renderQuestion(true, bean);
    }

    public void setNextContent(PracticeQuestionEntity bean) {
        if (bean == null) {
            return;
        }
        renderQuestion(false, bean);
    }

    public void animateOut(AnimationEndCallback callback) {
        // Only the next row's animation carries the callback, so completion fires when that one
        // ends. Both rows have the same duration.
        animateView(currentParent, null);
        animateView(nextParent, callback);
    }

    private void animateView(View view, AnimationEndCallback callback) {
        // The flag is hidden as soon as any row starts moving.
        flagImage.setVisibility(INVISIBLE);
        // The row moves up by half of its parent's height over 80ms. fillAfter is not set, so it
        // snaps back to its place when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.5f);
        animation.setDuration(80);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Called once, after the next row's slide finishes.
     */
    public interface AnimationEndCallback {
        void onFinish();
    }
}
