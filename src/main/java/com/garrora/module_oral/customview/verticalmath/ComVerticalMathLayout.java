/*
 * Builds the vertical-arithmetic display from a VMQuestionsEntity. setData stores the question,
 * copies its column count, pads empty type-3 lines with "#" grids and inflates one child per grid
 * in row order. Type 1 and 2 grids become ComVerticalItem views and type 3 grids become
 * ComVerticalLineItem rules, styled by whichever content and line values are non-zero. onMeasure
 * and onLayout walk the same line and grid order and turn each grid into a child index, so
 * children must stay in the order rebuildGrids added them. A non-zero gridWidth switches from each
 * child's own size to fixed dp cells.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garrora.lib_common.utils.DisplayUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;

/**
 * 类描述：自定义竖式总布局，用来显示题目
 */
public class ComVerticalMathLayout extends FrameLayout {

    /**
     * 布局列数，默认为3
     */
    private int columns = 3;
    /**
     * 视图填充器
     */
    private LayoutInflater inflater;
    /**
     * 类型为3的行数
     */
    private int typeThreeCount = 0;
    /**
     * 类型为1的行数
     */
    private int typeOneCount = 0;
    /**
     * 类型为2的行数
     */
    private int typeTwoCount = 0;

    /**
     * Height in dp of type-3 rows, used only when gridWidth is non-zero. With the default 28 such
     * a row is dpToPx(28) tall, while other rows take gridHeight.
     */
    private int lineRectHeight = 28;

    /**
     * 题目数据
     */
    private VMQuestionsEntity data;
    /**
     * 自定义属性：
     */
    private int gridHeight;
    /**
     * A non-zero gridWidth selects fixed-cell mode in both onMeasure and onLayout, and zero leaves
     * each child at its own measured size. For the content and line values below, zero means
     * unset, and the item keeps its own default.
     */
    private int gridWidth;
    private int contentColor;
    private int contentSize;
    private int contentMargin;
    private int lineRectColor;
    /**
     * 可编辑
     */
    private boolean editable;

    public ComVerticalMathLayout(Context context) {
        super(context);
        // 布局填充器
        initInflater(context);
    }

