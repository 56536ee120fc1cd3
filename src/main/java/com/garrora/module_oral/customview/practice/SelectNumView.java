/*
 * Draws a slider with three question-count options, 10, 20 and 30, where 20 starts selected, and
 * lets the user tap or drag the knob between them. Options live in a SparseBooleanArray ordered by
 * key, and the key marked true is the selection. Touch handling sets slideOffset so the knob
 * follows the finger, picks the nearest option on release, then animates the offset back to zero;
 * onDraw adds that offset to the selected dot's position. setSelect changes the selection directly
 * without notifying the listener.
 */
package com.garrora.module_oral.customview.practice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.garrora.module_oral.R;
import com.garrora.utils.DensityUtils;

/**
 * 练习题目数量选择器
 */
public class SelectNumView extends View {

    private SparseBooleanArray options;

    private Paint trackPaint, dotPaint, ringPaint;
    private Paint labelPaint;//文字画笔
    private Paint bitmapPaint;
    private Paint bubbleTextPaint;

    private int rightPadding, leftPadding;
    private int dotRadius; //轨道上小球的半径
    private int labelTextSize;//下面文字的大小
    private int selectRadius; //选中时的圆球半径
    private int selectInnerRadius;
    private int ringStroke; //选中圆环的粗细
    private int lineStroke;//轨道的粗细
    private int bubbleOffset;//bitmap与选中圆的距离
    private int bubbleTextOffset;//bubble文字与选中矩心的距离
    private int labelOffset;
    private int touchSlop;//轨道上下可触摸的范围

    private int themeColor;
    private Bitmap recommendBitmap;
    private ValueAnimator slideAnimator;//位置缓动动画

    //视图状态变量
    private int slideOffset = 0;//滑动的时候，选中项需要离开其在轨道的位置的偏移量
    private OnSelectNumListener selectListener;


    public static int getDefaultKey() {
        return 20;
    }

    public SelectNumView(Context context) {
        super(context);
        initView();
    }

    public int dpToPx(float dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }

    private void initView() {

        setClickable(true);

        leftPadding = dpToPx(32);
        rightPadding = dpToPx(32);
        dotRadius = dpToPx(4);
        selectRadius = dpToPx(9);
        selectInnerRadius = dpToPx(6);
        ringStroke = dpToPx(2);
        lineStroke = dpToPx(2);
        labelTextSize = dpToPx(14);
        labelOffset = dpToPx(18);
        bubbleOffset = dpToPx(13);
        bubbleTextOffset = dpToPx(27);
        touchSlop = dpToPx(20);
        themeColor = getResources().getColor(R.color.theme_color);
        int labelColor = getResources().getColor(R.color.color_333);
        recommendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oral_exercise_recommend);
        initPaints();

