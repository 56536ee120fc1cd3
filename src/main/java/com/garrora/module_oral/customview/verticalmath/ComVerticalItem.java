/*
 * Grid cell of a vertical arithmetic layout that shows one VMQLGridsEntity. Child views are bound
 * in onFinishInflate, so the item must be inflated from a layout holding these ids before setData
 * or the color and size setters are used. setData picks the border lines from position. For type 2
 * answer cells, it either shows the blank box or replays the handwriting trail, colored by whether
 * the recognition matched the content.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrora.lib_common.utils.DimenUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.practice.DoodlePointView;
import com.garrora.module_oral.entity.VMQLGridsEntity;

/**
 * 竖式单元的item
 */
public class ComVerticalItem extends FrameLayout implements VerticalGridItem<VMQLGridsEntity> {

    private TextView contentView;
    private View topLine;
    private AsideLineView asideLine;
    private DoodlePointView doodlePointView;

    public ComVerticalItem(Context context) {
        super(context);
    }

    public ComVerticalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComVerticalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.tvContent);
        topLine = findViewById(R.id.topLine);
        asideLine = findViewById(R.id.asideLineView);
        doodlePointView = findViewById(R.id.doodlePointView);
    }

    public void setData(boolean isAlive, VMQLGridsEntity vmqlGridsEntity) {
        if (vmqlGridsEntity == null) {
            return;
        }
        Log.e("ComVerticalItem","tvContent="+vmqlGridsEntity.content);
        // position 1 shows only the top line, 3 only the side line, and any other value neither.
        if (vmqlGridsEntity.position == 1) {
            // 顶部横线
            topLine.setVisibility(VISIBLE);
            asideLine.setVisibility(GONE);
        } else if (vmqlGridsEntity.position == 3) {
            // 乘法竖线
            asideLine.setVisibility(VISIBLE);
            topLine.setVisibility(GONE);
        } else {
            topLine.setVisibility(GONE);
            asideLine.setVisibility(GONE);
        }

        if (vmqlGridsEntity.type == 2) {
            // editText
            contentView.setBackgroundResource(R.drawable.oral_comvertical_edit_bg);
            if (TextUtils.equals(vmqlGridsEntity.content, "#")) {
                // A "#" answer cell is INVISIBLE, so it keeps its space in the grid without
                // drawing.
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }

            // Handwriting is replayed only when isAlive is true and a trail exists; otherwise the
            // cell keeps its boxed text view.
            if (!isAlive || TextUtils.isEmpty(vmqlGridsEntity.trail)) {
                return;
            }

            contentView.setVisibility(GONE);
            doodlePointView.setVisibility(VISIBLE);
            doodlePointView.setPointArray(vmqlGridsEntity.trail, "2");
            // A recognition equal to content counts as correct and draws in dark grey on the
            // normal box; any mismatch draws in red on the pink box.
            if (TextUtils.equals(vmqlGridsEntity.content, vmqlGridsEntity.recognition)) {
                doodlePointView.setPaintColor(Color.parseColor("#333333"));
                doodlePointView.setViewBackgroundResource(R.drawable.oral_comvertical_edit_bg);
            } else {
                doodlePointView.setPaintColor(Color.parseColor("#FD4F4E"));
                doodlePointView.setViewBackgroundResource(R.drawable.oral_comvertical_edit_pink_bg);
            }

        } else {
            if (TextUtils.equals(vmqlGridsEntity.content, "#")) {
                // In non-answer cells, "#" is shown as empty text.
                contentView.setText("");
            } else {
                contentView.setText(vmqlGridsEntity.content);
            }
        }
    }

    public void setAsideLineColor(int color) {
        asideLine.setLineColor(color);
    }

    public void setTopLineColor(int color) {
        // The argument is used as a resource id, not as a color value.
        topLine.setBackgroundResource(color);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMargin(int margin) {
        int dipMargin = DimenUtils.dp2px(margin);
        // Margins, converted from dp, are applied on all four sides only while the text view is
        // visible, so cells showing a doodle keep their margins.
        if (contentView.getVisibility() == VISIBLE) {
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            params.setMargins(dipMargin, dipMargin, dipMargin, dipMargin);
            contentView.setLayoutParams(params);
        }
    }
}
