/*
 * Draws text that mixes single characters, image spans and brace-delimited fractions, doing its
 * own line breaking instead of using the TextView layout. setMText splits the text into segments
 * and requests layout; onMeasure resets the paint size and calls layoutLines, which shrinks the
 * paint until the whole run fits one line or hits an 8dp floor, then packs segments greedily into
 * Line objects. onDraw walks those lines, painting strings, stretched images and stacked
 * fractions, and hands the images' rectangles to the DrawFinishListener. Finished layouts are
 * stored in a static map of soft references keyed by the text, shared by every instance.
 */
package com.garrora.module_oral.customview.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.garrora.lib_common.entity.Fraction;
import com.garrora.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class MTextView extends TextView {

    /**
     * Kept from init so onMeasure can read the screen width when the width spec is UNSPECIFIED.
     */
    private Context context;
    /**
     * 文字的画笔
     */
    private Paint textPaint = new Paint();
    /**
     * 分式线画笔
     */
    private Paint linePaint = new Paint();
    /**
     * 颜色
     */
    private int textColor = Color.BLACK;

    /**
     * Converts the dp settings to pixels once per instance. lineSpacing is declared below, but
     * field initializers run before the constructor body that calls this, so it already holds 10
     * here.
     */
    private void init(Context context, AttributeSet attrs) {
        textPaint.setAntiAlias(true);
        this.context = context;
        lineGap = dpToPx(context, lineSpacing);
        minHeightPx = dpToPx(context, DEF_MIN_HEIGHT);
        fractionGap = dpToPx(context, FRACTION_GAP);
        DisplayMetrics dm = new DisplayMetrics();
        // The fraction bar is drawn 2dp thick.
        linePaint.setStrokeWidth(dpToPx(context, 2));
    }

    /**
     * 行间距（dp）
     */
    private int lineSpacing = 10;
    /**
     * 文字上下的距离
     */
    private float lineGap;
    /**
     * 图片的位置map
     */
    private Map<Integer, List<Integer>> imageBounds = new HashMap<>();
    /**
     * 最小高度
     */
    private int minHeightPx;

    /**
     * 最小高度
     */
    private static final int DEF_MIN_HEIGHT = 30;

    /**
     * 分数线的上下距离（dp）
     */
    private static final int FRACTION_GAP = 3;



    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 如果文字只有一行，那么我们就真正得到它的宽度
     */
    private int singleLineWidth = -1;
    /**
     * 最大的一行有多宽
     */
    private float maxLineWidth = -1;
    /**
     * 分数线的上下距离
     **/
    private int fractionGap;

    /**
     * Each entry is a one-code-point String, an ImageSpan or a FractionSpan, in text order; filled
     * by setMText and consumed by layoutLines.
     */
    private ArrayList<Object> segments = new ArrayList<>();
    /**
     * When true, both measuring and drawing defer entirely to TextView.
     */
    private boolean plainMode = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared before the plain-mode return so the listener never sees rectangles from an
        // earlier pass.
        imageBounds.clear();
        if (plainMode) {
            super.onDraw(canvas);
            return;
        }
        // Re-read on each draw so a state-dependent colour applies, not only the one given to
        // setTextColor.
        textColor = getCurrentTextColor();
        textPaint.setColor(textColor);
        linePaint.setColor(textColor);

        int paddingLeft = this.getCompoundPaddingLeft();
        int paddingTop = this.getCompoundPaddingTop();
        float line_x = 0 + paddingLeft;
        float line_y = 0 + paddingTop + lineGap; // line_y、line_x只是起始位置
        if (lines.size() == 0) {
            return;
        }
        // 只有一行时按行高垂直居中
        if (singleLineWidth != -1) {
            // A single line is centred vertically instead; with a measured height of 150 and a
            // line height of 42 this gives 75 - 21 = 54.
            line_y = getMeasuredHeight() / 2 - lines.get(0).height / 2;
        }
        int imgIndex = 0;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);

            float tempLineX = line_x;
            for (int j = 0; j < line.items.size(); j++) {
                Object item = line.items.get(j);
                int itemWidth = line.itemWidths.get(j);
                if (item instanceof String) {
                    String text = (String) item;
                    Rect rect = new Rect();
                    // The bounds are taken with "1" appended, so the vertical offset comes from a
                    // string holding a digit and short runs such as a minus sign sit on the same
                    // baseline as digits.
                    textPaint.getTextBounds(text + "1", 0, text.length() + 1, rect);
                    // The baseline is line_y minus lineGap, plus half the line height, plus the
                    // measured glyph height.
                    canvas.drawText(text, tempLineX, line_y - lineGap + line.height / 2 + rect.bottom - rect.top, textPaint);
                    tempLineX += itemWidth;
                } else if (item instanceof ImageSpan) {
                    ImageSpan imageSpan = (ImageSpan) item;
                    Drawable showDrawable = imageSpan.getDrawable();
                    // Images are stretched to the item width and the full line height, and their
                    // rectangle is recorded before moving on.
                    int left = (int) tempLineX;
                    int top = (int) line_y;
                    int right = (int) (tempLineX + itemWidth);
                    int bottom = (int) (line_y + line.height);
                    Rect bounds = new Rect(left, top, right, bottom);
                    showDrawable.setBounds(bounds);
                    showDrawable.draw(canvas);
                    List<Integer> bound = new ArrayList<>();
                    bound.add(left);
                    bound.add(top);
                    bound.add(right);
                    bound.add(bottom);
                    imageBounds.put(imgIndex, bound);
                    imgIndex++;
                    tempLineX += itemWidth;
                } else if (item instanceof FractionSpan) {
                    FractionSpan span = (FractionSpan) item;
                    String numerator = span.fraction.getNumerator();
                    String denominator = span.fraction.getDenominator();
                    Rect rect = new Rect();
                    textPaint.getTextBounds(numerator, 0, numerator.length(), rect);
                    int lineHeight = line.height;
                    float numeratorWidth = textPaint.measureText(numerator);
                    // Both widths are clamped to the item width so the centring offset below is
                    // never negative.
                    numeratorWidth = (numeratorWidth < itemWidth ? numeratorWidth : itemWidth);
                    float denominatorWidth = textPaint.measureText(denominator);
                    denominatorWidth = (denominatorWidth < itemWidth ? denominatorWidth : itemWidth);
                    int height = rect.bottom - rect.top;
                    float lineX = tempLineX;
                    // The numerator baseline sits fractionGap above the line's middle; with line_y
                    // 30, height 42 and a gap of 9, it lands at 30 + 21 - 9 = 42, the bar at 51,
                    // and the denominator at 51 + 9 + the numerator's glyph height.
                    float lineY = line_y + (lineHeight) / 2.0f - fractionGap;
                    float textX = (itemWidth - numeratorWidth) / 2 + lineX;
                    float textY = lineY;
                    canvas.drawText(numerator, textX, textY, textPaint);

                    lineX = tempLineX;
                    lineY += fractionGap;
                    canvas.drawLine(lineX, lineY, lineX + itemWidth, lineY, linePaint);

                    // The numerator's bounds height is reused for the denominator, so both parts
                    // are spaced by the same glyph height.
                    lineY += fractionGap + height;
                    textX = (itemWidth - denominatorWidth) / 2 + tempLineX;
                    textY = lineY;
                    canvas.drawText(denominator, textX, textY, textPaint);

                    tempLineX += itemWidth;
                }
            }
            line_y += line.height + lineGap;
        }
        // Called only when at least one image was drawn.
        if (mOnDrawFinishListener != null && imageBounds.size() > 0){
            mOnDrawFinishListener.onDrawFinished(imageBounds);
        }
    }

    /**
     * Pixel cap set through setMaxWidth; 0 leaves the measure spec width unchanged.
     */
    private int maxWidth;

    /**
     * 如果文本的宽度不合适，我们就需要缩小文本的大小，以适应屏幕宽度
     */
    private void shrinkTextToFit(ArrayList<Object> segments, Paint paint, int width) {
        // No segments means there is nothing to shrink.
        if (segments == null || segments.size() == 0) {
            return;
        }
        // Adds up every segment's width as if all were on one line: strings by the paint, images
        // by their drawable bounds, fractions by their longer part.
        float wordWidth = 0;
        float textWidth = 0;
        for (int i = 0; i < segments.size(); i++) {
            Object segment = segments.get(i);
            if (segment instanceof String) {
                String text = (String) segment;
                wordWidth = paint.measureText(text);
            } else if (segment instanceof ImageSpan) {
                ImageSpan imageSpan = (ImageSpan) segment;
                Drawable showDrawable = imageSpan.getDrawable();
                Rect bounds = showDrawable.getBounds();
                wordWidth = bounds.right - bounds.left;
            } else if (segment instanceof FractionSpan) {
                FractionSpan span = (FractionSpan) segment;
                wordWidth = paint.measureText(span.getLongerPart());
            }
            textWidth += wordWidth;
        }
        // Returns as soon as the total is narrower than the width, or when either value is zero.
        if (!(textWidth >= width) || width == 0 || textWidth == 0) {
            return;
        }
        float textSize = paint.getTextSize();
        // 8dp is the floor; at density 3 the size stops shrinking once it falls below 24px.
        if (textSize < DensityUtils.dp2px(getContext(), 8)) {
            return;
        }
        // Each step lowers the paint's size by 2px and measures again, so a 42px size over a 300px
        // width with a 350px total goes 40, 38 and so on until it fits or reaches the floor.
        paint.setTextSize(textSize - 2);
        shrinkTextToFit(segments, paint, width);
    }

    /**
     * 记录行的信息
     */
    ArrayList<Line> lines = new ArrayList<Line>();

    /**
     * One laid-out row: items and itemWidths are parallel lists, and height is the tallest item in
     * pixels.
     */
    class Line {
        public ArrayList<Object> items = new ArrayList<Object>();
        public ArrayList<Integer> itemWidths = new ArrayList<Integer>();
        public int height;

        @Override
        public String toString() {
            StringBuilder dist = new StringBuilder("height:" + height + "   ");
            for (int i = 0; i < items.size(); i++) {
                dist.append(items.get(i) + ":" + itemWidths.get(i));
            }
            return dist.toString();
        }
    }

    private CharSequence text = "";

    /**
     * 为文字分段
     */
    public void setMText(CharSequence text) {
        this.text = text;
        segments.clear();
        // Image span ranges are collected first so their characters are emitted as one ImageSpan
        // segment instead of as text.
        ArrayList<SpanRange> ranges = new ArrayList<SpanRange>();
        plainMode = false;
        if (text instanceof SpannableString) {
            SpannableString ss = (SpannableString) text;
            ImageSpan[] spans = ss.getSpans(0, ss.length(), ImageSpan.class);
            for (int i = 0; i < spans.length; i++) {
                int start = ss.getSpanStart(spans[i]);
                int end = ss.getSpanEnd(spans[i]);
                SpanRange spanRange = new SpanRange();
                spanRange.span = spans[i];
                spanRange.start = start;
                spanRange.end = end;
                ranges.add(spanRange);
            }
        }
        String textString = text.toString();
        // i advances by characters; j indexes the next span range to emit.
        for (int i = 0, j = 0; i < text.length(); ) {
            // Once i reaches a span's start, the whole span becomes one segment and i jumps to its
            // end.
            if (j < ranges.size() && i >= ranges.get(j).start) {
                SpanRange range = ranges.get(j);
                segments.add(range.span);
                j++;
                i = range.end;
                continue;
            }
            int codePoint = textString.codePointAt(i);
            char[] chars = Character.toChars(codePoint);
            String c = new String(chars);
            boolean fraction = false;
            // A "{" begins a fraction that runs to the first following "}", braces included; with
            // no closing brace the "{" stays an ordinary character. For example "1+{1/2}" yields
            // "1", "+" and one FractionSpan built from "{1/2}".
            if ("{".equals(c)) {
                for (int k = i + 1; k < text.length(); k++) {
                    if ("}".equals(String.valueOf(textString.charAt(k)))) {
                        String fractionString = textString.substring(i, k + 1);
                        FractionSpan span = new FractionSpan(fractionString);
                        segments.add(span);
                        i = k + 1;
                        fraction = true;
                        break;
                    }
                }
            }
            if (!fraction) {
                // A supplementary code point takes two chars, so i skips both to stay on a code
                // point boundary.
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    i += 2;
                } else {
                    i++;
                }
                segments.add(c);
            }
        }
        // Layout and drawing happen later, in onMeasure and onDraw.
        requestLayout();
    }

    class SpanRange {
        public ImageSpan span;
        public int start;
        public int end;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (plainMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthNeeded = MeasureSpec.getSize(widthMeasureSpec);
        int heightNeeded = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                widthNeeded = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                widthNeeded = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no width limit from the parent, the screen width is used.
                widthNeeded = DensityUtils.getScreenWidth(context);
                break;
            default:
                widthNeeded = 0;
        }
        if (maxWidth > 0) {
            widthNeeded = Math.min(widthNeeded, maxWidth);
        }
        // Restores the view's text size on the paint because shrinkTextToFit may have lowered it
        // during an earlier measure.
        textPaint.setTextSize(this.getTextSize());
        textPaint.setColor(textColor);
        linePaint.setColor(textColor);
        int measureHeight = layoutLines(widthNeeded);
        //得到实际的宽高
        int lineWidth = singleLineWidth;
        int paddingLeft = this.getCompoundPaddingLeft();
        int paddingRight = this.getCompoundPaddingRight();
        if (lineWidth == -1) {
            // For several lines the width is the widest line plus paddings, but no wider than the
            // available width.
            lineWidth = Math.min(widthNeeded, paddingLeft + paddingRight + (int) maxLineWidth);
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                heightNeeded = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Unless the height is exact, the content height from layoutLines is used.
                heightNeeded = measureHeight;
                break;
            default:
                heightNeeded = 0;
                break;
        }
        int paddingTop = this.getCompoundPaddingTop();
        int paddingBottom = this.getCompoundPaddingBottom();
        int measureHeight2 = heightNeeded + paddingTop + paddingBottom;
        // The result is never below minHeightPx; the default 30dp is 90px at density 3.
        setMeasuredDimension(lineWidth, Math.max(measureHeight2, minHeightPx));
    }


    /**
     * Snapshot of one layout result together with the text size and width it was made for.
     */
    class LayoutCache {
        ArrayList<Line> lines;
        public float textSize;
        public int availableWidth;
        public float maxLineWidth;
        public int singleLineWidth;
        public int measuredHeight;
    }


    /**
     * 按可用宽度把文字分行，返回所需的高度
     */
    private int layoutLines(int widthNeeded) {
        restoreFromCache(text.toString(), widthNeeded);

        float textSize = this.getTextSize();
        // Height starts with one gap above the first line.
        float measureHeight = lineGap;
        int paddingLeft = this.getCompoundPaddingLeft();
        int paddingRight = this.getCompoundPaddingRight();
        // From here on widthNeeded is the content width inside the compound paddings.
        widthNeeded = (int) (widthNeeded - paddingLeft - paddingRight);
        singleLineWidth = -1;
        maxLineWidth = -1;

        lines.clear();
        // This may lower textPaint's size; item widths below use the shrunk paint while heights
        // still use the view's text size.
        shrinkTextToFit(segments, textPaint, widthNeeded);
        float lineWidth = 0;//这是每一行的宽度，而不是控件的宽度
        // Starts at the text size and grows when a taller image joins the line.
        float lineHeight = textSize;
        float fontHeight = 0;
        float fontWidth = 0;
        Line line = new Line();
        //遍历每一个文字
        for (int i = 0; i < segments.size(); i++) {
            Object item = segments.get(i);
            boolean isString = false;
            if (item instanceof String) {
                String word = (String) item;
                fontWidth = textPaint.measureText(word);
                fontHeight = textSize;
                isString = true;
            } else if (item instanceof ImageSpan) {
                ImageSpan imageSpan = (ImageSpan) item;
                Drawable showDrawable = imageSpan.getDrawable();
                Rect bounds = showDrawable.getBounds();
                fontWidth = bounds.right - bounds.left;
                fontHeight = bounds.bottom - bounds.top;
                if (fontHeight > lineHeight) {
                    lineHeight = fontHeight;
                }
            } else if (item instanceof FractionSpan) {
                FractionSpan span = (FractionSpan) item;
                fontWidth = textPaint.measureText(span.getLongerPart());
                fontHeight = textSize;
            }
            //宽度不够就换行
            if (widthNeeded - lineWidth < fontWidth) {
                lines.add(line);
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                measureHeight += line.height + lineGap;
                line = new Line();
                lineWidth = 0;
                // The new line's height starts from the item that caused the wrap.
                lineHeight = fontHeight;
            }
            lineWidth += fontWidth;
            //行高取其中的最大值
            if (isString && line.items.size() > 0 && line.items.get(line.items.size() - 1) instanceof String) {
                //如果前一个也是字符，那么就把两次的内容合为一段
                String mergeText = "" + line.items.get(line.items.size() - 1) + item;
                // Consecutive strings on one line merge into a single item whose width is the sum,
                // so each run is drawn with one drawText call.
                fontWidth += line.itemWidths.get(line.items.size() - 1);
                line.items.set(line.items.size() - 1, mergeText);
                line.itemWidths.set(line.items.size() - 1, (int) fontWidth);
                line.height = (int) lineHeight;
            } else {
                line.items.add(item);
                line.itemWidths.add((int) fontWidth);
                line.height = (int) lineHeight;
            }
        }
        //较后的一点进行清尾工作
        if (line.items.size() > 0) {
            // The last, still open line is added here. For two text lines with size 42 and gap 30
            // the total is 30 + (42 + 30) + (30 + 42) = 174.
            lines.add(line);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            measureHeight += lineGap + lineHeight;
        }
        //如果文字只有一行，那么我们就真正得到它的宽度
        if (lines.size() <= 1) {
            // With one line or none, the real content width is kept and the height becomes one gap
            // above and below the line.
            singleLineWidth = (int) lineWidth + paddingLeft + paddingRight;
            measureHeight = lineHeight + lineGap + lineGap;
        }

        int measuredHeight = (int) measureHeight;
        // The width stored is the content width after paddings are removed.
        saveToCache(widthNeeded, measuredHeight);

        return measuredHeight;
    }

    /**
     *    从缓存中找到长度
     */
    private int restoreFromCache(String text, int availableWidth) {
        // Returns -1 when there is no entry, the soft reference was cleared, or the text size or
        // width differ.
        SoftReference<LayoutCache> reference = measureCache.get(text);
        if (reference == null) {
            return -1;
        }
        final LayoutCache CFG = reference.get();
        if (CFG == null) {
            return -1;
        }
        if (CFG.textSize != this.getTextSize() ||
                availableWidth != CFG.availableWidth) {
            return -1;
        }
        //恢复到当前
        maxLineWidth = CFG.maxLineWidth;
        // clone copies only the list; the Line objects are shared with the cache entry.
        lines = (ArrayList<Line>) CFG.lines.clone();
        singleLineWidth = CFG.singleLineWidth;
        StringBuilder lineDist = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            lineDist.append(lines.get(i).toString());
        }
        return CFG.measuredHeight;
    }

    /**
     *    保存到缓存
     */
    private void saveToCache(int availableWidth, int measuredHeight) {
        LayoutCache CFG = new LayoutCache();
        CFG.lines = (ArrayList<Line>) lines.clone();
        CFG.textSize = this.getTextSize();
        CFG.maxLineWidth = maxLineWidth;
        CFG.singleLineWidth = singleLineWidth;

        CFG.measuredHeight = measuredHeight;
        CFG.availableWidth = availableWidth;
        cacheSize++;
        StringBuilder lineDist = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            lineDist.append(lines.get(i).toString());
        }
        // Keyed by the text alone, so a later save for the same text replaces the earlier entry.
        measureCache.put(this.text.toString(), new SoftReference<>(CFG));
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        // Remembered so onMeasure can cap the width itself.
        maxWidth = maxpixels;
    }

    @Override
    public void setMinHeight(int minheight) {
        super.setMinHeight(minheight);
        // The value is taken as pixels and replaces the 30dp default.
        minHeightPx = minheight;
    }

    /**
     * 重置文字的颜色
     *
     * @param color 文字颜色
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColor = color;
    }

    /**
     * Holds one brace-delimited fraction parsed by Fraction.
     */
    class FractionSpan {
        Fraction fraction;

        public FractionSpan(String fractionString) {
            fraction = new Fraction(fractionString);
        }

        public String getLongerPart() {
            // Picks the part with more characters, the numerator on a tie; its measured width
            // becomes the fraction's item width.
            return fraction.getDenominator().length() > fraction.getNumerator().length() ? fraction.getDenominator() : fraction.getNumerator();
        }
    }

    /**
     * 按文本缓存的分行结果
     */
    private static HashMap<String,SoftReference<LayoutCache>> measureCache = new HashMap<>();
    private static int cacheSize = 0;//总共缓存了多少个
    /**
     *    自定义回调接口
     */
    public interface DrawFinishListener {
         /**
          * Called after a draw that placed images, with the map of image order to rectangle.
          */
         void onDrawFinished(Map<Integer, List<Integer>> imageBounds);
    }

    private DrawFinishListener mOnDrawFinishListener;
    public void setmOnDrawFinishListener(DrawFinishListener mOnDrawFinishListener) {
        this.mOnDrawFinishListener = mOnDrawFinishListener;
    }

}
