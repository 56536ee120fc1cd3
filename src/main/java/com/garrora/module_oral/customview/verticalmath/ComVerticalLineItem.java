/*
 * Grid cell that shows only a horizontal line; setData ignores its data, so the line looks the
 * same for every entity.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;

/**
 * 等长度的横线
 */
public class ComVerticalLineItem extends FrameLayout implements VerticalGridItem<VMQLGridsEntity> {

    private View lineView;

    public ComVerticalLineItem(Context context) {
        super(context);
    }

    public ComVerticalLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComVerticalLineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bound after inflation, so setViewLineColor needs the item to be inflated from a layout
        // containing viewLine.
        lineView = findViewById(R.id.viewLine);
    }

    @Override
    public void setData(boolean isAlive, VMQLGridsEntity vMQLGridsEntity) {

    }

    public void setViewLineColor(int color){
        // The argument goes to setBackgroundResource, so it must be a resource id, not a color
        // value.
        lineView.setBackgroundResource(color);
    }
}
