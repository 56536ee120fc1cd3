/*
 * Renders one formula piece as a prefix text followed by an optional stacked fraction of
 * numerator, divider and denominator, all inflated from one layout into this LinearLayout. Callers
 * construct it and then set size, color and content, as CorrectionFormulaView does.
 */
package com.garrora.correction.customview.formula;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.correction.R;
import com.garrora.lib_common.entity.Fraction;

public class FractionView extends LinearLayout
{
    private TextView prefixView;
    private TextView numeratorView;
    private TextView denominatorView;
    private View     fractionContainer;
    private View     dividerView;

    public FractionView(Context context)
    {
        super(context);
        inflateViews();
    }

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view; every
     * constructor runs this, so the bound fields are set before any setter is called.
     */
    private void inflateViews()
    {
        LayoutInflater.from(getContext())
                      .inflate(R.layout.correction_view_fraction, this, true);
        bindViews();
    }

    private void bindViews()
    {
        prefixView = findViewById(R.id.text_prefix);
        numeratorView = findViewById(R.id.text_numerator);
        dividerView = findViewById(R.id.view_divider);
        denominatorView = findViewById(R.id.text_denominator);
        fractionContainer = findViewById(R.id.fraction_container);
    }

    /**
     * The prefix is always set. The fraction part shows only when both numerator and denominator
     * are non-empty, and when it is hidden its old texts are left in place.
     */
    public void setText(Fraction fraction)
    {
        prefixView.setText(fraction.getPrefix());
        if (!TextUtils.isEmpty(fraction.getNumerator()) && !TextUtils.isEmpty(fraction.getDenominator()))
        {
            fractionContainer.setVisibility(VISIBLE);
            numeratorView.setText(fraction.getNumerator());
            denominatorView.setText(fraction.getDenominator());
        }
        else
        {
            fractionContainer.setVisibility(GONE);
        }

    }

    /**
     * The divider takes the same color as its background so the line matches the digits.
     */
    public void setTextColor(int color)
    {
        try
        {
            prefixView.setTextColor(color);
            numeratorView.setTextColor(color);
            denominatorView.setTextColor(color);
            dividerView.setBackgroundColor(color);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sizes are in pixels, matching the pixel value CorrectionFormulaView reads; the divider's
     * size is not changed.
     */
    public void setTextSize(float textSize)
    {
        try
        {
            prefixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            numeratorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            denominatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public FractionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateViews();
    }

    public FractionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * Plain-text form: the whole string goes into the prefix and the fraction part is hidden;
     * CorrectionFormulaView uses this as its fallback when parsing fails.
     */
    public void setText(String content)
    {
        prefixView.setText(content);
        fractionContainer.setVisibility(GONE);
    }

}
