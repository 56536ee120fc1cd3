/*
 * A TextView tab that switches between an active look and a normal look: text size, text colour,
 * background drawable and, optionally, bold type. The three-argument constructor reads both looks
 * once from the oral_HistoryTab attributes, falling back to theme colours and two drawables, then
 * applies the starting state given by oral_active. The shorter constructors pass through to it,
 * and setActive can be called later to flip the look.
 */
package com.garrora.module_oral.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garrora.module_oral.R;
import com.garrora.utils.DensityUtils;

public class OralHistoryTabView extends TextView {

	private int activeTextColor, normalTextColor;

	/**
	 * Sizes are kept in sp because setTextSize(float) reads its argument as sp.
	 */
	private int activeTextSize, normalTextSize;
	private boolean activeTextBold;
	private int activeBackground, normalBackground;



	public OralHistoryTabView(Context context) {
		this(context, null);
	}

	public OralHistoryTabView(
			Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setActive(boolean active) {
		if (active) {
			setTextSize(activeTextSize);
			setBackgroundResource(activeBackground);
			setTextColor(activeTextColor);
		} else {
			setTextSize(normalTextSize);
			setBackgroundResource(normalBackground);
			setTextColor(normalTextColor);
		}
		// When bold is not enabled, the typeface is never touched, so whatever the layout set
		// stays in place.
		if (activeTextBold) {
			setTypeface(Typeface.defaultFromStyle(active ? Typeface.BOLD : Typeface.NORMAL));
		}
	}

	public OralHistoryTabView(
			Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.oral_HistoryTab, 0, 0);
		activeTextColor = a.getInt(R.styleable.oral_HistoryTab_oral_activeTextColor, getResources().getColor(R.color.theme_color));
		normalTextColor = a.getInt(R.styleable.oral_HistoryTab_oral_normalTextColor, getResources().getColor(R.color.dark_theme_color));

		activeBackground = a.getResourceId(R.styleable.oral_HistoryTab_oral_activeBackground, R.drawable.confirm_bg_disable);
		normalBackground = a.getResourceId(R.styleable.oral_HistoryTab_oral_normalBackground, R.drawable.confirm_bg_enable);

		// getDimension returns pixels, so the values are converted to sp; the defaults 13 and 12
		// are treated as pixel values before that conversion.
		activeTextSize = DensityUtils.pxToSp(getContext(), (int)a.getDimension(R.styleable.oral_HistoryTab_oral_activeTextSize, 13));
		normalTextSize = DensityUtils.pxToSp(getContext(), (int)a.getDimension(R.styleable.oral_HistoryTab_oral_normalTextSize, 12));

		boolean active = a.getBoolean(R.styleable.oral_HistoryTab_oral_active, false);

		activeTextBold = a.getBoolean(R.styleable.oral_HistoryTab_oral_activeTextBold, false);

		// Every attribute is copied into fields before recycling, since the TypedArray must not be
		// read after this call.
		a.recycle();

		setActive(active);
	}
}
