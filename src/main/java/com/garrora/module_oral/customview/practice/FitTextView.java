/*
 * Keeps a single-line TextView's text on one line by shrinking its font until the text fits the
 * view's inner width. Each fit starts from the size captured at construction and measures with a
 * private copy of the text paint. It steps down 1px at a time to a floor of 3px and then applies
 * the result in sp. A fit runs whenever the width changes or the text changes.
 */
package com.garrora.module_oral.customview.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FitTextView extends TextView {

    //画笔
    private Paint paint;
    // 原始字体大小
    private float textSizeOriginal;
    // 最小字体
    private float minTextSize = 3;

    public FitTextView(Context context) {
        this(context, null);
    }

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical centering and a single line are forced, so width is the only constraint the
        // fitting has to satisfy.
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        initPaint();
    }

    /**
     * The paint is a copy so trial sizes do not touch the displayed paint. The size read here is
     * in px, and later setTextSize calls don't change it, so every fit restarts from the
     * construction-time size.
     */
    private void initPaint() {
        paint = new TextPaint(); // 根据 paint 来渲染对应字体
        paint.set(getPaint());   // paint: 此文本的基本 Paint
        // 记住原始文本大小
        textSizeOriginal = getTextSize();
    }

    /**
     * 当大小改变的时候，计算文本大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change triggers a refit; height-only changes are ignored.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    /**
     * 文本发生变化的时候， 计算文本大小
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Before layout getWidth() is 0, so fitTextToWidth does nothing and the paint copy is
        // never used then.
        fitTextToWidth(text.toString(), getWidth());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * 根据view的宽度设置字体大小
     */
    private void fitTextToWidth(String text, int width) {
        if (width > 0) {
            // Measurement is against the width inside the horizontal padding: a 300px view with
            // 20px padding on each side leaves 260px.
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            // 从原始字号开始测量
            float trySize = textSizeOriginal;
            paint.setTextSize(trySize);
            // 测量字符串文本宽度
            while (paint.measureText(text) > availableWidth) {
                // 缩小字体并重新测量，防止字体太小
                trySize -= 1;
                // If the text is still too wide near the floor, the size drops to 3 and the loop
                // stops even though the text may still overflow.
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                paint.setTextSize(trySize);
            }
            // trySize is in px but setTextSize(float) takes sp, so it is divided by scaledDensity:
            // 30px at scaledDensity 3 becomes 10sp.
            setTextSize(convertPxToSp(getContext(), trySize));
        }
    }

    /**
     * px转化为sp
     */
    public static float convertPxToSp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

}
