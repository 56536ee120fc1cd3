/*
 * An ImageSpan that centres its drawable vertically on the line. getSize reshapes the line's font
 * metrics around the drawable's mid-height and returns the drawable's width. draw moves the canvas
 * so the drawable sits halfway between the line's top and bottom.
 */
package com.garrora.module_oral.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull final Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		int transY;
		// Bounds bottom is used as the drawable's height. For example, with top 0, bottom 60 and a
		// 40 px drawable, (60 - 40) / 2 + 0 = 10, which leaves 10 px above and below.
		transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end,
			final Paint.FontMetricsInt fontMetricsInt) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// With a 40 px drawable and a 20 px font, top = 15 and bottom = 25, so ascent -25 and
			// descent 15 make the line exactly 40 px tall around the image.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fontMetricsInt.ascent = -bottom;
			fontMetricsInt.top = -bottom;
			fontMetricsInt.bottom = top;
			fontMetricsInt.descent = top;
		}

		// The width the span takes in the text is the drawable's right bound.
		return rect.right;
	}

}
