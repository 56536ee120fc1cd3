/*
 * Lays out a vertical-arithmetic question as a grid of child views, one per grid cell, inflating a
 * question, answer or rule view for each according to its line's type. prepareLayoutMetrics counts
 * the line types and picks one of three size presets; setData then stores the questions and
 * inflates children, so the counts and text size must be set first. onMeasure and onLayout both
 * derive a base row height from the available height: question lines get that height, answer lines
 * a preset multiple of it, and rule lines a fixed rowHeight. Children are found by index in the
 * order they were added, line by line and grid by grid.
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
import com.garrora.utils.LogUtils;

/**
 * 竖式数学题展示布局
 *
 */
public class VerticalMathLayout extends FrameLayout {

    /**
     * Set only by setData, which rejects null and empty input; measure and layout skip all their
     * work while it is null.
     */
    private VMQuestionsEntity questions;

    /**
     * Counts every line, whatever its type, so each line adds one gridSpacing to the height
     * deducted in layout and reported in measure.
     */
    private int lineCount;//总行数

    private int horizontalPadding = DisplayUtils.dp2px(20);//左右Padding
    private int topPadding = DisplayUtils.dp2px(10);//顶部空出来的Padding
    private int bottomPadding = DisplayUtils.dp2px(20);//底部空出来的Padding
    /**
     * Only divides the width: grid j of a line is placed at column j, and every cell is
     * availableWidth / columns wide.
     */
    private int columns = 3;//每行网格的列数，默认为3

    /**
     * Height of each rule (type 3) line; prepareLayoutMetrics overwrites this and gridSpacing with
     * the values of its chosen preset.
     */
    private int rowHeight = DisplayUtils.dp2px(20);//横线的高度

    private int gridSpacing = DisplayUtils.dp2px(8);//每行网格之间的距离

    private LayoutInflater inflater;//用于解析View

    /**
     * These three counters are reset and recounted on each prepareLayoutMetrics call, as are the
     * top padding and text size that the compact preset changes.
     */
    private int horizontalLineCount = 0;//横线
    private int questionLineCount = 0;//题干行数
    private int answerLineCount = 0;//作答区行数

    /**
     * Passed in sp to question and answer items; it is read only when a child is created, so it
     * must be set before setData.
     */
    private int contentTextSize = 0;//题干字号，为0时不设置

    public VerticalMathLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalMathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalMathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    private void initViewsFromData() {
        LogUtils.logVerbose("VerticalMathLayout", "initViewWithData");

        // Children are inflated only into an empty container; to show other questions call
        // clearViews before setData, or the old children stay while only the stored data changes.
        if (getChildCount() == 0) { //避免重复初始化
            for (VMQLinesEntity line : questions.lines) {
                for (VMQLGridsEntity grid : line.grids) {
                    // Copies the line type onto each grid, since addGridView chooses the view to
                    // create from the grid's type.
                    grid.type = line.type;
                    addGridView(grid);
                }
            }
        }
        LogUtils.logVerbose("VerticalMathLayout", "initData finished");
    }

    /**
     * 题干(竖式中的“26”)
     */
    private View createQuestionView(VMQLGridsEntity entity) {
        // Inflated with this as parent but not attached, so the layout's LayoutParams are applied
        // while addGridView does the adding.
        View view = inflater.inflate(R.layout.oral_vertical_question_item, this, false);
        VerticalQuestionItem item = view.findViewById(R.id.rootview);
        if (contentTextSize != 0) {
            item.setContentSize(contentTextSize);
        }
        item.setData(entity);
        return view;
    }

    /**
     * 根据横线的Entity创建横线的View
     */
    private View createLineView(VMQLGridsEntity entity) {
        View view = inflater.inflate(R.layout.oral_vertical_line_item, this, false);
        VerticalLineItem item = view.findViewById(R.id.rootview);
        item.setData(entity);
        return view;
    }