    public ComVerticalMathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    private void initInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public ComVerticalMathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater(context);
    }
    /**
     * 描述：数据项添加到父容器当中
     * @param data 计算竖式
     */
    private void addGridView(VMQLGridsEntity data) {
        // Only types 1, 2 and 3 produce a view. Any other type leaves view null, so that grid gets
        // no child, and the child indices computed in onMeasure and onLayout no longer match the
        // grids.
        View view = null;
        switch (data.type) {
            case 1:
            case 2://普通样式
                view = createCommonItem(data);
                break;
            case 3://横线样式
                view = createLineItem(data);
                break;
        }
        if (view == null) { return; }
        // Each child carries its own grid entity as its tag.
        view.setTag(data);//设置标签
        this.addView(view);
    }

    @Override
    protected void onMeasure(int ww, int hh) {
        // The default FrameLayout pass runs first so that, in adaptive mode, each child already
        // has a measured size to read back below.
        super.onMeasure(ww, hh);
        if (data == null || data.lines.isEmpty()) { return; }
        if (getChildCount() == 0) {//没有子控件时按0测量
            // A spec of 0 is UNSPECIFIED with size 0, so the layout measures as empty.
            super.onMeasure(0, 0);
            return;
        }
        // 按行遍历
        int w = 0;
        int h = 0;
        int totalH = 0;
        for (int i = 0; i < data.lines.size(); i++) {
            for (int j = 0; j < data.lines.get(i).grids.size(); j++) {
                // The index assumes every earlier row had as many grids as row i. With three grids
                // per row, grid 1 of row 2 is child 2*3+1 = 7.
                int pos = i * data.lines.get(i).grids.size() + j;
                if (getChildAt(pos) == null) { continue; }
                View view = getChildAt(pos);
                // 网格布局&自适应布局
                if (gridWidth != 0) {
                    h = data.lines.get(i).type == 3 ? DisplayUtils.dpToPx(lineRectHeight) : DisplayUtils.dpToPx(gridHeight);
                    w = DisplayUtils.dpToPx(gridWidth);
                } else {
                    w = view.getMeasuredWidth();
                    h = view.getMeasuredHeight();
                }
                // 重设网格宽高
                int measureSpecW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                view.measure(measureSpecW, measureSpecH);
            }
            // Each row adds the height of its last measured grid. With gridHeight set and rows of
            // type 1, 3, 2, totalH is dpToPx(gridHeight)*2 + dpToPx(28).
            totalH += h;
        }
        // 测量总布局的宽高
        setMeasuredDimension(w * columns, totalH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places the children first, and the loop then repositions each child it
        // reaches.
        super.onLayout(changed, l, t, r, b);
        if (data == null || data.lines.isEmpty()) { return; }
        int h = 0;
        int w;
        int offsetH = 0;
        // 按行遍历
        for (int i = 0; i < data.lines.size(); i++) {
            for (int j = 0; j < data.lines.get(i).grids.size(); j++) {// 当前行中的格子进行放置
                int pos = i * data.lines.get(i).grids.size() + j;// 动态获取位置
                View view = getChildAt(pos);
                // A missing child ends layout for all remaining grids, not just this one.
                if (view == null) { return; }
                // 默认使用自适应布局
                w = view.getMeasuredWidth();
                h = view.getMeasuredHeight();
                // 根据网格设置的宽高，设置控件的宽高，网格没有设置宽高则使用自适应宽高
                if (gridWidth != 0) {
                    h = data.lines.get(i).type == 3 ? DisplayUtils.dpToPx(lineRectHeight) : DisplayUtils.dpToPx(gridHeight);
                    w = DisplayUtils.dpToPx(gridWidth);
                }
                // 按列序号计算横向位置
                int left = j * w;
                view.layout(left, offsetH, left + w, offsetH + h);
            }
            offsetH += h;
        }
    }

    /**
     * 描述：创建横线格子
     *
     * @param data data
     * @return View
     */
    private View createLineItem(VMQLGridsEntity data) {
        // With attachToRoot false the view gets this layout's parameters without being added yet.
        // addGridView adds it after tagging.
        View rootView = inflater.inflate(R.layout.oral_comvertical_line_item, this, false);
        ComVerticalLineItem lineItem = rootView.findViewById(R.id.rootview);
        // Zero means no line colour was set, so the item keeps its own.
        if (lineRectColor != 0) {
            lineItem.setViewLineColor(lineRectColor);
        }
        lineItem.setData(editable, data);// 数据设置 并且设置是否可编辑
        return rootView;
    }

    /**
     * 描述：计算竖式中的数值
     *
     * @param data 计算竖式
     * @return 竖式中的 item
     */
    private View createCommonItem(VMQLGridsEntity data) {
        View rootView = inflater.inflate(R.layout.oral_vertical_common_item, this, false);
        ComVerticalItem verticalItem = rootView.findViewById(R.id.rootview);
        // 布局参数修改
        if (contentSize != 0) { // 字号&颜色
            verticalItem.setContentSize(contentSize);
        }
        // The content colour is applied to both the digits and the side line.
        if (contentColor != 0) {
            verticalItem.setContentColor(contentColor);
            verticalItem.setAsideLineColor(contentColor);
        }
        if (lineRectColor != 0) {
            verticalItem.setTopLineColor(lineRectColor);
        }
        if (contentMargin != 0) {
            verticalItem.setMargin(contentMargin);
        }
        verticalItem.setData(editable, data);// 数据设置 并且设置是否可编辑
        return rootView;
    }

    public void setHeightMargin(int heightMargin) {
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getContentColor() { return contentColor; }

    public void setContentColor(int contentColor) { this.contentColor = contentColor; }

    public int getContentSize() { return contentSize; }

    public void setContentSize(int contentSize) { this.contentSize = contentSize; }

    public int getContentMargin() { return contentMargin; }

    public void setContentMargin(int contentMargin) { this.contentMargin = contentMargin; }
    public int getGridHeight() { return gridHeight; }

    public void setGridHeight(int gridHeight) { this.gridHeight = gridHeight; }

    public int getGridWidth() { return gridWidth; }

    public void setGridWidth(int gridWidth) { this.gridWidth = gridWidth; }

    public int getLineRectColor() { return lineRectColor; }

    public void setLineRectColor(int lineRectColor) { this.lineRectColor = lineRectColor; }

    public int getLineRectHeight() { return lineRectHeight; }

    public void setLineRectHeight(int lineRectHeight) { this.lineRectHeight = lineRectHeight; }
    /**
     * 描述：统计数据信息
     *
     * @param data 计算竖式 item
     */
    public void countLineTypes(VMQuestionsEntity data) {
        // Sets columns from the question before the grids are built. The type counters add to any
        // earlier totals.
        int cols = data.column;
        setColumns(cols); // 列数设置
        for (VMQLinesEntity line : data.lines) {
            if (line.type == 3) {
                typeThreeCount++;
            } else if (line.type == 1) {
                typeOneCount++;
            } else if (line.type == 2) {
                typeTwoCount++;
            }
        }
    }
    /**
     * 描述：设置数据，生成指定内容
     *
     * @param data 计算竖式 item
     */
    public void setData(boolean editable, VMQuestionsEntity data) {
        // Null or empty data is ignored, and the current children stay in place.
        if (data == null || data.lines.isEmpty()) { return; }
        if (this.data != null) {
            this.data = null;
        }
        // 是否能编辑
        this.editable = editable;
        this.data = data;// 数据设置
        countLineTypes(data);// 统计数据信息
        rebuildGrids(); // 布局参数修改
    }

    /**
     * 描述：填充数据
     */
    private void rebuildGrids() {
        int cols = data.column;
        for (VMQLinesEntity line : data.lines) {// 类型3的空行按列数补齐
            // Only empty type-3 lines are padded, with one "#" grid per column, so with 3 columns
            // an empty rule line becomes three grids. The entity's list is changed in place, so a
            // later call finds it non-empty and adds nothing.
            if (line.type == 3 && line.grids.isEmpty()) {
                for (int i = 0; i < cols; i++) {// 填充固定字符
                    VMQLGridsEntity grid = new VMQLGridsEntity();
                    grid.content = "#";
                    line.grids.add(grid);
                }
            }
        }
        // Old children are removed before new ones are added, so child indices follow the line and
        // grid order used in measuring.
        removeAllViews();// 移除所有布局
        for (VMQLinesEntity line : data.lines) {
            for (VMQLGridsEntity grid : line.grids) {
                // Each grid takes its line's type, which addGridView uses to pick the view kind.
                grid.type = line.type;
                addGridView(grid);// 数据填充
            }
        }
    }
}
