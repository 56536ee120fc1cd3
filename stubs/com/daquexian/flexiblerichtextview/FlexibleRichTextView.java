/*
 * Splits the text at the image labels set on Tokenizer, then stacks the pieces vertically: one
 * TextView for each piece that is not blank, with the formulas between $ signs rewritten as plain
 * characters, and one ImageView for each image address. Each image is loaded through Glide as a
 * bitmap, and the listener is handed that bitmap once it is ready.
 */
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for FlexibleRichTextView (the library is not served; this is not it). It lays out text
 * with its simple formulas (between $ signs: \frac, \times, \div and the like, written as plain
 * text) and the images marked with the label form set on {@link Tokenizer}, one line each, and
 * tells the listener each image's bitmap once it has loaded.
 */
public class FlexibleRichTextView extends LinearLayout {

    public interface OnImgLoadFinishListener {
        void onImgLoadFinish(ImageView view, Bitmap bitmap);
    }

    private OnImgLoadFinishListener imgLoadFinishListener;
    private int textColor = 0xFF666666;
    private int textSize = 15;
    private boolean fixHtml;
    private boolean interceptTouchEvent;

    public FlexibleRichTextView(Context context) {
        this(context, null);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFixHtml(boolean fixHtml) {
        this.fixHtml = fixHtml;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    public void setOnImgLoadFinishListener(OnImgLoadFinishListener listener) {
        this.imgLoadFinishListener = listener;
    }

    public void setDefaultTextColor(int color) {
        this.textColor = color;
    }

    public void setDefaultTextSize(int size) {
        this.textSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public void setText(String text) {
        removeAllViews();
        if (text == null) {
            return;
        }
        if (fixHtml) {
            text = text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>\\[]*>", "");
        }
        Pattern image = Pattern.compile(Pattern.quote(Tokenizer.imageStart) + "(.*?)" + Pattern.quote(Tokenizer.imageEnd));
        Matcher m = image.matcher(text);
        int from = 0;
        while (m.find()) {
            addText(text.substring(from, m.start()));
            addImage(m.group(1).replace("\"", "").trim());
            from = m.end();
        }
        addText(text.substring(from));
    }

    private void addText(String part) {
        String plain = formulas(part).trim();
        if (plain.isEmpty()) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setText(plain);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addImage(String url) {
        final ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                view.setImageBitmap(bitmap);
                if (imgLoadFinishListener != null) {
                    imgLoadFinishListener.onImgLoadFinish(view, bitmap);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Writes the formulas between $ signs as plain text: {@code $\frac{1}{2}\times 4$} → 1/2×4. */
    static String formulas(String text) {
        StringBuilder out = new StringBuilder();
        String[] parts = text.split("\\$", -1);
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (i % 2 == 1) {
                p = p.replaceAll("\\\\[dt]?frac\\s*\\{([^{}]*)\\}\\s*\\{([^{}]*)\\}", "$1/$2")
                        .replace("\\times", "×").replace("\\div", "÷").replace("\\cdot", "·")
                        .replace("\\pm", "±").replace("\\le", "≤").replace("\\ge", "≥")
                        .replace("\\neq", "≠").replace("\\left", "").replace("\\right", "")
                        .replaceAll("\\\\(text|mathrm)\\s*\\{([^{}]*)\\}", "$2")
                        .replaceAll("[{}]", "").replace("\\ ", " ");
            }
            out.append(p);
        }
        return out.toString();
    }
}
