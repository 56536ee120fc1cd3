/*
 * An answer cell of the vertical-math grid. Once inflated, it finds its content text, answer text,
 * wrong-line overlay and two icons. It hides itself for "#" placeholder grids. After grading it
 * either shows a check mark or shows the expected content with a wrong line on a red dashed
 * background.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;

public class VerticalEditItem extends FrameLayout implements DataBindable<VMQLGridsEntity> {

    public TextView contentView;
    public BiasWrongLineView wrongLineView;
    public TextView answerView;
    public ImageView rightOrRefreshIcon;
    public ImageView checkRightIcon;


    public VerticalEditItem(Context context) {
        super(context);
    }

    /**
     * Child views are found only here. An instance built in code without inflating its layout
     * keeps every field null, and the other methods need those views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tvContent);
        wrongLineView = (BiasWrongLineView) findViewById(R.id.biasWrongLine);
        answerView = (TextView) findViewById(R.id.tvAnswer);
        rightOrRefreshIcon = (ImageView) findViewById(R.id.ivRightOrRefresh);
        checkRightIcon = (ImageView) findViewById(R.id.ivCheckRight);
    }

    /**
     * Size is in scaled pixels. The grid layout passes 60 only when there are five or more
     * question and answer rows.
     */
    public void setContentSize(int size){
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public VerticalEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(VMQLGridsEntity data) {
        if (data == null) {
            return;
        }

        // INVISIBLE, unlike GONE, keeps the view in measure and layout while drawing nothing.
        if (TextUtils.equals(data.content, "#")) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }

    }

    public VerticalEditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void reset() {
        rightOrRefreshIcon.setVisibility(GONE);
        wrongLineView.setVisibility(GONE);
        answerView.setVisibility(GONE);
        checkRightIcon.setVisibility(GONE);
        contentView.setText("");
    }

    public void showResult(VMQLGridsEntity item) {
        rightOrRefreshIcon.setVisibility(GONE);

        // The expected content and the recognized text are compared as strings. TextUtils.equals
        // treats two nulls as equal, so a grid with neither counts as a match.
        if (TextUtils.equals(item.content, item.recognition)) {
            checkRightIcon.setVisibility(VISIBLE);

            setBackgroundResource(R.drawable.oral_vertical_math_shape_line_dash_blank);
        } else {
            checkRightIcon.setVisibility(GONE);

            answerView.setText(item.content);
            answerView.setVisibility(VISIBLE);
            wrongLineView.setVisibility(VISIBLE);

            setBackgroundResource(R.drawable.oral_vertical_math_shape_line_dash_red);
        }
    }

    /**
     * The rect is the refresh icon's screen position shifted up by bottomHeight, for example an
     * icon at (100, 900) measuring 40 by 40 px with bottomHeight 200 gives (100, 700, 140, 740).
     * Measured size is used, so call it after measurement.
     */
    public Rect getIconRect(int bottomHeight){
        int[] location = new int[2];
        rightOrRefreshIcon.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1] - bottomHeight;
        int right = left + rightOrRefreshIcon.getMeasuredWidth();
        int bottom = top + rightOrRefreshIcon.getMeasuredHeight();

        return new Rect(left, top, right, bottom);
    }
}