        initOptions();
    }

    private void initOptions() {
        options = new SparseBooleanArray();
        // SparseBooleanArray keeps keys sorted, so index 0 is 10, index 1 is 20 and index 2 is 30.
        options.append(10, false);
        options.append(getDefaultKey(), true);
        options.append(30, false);
    }

    private void initPaints() {

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(lineStroke);
        trackPaint.setColor(themeColor);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(themeColor);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(ringStroke);
        ringPaint.setStyle(Paint.Style.STROKE);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(labelTextSize);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint.setColor(Color.parseColor("#ffffff"));
        bubbleTextPaint.setTextSize(dpToPx(11));
    }

    private int getGap() {
        int optionNum = options.size();
        // Options are spaced evenly along the track between the two paddings.
        return (getWidth() - leftPadding - rightPadding) / (optionNum - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int cy = getHeight() / 2;
            float x = e.getX();
            float y = e.getY();
            // A press near the track's height asks the parent not to intercept, so horizontal
            // drags reach this view instead of a scrolling container.
            if (y < cy + touchSlop && y > cy - touchSlop) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public int getCurrentSelectIndex() {
        for (int i = 0; i < options.size(); i++) {
            if (options.valueAt(i)) {
                return i;
            }
        }
        // When no option is true, key 10 is marked selected and index 0 is returned.
        options.put(10, true);
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int cy = getHeight() / 2;
        int cx = width / 2;
        int x = leftPadding;
        int y = cy;

        //画轨道
        int lineEnd = width - rightPadding;
        canvas.drawLine(x, y, lineEnd, y, trackPaint);

        int optionNum = options.size();
        if (optionNum < 2) {
            return;
        }


        // With a 1080px width and 96px paddings the track is 888px, giving dots at 96, 540 and
        // 984.
        int step = (lineEnd - x) / (optionNum - 1);

        int selectX = 0;
        for (int i = 0; i < optionNum; i++) {

            int optionValue = options.keyAt(i);
            boolean select = options.valueAt(i);

            int optionX = leftPadding + i * step;
            //画点
            canvas.drawCircle(optionX, y, dotRadius, dotPaint);

            if (select) {
                // Only the selected option gets the drag offset; the others stay on their dots.
                selectX = optionX + slideOffset;
            }

            //在轨道下面显示各点选项文字
            String text = optionValue + "题";
            float textY = cy + labelOffset + labelTextSize;
            float textX = optionX - labelPaint.measureText(text) / 2;
            canvas.drawText(text, textX, textY, labelPaint);

        }

        //绘制选中的点
        canvas.drawCircle(selectX, y, selectRadius, dotPaint);
        //中间
        canvas.drawCircle(selectX, y, selectInnerRadius, ringPaint);

        //绘制气泡

        int bitmapWith = recommendBitmap.getWidth();
        int bitmapHeight = recommendBitmap.getHeight();

        // The bubble is centred on the view; with equal paddings and three options that is the
        // middle option's dot.
        int bubbleX = cx - bitmapWith / 2;
        int bubbleY = cy - bubbleOffset - bitmapHeight;
        canvas.drawBitmap(recommendBitmap, bubbleX, bubbleY, bitmapPaint);
        String bubbleText = "推荐题量";
        float bubbleTextX = cx - bubbleTextPaint.measureText(bubbleText) / 2;
        int bubbleTextY = cy - bubbleTextOffset;
        canvas.drawText(bubbleText, bubbleTextX, bubbleTextY, bubbleTextPaint);

    }

    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        int optionNum = options.size();

        int cy = getHeight() / 2;
        float x = e.getX();
        float y = e.getY();

        int lineStart = leftPadding;
        int lineEnd = getWidth() - rightPadding;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the band means this gesture's later events
                // are not delivered here.
                if (!(y < cy + touchSlop && y > cy - touchSlop)) {
                    return false;
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event at the exact down point is ignored, so a plain tap keeps its offset
                // at zero.
                if (x == downX && y == downY)
                    return true;

                if (x > lineStart && x < lineEnd) {
                    cancelSlide();
                    int index = getCurrentSelectIndex();
                    if (index < 0) return false;
                    int gap = getGap();
                    // The offset is the finger's distance from the selected dot, so the knob
                    // follows the finger.
                    slideOffset = (int) (x - (leftPadding + index * gap));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                cancelSlide();
                int index = getCurrentSelectIndex();
                if (index < 0) return false;
                int gap = getGap();
                // Absolute x of the knob at release, kept so the animation can start from where it
                // was.
                int localSlideOffset = leftPadding + index * gap + slideOffset;
                // The capture window is half a gap on each side; for the 888px track above, the
                // gap is 444 and the window 222.
                int slop = (getWidth() - leftPadding - rightPadding) / (2 * optionNum - 2);
                for(int i = 0; i < options.size(); i++){
                    int key = options.keyAt(i);
                    options.put(key, false);
                }
                // The first option whose window holds the release x is selected and reported.
                // Releasing at 700 after dragging from 10 selects 20, since 540 - 222 <= 700 < 540
                // + 222.
                for (int i = 0; i < optionNum; i++) {
                    int k = options.keyAt(i);
                    int _x = optionX(i);
                    if (x >= _x - slop && x < _x + slop) {
                        //点击或滑动到了附近
                        options.put(k, true);
                        if (selectListener != null) {
                            selectListener.onSelect(k);
                        }
                        break;
                    }
                }
                index = getCurrentSelectIndex();
                if (index < 0) return false;
                // Re-expressed relative to the new selection: in that example 700 - 540 = 160,
                // animated down to 0 over 250ms, so the knob glides onto the dot.
                slideOffset = localSlideOffset - (leftPadding + index * gap);
                slideAnimator = ValueAnimator.ofInt(slideOffset, 0);
                slideAnimator.setDuration(250);
                slideAnimator.addUpdateListener(updateListener);
                slideAnimator.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps the knob back without animation.
                slideOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    private int optionX(int index) {
        int gap = getGap();
        return leftPadding + index * gap;
    }

    public void setSelect(int key) {
        try {
            slideOffset = 0;
            cancelSlide();

            int index = options.indexOfKey(key);
            if (index < 0) {
                return;
            }
            // Selecting the current key does nothing; an unknown key is ignored as well.
            if (options.get(key)) {
                return;
            }
            for(int i = 0; i < options.size(); i++){
                int k = options.keyAt(i);
                options.put(k, false);
            }
            options.put(key, true);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消正在进行的滑动动画
     */
    private void cancelSlide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            // Listeners are removed before the field is cleared because the update listener reads
            // slideAnimator.
            slideAnimator.removeAllUpdateListeners();
            slideAnimator = null;
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame copies the animated offset and redraws.
            slideOffset = (int) slideAnimator.getAnimatedValue();
            invalidate();
        }
    };

    public void setOnSelectListener(OnSelectNumListener listener) {
        this.selectListener = listener;
    }

    public interface OnSelectNumListener {
        void onSelect(int num);
    }

    public SelectNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
