/*
 * Builds and places the grid of a vertical-math question. prepareLayout counts divider, question
 * and answer lines and picks a spacing preset; setData then inflates one child view per grid;
 * onMeasure and onLayout place those children in equal-width columns. Question rows get a unit
 * height, answer rows that unit times 2.2826, 1.7105 or 2.4483 depending on the preset, and
 * divider rows a fixed line height. prepareLayout has to run before setData, because the font size
 * it picks is applied while children are inflated. Answer grids with real content are collected
 * for callers through getEditGrids.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garrora.lib_common.utils.DensityUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalMathEditLayout extends FrameLayout {

    private static final String TAG = "VerticalMathEditLayout";


    private LayoutInflater inflater;
    private VMQuestionsEntity questions;
    /**
     * Number of lines in the current question, used to reserve one rowGap per line in measure and
     * layout.
     */
    private int lineCount;
    private int paddingHorizontal = DensityUtils.dpToPx(20);
    private int paddingTop = DensityUtils.dpToPx(10);
    private int paddingBottom = DensityUtils.dpToPx(20);
    /**
     * Number of equal-width columns; grid j of a line starts j column widths to the right of the
     * left padding.
     */
    private int columns = 3;

    private int lineHeight = DensityUtils.dpToPx(20);
    private int rowGap = DensityUtils.dpToPx(8);


    /**
     * Line counts by type, filled by prepareLayout: type 3 divider, type 1 question, type 2
     * answer.
     */
    private int horizontalLineCount = 0;
    private int questionLineCount = 0;
    private int answerLineCount = 0;

    private int contentSize = 0;//内容字号,0表示默认字号

    /**
     * Answer-grid views whose content is neither empty nor "#", in the order they were added.
     */
    private List<View> editGrids = new ArrayList<>();

    public VerticalMathEditLayout(Context context) {
        super(context);
        initInflater(context);
    }

    public VerticalMathEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public VerticalMathEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater(context);
    }

    private void initInflater(Context context) {
        inflater = LayoutInflater.from(context);
    }

    private void populateGrids() {
        LogUtils.logVerbose(TAG, "initViewWithData");

        editGrids.clear();

        // Children are created only when the layout is empty. A second setData without clearGrids
        // keeps the old views and leaves editGrids empty. Each grid copies its line's type first,
        // because addGridView switches on it.
        if (getChildCount() == 0) {
            for (VMQLinesEntity lines : questions.lines) {
                for (VMQLGridsEntity gridsEntity : lines.grids) {
                    gridsEntity.type = lines.type;
                    addGridView(gridsEntity);
                }
            }
        }

        LogUtils.logVerbose(TAG, "initData finished");
    }


    /**
     * Types 1, 2 and 3 become question, answer and divider views. Any other type adds no child,
     * which shifts the child indices that onMeasure and onLayout compute.
     */
    private void addGridView(VMQLGridsEntity gridsEntity) {
        View view = null;
        switch (gridsEntity.type) {
            case 1:
                view = createQuestionItem(gridsEntity);
                break;
            case 2:
                view = createEditItem(gridsEntity);
                //用户可作答的item,存入列表
                if (!TextUtils.isEmpty(gridsEntity.content) && !TextUtils.equals(gridsEntity.content, "#")) {
                    editGrids.add(view);
                }
                break;
            case 3:
                view = createLineItem(gridsEntity);
                break;
        }
        if (view != null) {
            // The grid entity is stored as the tag so layoutGrid can record the answer cell's
            // bounds on it.
            view.setTag(gridsEntity);
            addView(view);
        }
    }

    /**
     * Returns null, not an empty list, when no answer grid was collected. Otherwise it returns the
     * field itself, which clearGrids and populateGrids clear.
     */
    public List<View> getEditGrids() {
        if (editGrids.isEmpty()) {
            return null;
        }
        return editGrids;
    }

    /**
     * Recomputes the unit height from the final bounds with the same formula onMeasure uses. It
     * then walks the lines top to bottom, placing grid j in column j and moving top down by each
     * line's height plus rowGap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (questions == null || questions.lines.isEmpty()) {
            return;
        }

        LogUtils.logVerbose(TAG, "onLayout");

        // Height left for rows after both paddings and one rowGap per line.
        int height = b - t - paddingTop - paddingBottom - lineCount * rowGap;
        int w = (r - l - 2 * paddingHorizontal) / columns;


        int h = 0;
        int top = rowGap + paddingTop;

        // Example: 2 question rows, 1 answer row and 1 divider use the first preset (30 dp
        // divider, no row gap). At density 1, with 500 px left, h = (500 - 30) / (2 + 2.2826) =
        // 109, so the answer row is about 248 px tall.
        if ((questionLineCount + answerLineCount) <= 3) {
            //横线减去,剩下的在题干和作答区按比例分配
            h = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 2.2826 * answerLineCount));
        } else if ((questionLineCount + answerLineCount) <= 4) {
            h = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 1.7105 * answerLineCount));
        } else if ((questionLineCount + answerLineCount) >= 5) {
            h = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 2.4483 * answerLineCount));
        }
        for (int i = 0; i < questions.lines.size(); i++) {

            for (int j = 0; j < questions.lines.get(i).grids.size(); j++) {
                // The index assumes every line holds the same number of grids, as the children
                // were added line by line in that order.
                int index = i * questions.lines.get(i).grids.size() + j;
                View child = getChildAt(index);
                // Stops at the first index with no child, so any later children keep their
                // previous positions.
                if (child == null) {
                    return;
                }

                int left = j * w + paddingHorizontal;
                if ((questionLineCount + answerLineCount) <= 3) {
                    //when layout,height of question is h,and h*2.2826 is answer height.
                    layoutGrid(w, h, left, top, i, child, 2.2826);
                } else if ((questionLineCount + answerLineCount) <= 4) {
                    layoutGrid(w, h, left, top, i, child, 1.7105);
                } else if ((questionLineCount + answerLineCount) >= 5) {
                    layoutGrid(w, h, left, top, i, child, 2.4483);
                }
            }

            // top moves down by the same height layoutGrid gave this line, so the next line starts
            // just below it.
            if (questions.lines.get(i).type == 3) {
                //分割线高度
                top = top + lineHeight;
            } else if (questions.lines.get(i).type == 1) {
                //题干高度
                top = top + h;
            } else if (questions.lines.get(i).type == 2) {
                //作答区高度,不同行数,不同比例
                if ((questionLineCount + answerLineCount) <= 3) {
                    //when layout,height of question is h,and h*2.2826 is answer height.
                    top = (int) (top + h * 2.2826);
                } else if ((questionLineCount + answerLineCount) <= 4) {
                    top = (int) (top + h * 1.7105);
                } else if ((questionLineCount + answerLineCount) >= 5) {
                    top = (int) (top + h * 2.4483);
                }
            }
            top = top + rowGap;
        }

        LogUtils.logVerbose(TAG, "onLayout finished");
    }

    /**
     * Each child is measured exactly to the column width and its row height. The reported height
     * sums one height per line plus paddings and a rowGap per line, e.g. 109 + 109 + 248 + 30 =
     * 496 px of rows for the example in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (questions == null || questions.lines.isEmpty()) {
            return;
        }

        LogUtils.logVerbose(TAG, "onMeasure");
        int width = MeasureSpec.getSize(widthMeasureSpec) - 2 * paddingHorizontal;
        int height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom - lineCount * rowGap;
        int columnHeight = 0;

        if ((questionLineCount + answerLineCount) <= 3) {
            //when layout,height of question is h,and h*2.2826 is answer height.
            columnHeight = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 2.2826 * answerLineCount));
        } else if ((questionLineCount + answerLineCount) <= 4) {

            columnHeight = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 1.7105 * answerLineCount));
        } else if ((questionLineCount + answerLineCount) >= 5) {

            columnHeight = (int) ((height - horizontalLineCount * lineHeight) / (questionLineCount + 2.4483 * answerLineCount));
        }

        int columnWidth = width / columns;

        // With no children, FrameLayout's own measurement with zero, unspecified specs decides the
        // size.
        if (getChildCount() == 0) {
            super.onMeasure(0, 0);
            return;
        }

        int h = 0;
        int totalHeight = 0;
        for (int i = 0; i < questions.lines.size(); i++) {

            for (int j = 0; j < questions.lines.get(i).grids.size(); j++) {
                int index = i * questions.lines.get(i).grids.size() + j;
                View child = getChildAt(index);
                if (child != null) {
                    if (questions.lines.get(i).type == 3) {
                        h = lineHeight;
                    } else if (questions.lines.get(i).type == 1) {
                        h = columnHeight;
                    } else if (questions.lines.get(i).type == 2) {
                        if ((questionLineCount + answerLineCount) <= 3) {
                            h = (int) (columnHeight * 2.2826);//when layout,height of question is h,and h*2.2826 is answer height.
                        } else if ((questionLineCount + answerLineCount) <= 4) {
                            h = (int) (columnHeight * 1.7105);

                        } else if ((questionLineCount + answerLineCount) >= 5) {
                            h = (int) (columnHeight * 2.4483);
                        }
                    }
                    child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
            }

            // h holds the height given to this line's last measured child, so each line adds one
            // value.
            totalHeight += h;
        }
        setMeasuredDimension(width + paddingHorizontal * 2, totalHeight + paddingTop + paddingBottom + lineCount * rowGap);

        LogUtils.logVerbose(TAG, "onMeasure finished");
    }

    /**
     * Places one child in its line's cell. Question rows get the unit height. Answer rows get the
     * unit height times proportion, and their bounds are also stored on the grid entity through
     * setRect. Divider rows get the divider height.
     */
    private void layoutGrid(int columnWidth, int uintHeight, int left, int top, int index, View child, double proportion) {

        VMQLGridsEntity tag = (VMQLGridsEntity) child.getTag();
        if (questions.lines.get(index).type == 1) {
            child.layout(left, top, columnWidth + left, uintHeight + top);
        } else if (questions.lines.get(index).type == 2) {
            int right = columnWidth + left;
            int bottom = (int) (uintHeight * proportion + top);
            tag.setRect(left, top, right, bottom);
            child.layout(left, top, right, bottom);
        } else {
            child.layout(left, top, columnWidth + left, lineHeight + top);
        }

    }


    private View createLineItem(VMQLGridsEntity gridsEntity) {
        // Inflated with this view as parent only for layout params; addGridView attaches the view.
        View view = inflater.inflate(R.layout.oral_vertical_line_item, this, false);
        VerticalLineItem rootView = view.findViewById(R.id.rootview);
        rootView.setData(gridsEntity);
        return view;
    }

    private View createQuestionItem(VMQLGridsEntity gridsEntity) {
        View view = inflater.inflate(R.layout.oral_vertical_question_item, this, false);
        VerticalQuestionItem rootView = view.findViewById(R.id.rootview);
        // A zero contentSize keeps the text size set in the item layout.
        if (contentSize != 0) {
            rootView.setContentSize(contentSize);
        }
        rootView.setData(gridsEntity);
        return view;
    }

    /**
     * The counts are reset on every call before being added up. The spacing preset depends on the total
     * of question and answer rows: 3 or fewer, 4, or 5 or more. Divider rows are not counted in
     * that total.
     */
    public void prepareLayout(VMQuestionsEntity question) {
        horizontalLineCount = 0;
        questionLineCount = 0;
        answerLineCount = 0;
        contentSize = 0;
        // paddingTop is reset first because the five-or-more preset lowers it and the other
        // presets reuse it.
        paddingTop = DensityUtils.dpToPx(10);
        for (VMQLinesEntity lines : question.lines) {
            if (lines.type == 3) {
                horizontalLineCount += 1;
            } else if (lines.type == 1) {
                questionLineCount += 1;
            } else if (lines.type == 2) {
                answerLineCount += 1;
            }
        }


        if ((questionLineCount + answerLineCount) <= 3) {
            //行距增大
            lineHeight = DensityUtils.dpToPx(30);
            rowGap = DensityUtils.dpToPx(0);
            paddingBottom = DensityUtils.dpToPx(20);
        } else if ((questionLineCount + answerLineCount) <= 4) {
            lineHeight = DensityUtils.dpToPx(20);
            rowGap = DensityUtils.dpToPx(8);
            paddingBottom = paddingTop;
        } else if ((questionLineCount + answerLineCount) >= 5) {
            lineHeight = DensityUtils.dpToPx(12);
            rowGap = DensityUtils.dpToPx(3);
            paddingTop = DensityUtils.dpToPx(5);
            paddingBottom = paddingTop;
            // This 60 sp size reaches question and answer items only when setData creates them
            // afterwards.
            contentSize = 60;
        }
        LogUtils.logVerbose(TAG, "横线有=" + horizontalLineCount + "行,题干=" + questionLineCount + "行,作答区域有=" + answerLineCount + "行");
    }

    private View createEditItem(VMQLGridsEntity gridsEntity) {
        View view = inflater.inflate(R.layout.oral_vertical_edit_item, this, false);
        VerticalEditItem rootView = view.findViewById(R.id.rootview);
        if (contentSize != 0) {
            rootView.setContentSize(contentSize);
        }
        rootView.setData(gridsEntity);
        return view;
    }

    /**
     * The new count is used at the next measure and layout; no new layout pass is requested here.
     */
    public void setColumns(int columns){
        this.columns = columns;
    }

    /**
     * A null question, or one with no lines, is ignored and the previous data stays. lineCount is
     * set before populateGrids so that measure and layout reserve one rowGap per line.
     */
    public void setData(VMQuestionsEntity questionsEntity) {
        if (questionsEntity == null || questionsEntity.lines.isEmpty()) {
            return;
        }

        if (questions != null) {
            questions = null;
        }
        questions = questionsEntity;

        lineCount = questions.lines.size();

        populateGrids();
    }

    /**
     * Removes all children and collected answer grids so the next setData builds them again; the
     * question data and counts remain.
     */
    public void clearGrids() {
        removeAllViews();
        editGrids.clear();
    }
}
