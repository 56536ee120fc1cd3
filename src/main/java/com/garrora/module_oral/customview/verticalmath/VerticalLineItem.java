/*
 * A divider cell of the vertical-math grid, inflated by the grid layout for type 3 lines and sized
 * to the divider height; its setData binds nothing.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrora.module_oral.entity.VMQLGridsEntity;

public class VerticalLineItem extends FrameLayout
		implements DataBindable<VMQLGridsEntity> {

	public VerticalLineItem(Context context) {
		super(context);
	}

	public VerticalLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalLineItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(VMQLGridsEntity data) {

	}
}