    /**
     * 作答区域View
     */
    private View createEditView(VMQLGridsEntity entity) {

        View view = inflater.inflate(R.layout.oral_vertical_edit_item, this, false);
        VerticalEditItem item = view.findViewById(R.id.rootview);
        if (contentTextSize != 0) {
            item.setContentSize(contentTextSize);
        }
        item.setData(entity);
        return view;
    }

    /**
     * 根据不同的类型创建不同的View并添加到容器中
     *
     * @param gridsEntity 网格数据
     */
    private void addGridView(VMQLGridsEntity gridsEntity) {
        View gridView = null;
        // Types other than 1, 2 and 3 produce no child, which shifts the index of every later
        // child.
        switch (gridsEntity.type) {
            case 1: {
                //题干
                gridView = createQuestionView(gridsEntity);
                break;
            }
            case 2: {
                //作答区域
                gridView = createEditView(gridsEntity);
                break;
            }
            case 3: {
                //横线
                gridView = createLineView(gridsEntity);
                break;
            }
        }
        if (gridView != null) {
            //把数据源存入Tag
            gridView.setTag(gridsEntity);
            addView(gridView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout first places the children by FrameLayout rules; the loop below then sets
        // each child's final bounds.
        super.onLayout(changed, left, top, right, bottom);

        if (questions == null) {
            return;
        }

        if (questions.lines.isEmpty()) {
            return;
        }

        LogUtils.logVerbose("VerticalMathLayout", "onLayout");

        //开始计算每一个子类View的布局的位置
        final int availableHeight = bottom - top - topPadding - bottomPadding - lineCount * gridSpacing;
        final int availableWidth = (right - left) - 2 * horizontalPadding;

        //计算出各简单网格(非横线,方便计算)的高度和宽度
        final int normalHeight;//每一行网格的高度
        // Solves for a base height h so that question rows at h plus answer rows at k times h fill
        // what is left after the rules, with k = 2.2826, 1.7105 or 2.4483 for at most 3, exactly
        // 4, or 5 or more content lines. Example: 540 px available, one 60 px rule, 2 question
        // lines and 1 answer line give (540 - 60) / (2 + 2.2826) = 112.08, so h = 112 and the
        // answer row is 255 px.
        if (questionLineCount + answerLineCount <= 3) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 2.2826 * answerLineCount));
            normalHeight = (int) tempNormalHeight;
        } else if (questionLineCount + answerLineCount <= 4) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 1.7105 * answerLineCount));
            normalHeight = (int) tempNormalHeight;
        } else if (questionLineCount + answerLineCount >= 5) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 2.4483 * answerLineCount));
            normalHeight = (int) tempNormalHeight;
        } else {
            normalHeight = 0;
        }

        // Running y of the next line; it starts below the top padding and one spacing, and each
        // line then adds its own height plus one spacing.
        int topMargin = topPadding + gridSpacing;
        for (int i = 0; i < questions.lines.size(); i++) {
            //横向布局(题干、作答区或者横线)
            for (int j = 0; j < questions.lines.get(i).grids.size(); j++) {
                // Maps line i, grid j to a child index by the add order, which matches only when
                // every line has the same grid count as line i; a missing child ends layout early.
                View gridView = getChildAt(i * questions.lines.get(i).grids.size() + j);
                if (gridView == null) {
                    return;
                }

                //left即开始位置的x坐标x0
                final int l = j * (availableWidth / columns) + horizontalPadding;
                //作答区域的高度按normalHeight的对应倍数计算
                if (questionLineCount + answerLineCount <= 3) {
                    layoutChild(availableWidth, normalHeight, topMargin, l, i, gridView, 2.2826);

                } else if (questionLineCount + answerLineCount <= 4) {
                    layoutChild(availableWidth, normalHeight, topMargin, l, i, gridView, 1.7105);

                } else if (questionLineCount + answerLineCount >= 5) {
                    layoutChild(availableWidth, normalHeight, topMargin, l, i, gridView, 2.4483);
                }
            }

            if (questions.lines.get(i).type == 3) { //横线
                topMargin += rowHeight;
            } else if (questions.lines.get(i).type == 1) { //题干
                topMargin += normalHeight;
            } else if (questions.lines.get(i).type == 2) { //作答区域
                if (questionLineCount + answerLineCount <= 3) {
                    // The compound assignment truncates the sum to int, matching the truncation of
                    // the bottom edge in layoutChild; lines of any other type add only the spacing
                    // below.
                    topMargin += normalHeight * 2.2826;

                } else if (questionLineCount + answerLineCount <= 4) {
                    topMargin += normalHeight * 1.7105;

                } else if (questionLineCount + answerLineCount >= 5) {
                    topMargin += normalHeight * 2.4483;
                }
            }
            topMargin += gridSpacing;
        }

        LogUtils.logVerbose("VerticalMathLayout", "onLayout finished");
    }

    /**
     * 按行类型摆放单个网格View
     */
    private void layoutChild(int availableWidth, int normalHeight, int topMargin, int l, int i, View gridView, double boxType) {
        if (questions.lines.get(i).type == 1) {
            int r = l + (availableWidth / columns);
            int b = topMargin + normalHeight;
            gridView.layout(l, topMargin, r, b);

            return;
        }

        if (questions.lines.get(i).type == 2) {
            int r = l + (availableWidth / columns);
            //作答区域的高度 = normalHeight * boxType
            int b = (int) ((double) topMargin + boxType * (double) normalHeight);
            gridView.layout(l, topMargin, r, b);
            return;
        }

        int r = l + (availableWidth / columns);
        int b = topMargin + rowHeight;
        gridView.layout(l, topMargin, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so a measured size is already set when the method returns
        // early on missing data.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (questions == null) {
            return;
        }

        if (questions.lines.isEmpty()) {
            return;
        }

        final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int availableWidth = totalWidth - 2 * horizontalPadding;
        // Same base height computation as in onLayout, but from the spec size, which may differ
        // from the bounds finally assigned.
        final int availableHeight = totalHeight - topPadding - bottomPadding - lineCount * gridSpacing;

        //计算出各简单网格(非横线)的高度和宽度
        final int normalHeight;
        if (questionLineCount + answerLineCount <= 3) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 2.2826 * answerLineCount));
            normalHeight = (int) tempNormalHeight;

        } else if (questionLineCount + answerLineCount <= 4) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 1.7105 * answerLineCount));
            normalHeight = (int) tempNormalHeight;

        } else if (questionLineCount + answerLineCount >= 5) {
            double tempNormalHeight = ((availableHeight - horizontalLineCount * rowHeight)
                    / (questionLineCount + 2.4483 * answerLineCount));
            normalHeight = (int) tempNormalHeight;

        } else {
            normalHeight = 0;
        }
        final int normalWidth = availableWidth / columns;

        // With no children yet the view measures as an empty FrameLayout under two UNSPECIFIED
        // specs of size zero.
        if (getChildCount() == 0) {
            //尚无子View时按0尺寸测量
            super.onMeasure(0, 0);
            return;
        }

        // Reused to sum one height per line; the paddings and spacings are added back in
        // setMeasuredDimension.
        totalHeight = 0;//重新定义totalHeight
        int h = 0;
        for (int i = 0; i < questions.lines.size(); i++) {
            for (int j = 0; j < questions.lines.get(i).grids.size(); j++) {

                //当前网格对应的子View序号
                int g = i * questions.lines.get(i).grids.size() + j;

                if (getChildAt(g) != null) {
                    View gridView = getChildAt(g);

                    //网格宽度为可用宽度按列数均分
                    int w = MeasureSpec.makeMeasureSpec(normalWidth, MeasureSpec.EXACTLY);

                    // h keeps its value from the previous grid or line when a line's type is not
                    // 1, 2 or 3, or when its child is missing.
                    if (questions.lines.get(i).type == 3) { //横线
                        h = rowHeight;

                    } else if (questions.lines.get(i).type == 1) {  //题干
                        h = normalHeight;

                    } else if (questions.lines.get(i).type == 2) {  //作答区域
                        if (questionLineCount + answerLineCount <= 3) {
                            h = (int) (normalHeight * 2.2826);

                        } else if (questionLineCount + answerLineCount <= 4) {
                            h = (int) (normalHeight * 1.7105);

                        } else if (questionLineCount + answerLineCount >= 5) {
                            h = (int) (normalHeight * 2.4483);
                        }
                    }
                    gridView.measure(w, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
            }
            // Adds one height per line, taken from that line's last grid.
            totalHeight += h;
        }

        // Width is the full spec width; height is content plus paddings plus one spacing per line,
        // e.g. rows of 112, 112 and 255 px, a 60 px rule and 60 px of padding with no spacing ask
        // for 599 px.
        setMeasuredDimension(availableWidth + 2 * horizontalPadding,
                totalHeight + topPadding + bottomPadding + lineCount * gridSpacing);

        LogUtils.logVerbose("VerticalMathLayout", "onMeasure finished");
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Ignores null or empty input and keeps the current data; lineCount is set before any child is
     * built.
     */
    public void setData(VMQuestionsEntity questions) {
        if (questions == null) {
            return;
        }

        if (questions.lines.isEmpty()) {
            return;
        }

        if (this.questions != null) {
            this.questions = null;
        }

        this.questions = questions;
        this.lineCount = questions.lines.size();

        initViewsFromData();
    }

    /**
     * Call before setData: the counts, paddings, spacing and text size set here decide the size of
     * every child created and every later measure and layout pass.
     */
    public void prepareLayoutMetrics(VMQuestionsEntity vMQuestionsEntity) {
        horizontalLineCount = 0;
        questionLineCount = 0;
        answerLineCount = 0;
        topPadding = DisplayUtils.dp2px(10);
        contentTextSize = 0;

        // Lines whose type is not 1, 2 or 3 are not counted here but still add to lineCount in
        // setData.
        for (VMQLinesEntity linesGrid : vMQuestionsEntity.lines) {
            if (linesGrid.type == 3) {
                horizontalLineCount++;

            } else if (linesGrid.type == 1) {
                questionLineCount++;

            } else if (linesGrid.type == 2) {
                answerLineCount++;
            }
        }

        //根据横线、题干、作答三部分数据的数量，得到对应的尺寸数值
        if (questionLineCount + answerLineCount <= 3) {
            rowHeight = DisplayUtils.dp2px(30);
            gridSpacing = DisplayUtils.dp2px(0);

            bottomPadding = DisplayUtils.dp2px(20);

        } else if (questionLineCount + answerLineCount <= 4) {
            rowHeight = DisplayUtils.dp2px(20);
            gridSpacing = DisplayUtils.dp2px(8);

            // Both paddings become 10 dp here; the compact preset below uses 5 dp and text of 60
            // sp.
            bottomPadding = topPadding;

        } else if (questionLineCount + answerLineCount >= 5) {
            rowHeight = DisplayUtils.dp2px(12);
            gridSpacing = DisplayUtils.dp2px(3);

            topPadding = DisplayUtils.dp2px(5);
            bottomPadding = topPadding;

            contentTextSize = 60;
        }

        LogUtils.logVerbose("VerticalMathLayout", "横线有=" + horizontalLineCount + "行,题干=" + questionLineCount + "行,作答区域有=" + answerLineCount + "行");
    }

    /**
     * Removes every child so the next setData inflates afresh; the stored questions and metrics
     * are kept.
     */
    public void clearViews() {
        removeAllViews();
    }
}
