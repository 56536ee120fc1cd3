/*
 * Shows one question cell of a vertical-arithmetic layout: a text plus an optional top line and
 * side line, chosen by the grid's position. The child views are looked up once in onFinishInflate,
 * so the item must come from a layout holding them before setContentSize or setData is called.
 * Touch and click handlers only log, then hand the event on to FrameLayout's own handling.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;

/**
 * 竖式题目子条目Item
 */
public class VerticalQuestionItem extends FrameLayout implements DataBindable<VMQLGridsEntity> {
    private TextView contentText;

    private View topLine;

    private AsideLineView asideLineView;

    /**
     * Logs the action and always returns the superclass result, so dispatch itself is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("VerticalQuestionItem", "dispatchTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("VerticalQuestionItem", "dispatchTouchEvent ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("VerticalQuestionItem", "dispatchTouchEvent ACTION_UP");
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public VerticalQuestionItem(Context context) {
        super(context);
    }

    public VerticalQuestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalQuestionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentText = (TextView) findViewById(R.id.tvContent);
        topLine = findViewById(R.id.topLine);
        asideLineView = (AsideLineView) findViewById(R.id.asideLineView);

        Log.e("VerticalQuestionItem", "childCount=" + getChildCount());
        // Setting a click listener makes the item clickable, so it consumes the touches it
        // receives.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("VerticalQuestionItem", "tvContent.getText()=" + contentText.getText().toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("VerticalQuestionItem", "onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("VerticalQuestionItem", "onTouchEvent ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("VerticalQuestionItem", "onTouchEvent ACTION_UP");
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The size is in sp; VerticalMathLayout passes 60 in its compact preset.
     */
    public void setContentSize(int sp) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * “题干”：如26、×、=
     *
     * @param gridsEntity 网格数据，包含内容和位置
     */
    public void setData(VMQLGridsEntity gridsEntity) {
        if (gridsEntity == null) {
            return;
        }
        //内容为#时显示为空
        if (TextUtils.equals(gridsEntity.content, "#")) {
            contentText.setText("");
        } else {
            contentText.setText(gridsEntity.content);
        }

        switch (gridsEntity.position) {
            case 1: {
                //显示顶部横线
                topLine.setVisibility(View.VISIBLE);
                asideLineView.setVisibility(View.GONE);
                break;
            }

            // Position 3 leaves the top line's visibility as it was from the layout or an earlier
            // setData.
            case 3: {
                //显示侧边线
                asideLineView.setVisibility(View.VISIBLE);
                break;
            }

            default: {
                //其他位置隐藏两条线
                topLine.setVisibility(View.GONE);
                asideLineView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
