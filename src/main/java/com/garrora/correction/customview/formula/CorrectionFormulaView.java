/*
 * Shows a formula string as a centered horizontal row of FractionView children, one for each
 * Fraction that Fraction.parseContent returns. Text color and size come from XML attributes in
 * readAttributes and are applied to every child that setContent builds, and each setContent call
 * replaces the previous row. If parsing or building throws, the raw string is shown in a plain
 * FractionView and the failure is written as a tracking event.
 */
package com.garrora.correction.customview.formula;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrora.correction.R;
import com.garrora.lib_common.entity.Fraction;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CorrectionFormulaView extends LinearLayout
{

    /**
     * Both values are read only from XML attributes; a view built without attributes keeps 0 for
     * each.
     */
    private int   textColor;
    /**
     * Pixel size as returned by getDimension, and it is passed to the children as pixels.
     */
    private float textSize;

    public CorrectionFormulaView(Context context)
    {
        super(context);
        readAttributes(null);
    }

    public CorrectionFormulaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CorrectionFormulaView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs);

    }

    /**
     * Missing attributes fall back to the theme color and 16 dp converted to pixels; the
     * TypedArray is recycled in finally even if reading fails.
     */
    private void readAttributes(AttributeSet attrs)
    {
        TypedArray a = null;
        try
        {
            if (attrs != null)
            {
                a = getContext().obtainStyledAttributes(attrs, R.styleable.CorrectionFormulaView, 0, 0);
                textColor = a.getColor(R.styleable.CorrectionFormulaView_correction_fv_color,
                                       getResources().getColor(R.color.theme_color));

                int df = DensityUtils.dpToPx(getContext(), 16);
                textSize = a.getDimension(R.styleable.CorrectionFormulaView_correction_fv_textSize, df);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (a != null)
            {
                a.recycle();
            }
        }
        // Orientation and gravity are set on every constructor path, with or without attributes.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setupLayout();
    }

    private void setupLayout()
    {

    }

    public void setContent(String content)
    {
        try
        {
            // Clearing first makes each call replace the row rather than append to it.
            if (getChildCount() > 0)
            {
                removeAllViews();
            }
            ArrayList<Fraction> fractions = Fraction.parseContent(content);
            // A null or empty parse result leaves the view empty, with no fallback text.
            if (fractions != null && fractions.size() > 0)
            {
                for (Fraction fraction : fractions)
                {
                    FractionView fractionView = new FractionView(getContext());
                    fractionView.setTextSize(textSize);
                    fractionView.setTextColor(textColor);
                    fractionView.setText(fraction);
                    addView(fractionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        catch (Exception e)
        {
            // Any children added before the exception stay, and the raw content is appended after
            // them as plain text.
            FractionView fractionView = new FractionView(getContext());
            fractionView.setTextSize(textSize);
            fractionView.setTextColor(textColor);
            fractionView.setText(content);
            addView(fractionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                             ViewGroup.LayoutParams.WRAP_CONTENT));
            // The event carries the exception message, which may be null, together with the raw
            // content.
            Map<String, String> params = new HashMap<>();
            params.put("error_message", e.getMessage());
            params.put("content", content);
            TrackManager.getInstance()
                        .writeEvent(params, "ERROR", "parse_content_error");
            e.printStackTrace();
        }
    }
}
