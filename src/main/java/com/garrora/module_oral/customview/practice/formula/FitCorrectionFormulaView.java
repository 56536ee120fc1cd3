/*
 * Lays out a formula string as a horizontal, centered row of FitFractionView children, one per
 * Fraction parsed from the text. setContent parses the text, shrinks the font to fit a fixed
 * layout width and adds the children; setTextSize and setTextColor store their values and push
 * them to existing children. textSize starts at 0, so unless setTextSize is called before
 * setContent, the fit falls back to the minimum size. If parsing throws, one child shows the raw
 * text at the stored size and an error event is logged.
 */
package com.garrora.module_oral.customview.practice.formula;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrora.lib_common.entity.Fraction;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 自适应 公式展示view
 */
public class FitCorrectionFormulaView extends LinearLayout {
    /**
     * Size in dp; children apply it with COMPLEX_UNIT_DIP, and fitTextSize converts it with dpToPx
     * before measuring.
     */
    private float textSize;
    private int textColor;
    // 字号与分数线间距的比例
    private float marginDivisor = 4.5f;
    // 最小字号
    private int minTextSize = 5;

    public FitCorrectionFormulaView(Context context) {
        super(context);
        initAttrs(null);
    }

    public FitCorrectionFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public FitCorrectionFormulaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttrs(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initLayout();
    }

    private void initLayout() {
    }

    /**
     * 设置展示内容
     * (1+2)/3(1+1/3+4) -> 公式本身文本
     */
    public void setContent(String content) {
        try {
            // Existing children are removed before parsing, so a failed parse leaves only the
            // fallback child.
            if (getChildCount() > 0) {
                removeAllViews();
            }
            ArrayList<Fraction> fractionList = Fraction.parseContent(content);
            if (fractionList != null && fractionList.size() > 0) {
                float textChangeSize = fitTextSize(fractionList, textSize);
                for (Fraction fraction : fractionList) {
                    FitFractionView fitFractionView = new FitFractionView(getContext());
                    fitFractionView.setTextSize(textChangeSize);
                    fitFractionView.setTextColor(textColor);
                    fitFractionView.setText(fraction);
                    // The line margin scales with the fitted size: 18 / 4.5 gives 4 dp, which is
                    // then converted to px.
                    fitFractionView.setLineMargin(DensityUtils.dpToPx(AppUtils.getAppContext(), textChangeSize / marginDivisor));
                    addView(fitFractionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception ex) {
            // The fallback uses the unfitted textSize and sets no line margin, since no fraction
            // was parsed.
            FitFractionView fitFractionView = new FitFractionView(getContext());
            fitFractionView.setTextSize(textSize);
            fitFractionView.setTextColor(textColor);
            // 如果解析失败,设置原文本
            fitFractionView.setText(content);
            addView(fitFractionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Map<String, String> extendInfo = new HashMap<>();
            extendInfo.put("error_message", ex.getMessage());
            extendInfo.put("content", content);
            TrackManager.getInstance().writeEvent(extendInfo, "ERROR", "parse_content_error");
            ex.printStackTrace();
        }
    }

    /**
     * 设置文本颜色
     * @param textColor 颜色值
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int textColor1 = textColor;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is cast to FitFractionView, so the row must hold only views added by
            // setContent.
            FitFractionView tempView = (FitFractionView) getChildAt(i);
            tempView.setTextColor(textColor1);
        }
    }

    /**
     * 设置字号
     * @param textSize 文本大小
     */
    public void setTextSize(float textSize) {
        // Existing children are resized here but not refitted; call setContent again to rerun
        // fitTextSize against the width.
        this.textSize = textSize;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FitFractionView fitFractionView = (FitFractionView) getChildAt(i);
            fitFractionView.setTextSize(textSize);
            fitFractionView.setLineMargin(DensityUtils.dpToPx(AppUtils.getAppContext(), textSize / marginDivisor));
        }
    }

    /**
     * 试算合适的字号
     *
     * @param fractionList 待匹配数据
     * @param textSize     当前字号
     * @return 符合的字号
     */
    private float fitTextSize(ArrayList<Fraction> fractionList, float textSize) {
        float fitTextSize = textSize;
        // 累加每一个子元素的宽度
        int childWidthCount = 0;
        // 不小于最小字号
        if (textSize <= minTextSize) {
            // Sizes at or under the minimum snap to 5, which also ends the recursion, so the
            // result is never below minTextSize.
            fitTextSize = minTextSize;
        } else {
            // The width estimate for each fraction is the prefix plus the longer of numerator and
            // denominator, since the two stack vertically and only the wider one adds width.
            for (Fraction fraction : fractionList) {
                String contentStr = fraction.getDenominator().length() > fraction.getNumerator().length() ?
                        fraction.getDenominator() : fraction.getNumerator();
                String lineStr = fraction.getPrefix() + contentStr;
                Paint paint = new Paint();
                // The paint size is the dp size converted to px, the same unit the children render
                // with.
                paint.setTextSize(DensityUtils.dpToPx(getContext(), fitTextSize));
                int width = (int) paint.measureText(lineStr);
                childWidthCount += width;
            }
            // Fitting needs a fixed width in the layout params. With WRAP_CONTENT (-2) or
            // MATCH_PARENT (-1) the width is not fixed, so no fitting happens, and the same
            // holds with no params at all.
            if (getLayoutParams() != null && getLayoutParams().width > 0 && childWidthCount >= getLayoutParams().width - getPaddingLeft() - getPaddingRight() -
                    DensityUtils.dpToPx(AppUtils.getAppContext(), 5)) {
                // Drops one dp per step until the row fits. Example: with 290 px available after
                // padding and 5 dp, size 20 measures 320 px, so 19 is tried; if that measures 285
                // px, 19 is returned.
                fitTextSize = fitTextSize(fractionList, fitTextSize - 1);
            }
        }
        return fitTextSize;
    }
}
