/*
 * Renders one Fraction as a prefix text followed by a stacked numerator, divider and denominator,
 * taken from the oral_view_fractional layout inflated into this LinearLayout.
 * FitCorrectionFormulaView creates one per parsed fraction and sets its size, color, text and line
 * margin. setText(String) instead shows plain text in the prefix and hides the fraction part.
 */
package com.garrora.module_oral.customview.practice.formula;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.lib_common.entity.Fraction;
import com.garrora.module_oral.R;

/**
 *
 * 分式视图模板
 */
public class FitFractionView extends LinearLayout{

    private TextView prefixView;
    private View fractionContainer;
    private TextView numeratorView;
    private View dividerView;
    private TextView denominatorView;

    public FitFractionView(Context context) {
        super(context);
        inflateLayout();
    }

    public FitFractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FitFractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * 初始化 layout
     */
    private void inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this view and bindViews
        // can find them right away.
        LayoutInflater.from(getContext()).inflate(R.layout.oral_view_fractional, this, true);
        bindViews();
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        prefixView = findViewById(R.id.text_prefix);
        numeratorView = findViewById(R.id.text_numerator);
        dividerView = findViewById(R.id.view_divider);
        denominatorView = findViewById(R.id.text_denominator);
        fractionContainer = findViewById(R.id.fraction_container);
    }

    /**
     * 设置两行线间距
     * @param margin 间距值
     */
    public void setLineMargin(int margin) {
        // Negative margins let the numerator and denominator overlap inward by margin px,
        // tightening the gap around the divider; params that are not MarginLayoutParams are left
        // unchanged.
        ViewGroup.LayoutParams numeratorParams = numeratorView.getLayoutParams();
        if (numeratorParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) numeratorParams).bottomMargin = -margin;
        }
        ViewGroup.LayoutParams denominatorParams = denominatorView.getLayoutParams();
        if (denominatorParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) denominatorParams).topMargin = -margin;
        }
        // Needed because the params are changed in place rather than through setLayoutParams.
        requestLayout();
    }

    /**
     * 分式展示
     * @param fraction  分式对象
     *      prefix      前缀
     *      numerator   分子
     *      denominator 分母
     */
    public void setText(Fraction fraction) {
        prefixView.setText(fraction.getPrefix());
        // If either part is empty, the whole fraction block is hidden and only the prefix shows;
        // the hidden views keep their earlier text.
        if (TextUtils.isEmpty(fraction.getNumerator()) || TextUtils.isEmpty(fraction.getDenominator())) {
            fractionContainer.setVisibility(GONE);
        } else {
            fractionContainer.setVisibility(VISIBLE);
            numeratorView.setText(fraction.getNumerator());
            denominatorView.setText(fraction.getDenominator());
        }
    }

    /**
     * 仅展示文本
     * @param content   文本内容
     */
    public void setText(String content) {
        prefixView.setText(content);
        fractionContainer.setVisibility(GONE);
    }

    /**
     * 设置文本颜色
     * @param textColor 颜色值
     */
    public void setTextColor(int textColor) {
        try {
            prefixView.setTextColor(textColor);
            numeratorView.setTextColor(textColor);
            denominatorView.setTextColor(textColor);
            // The divider takes the text color as its background, so the fraction bar matches the
            // digits.
            dividerView.setBackgroundColor(textColor);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置字号
     * @param textSize 字号大小
     */
    public void setTextSize(float textSize) {
        try {
            // Sizes are in dp, matching the dp-to-px measurement FitCorrectionFormulaView uses
            // when fitting.
            prefixView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            numeratorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            denominatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
