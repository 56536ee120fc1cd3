/*
 * Stacks the arithmetic display, an editable grid layer and two pen canvases (a sketch pad and a
 * drawing board), and routes every touch itself by intercepting all events. On a finger down,
 * findGridAt checks the edit grids' stored rects. A hit on a grid's refresh icon resets that grid
 * and its entity; a hit elsewhere on a grid starts a board stroke and reports the grid; a miss
 * starts a sketch stroke. Moves and the final up extend and close whichever stroke began, then
 * that canvas redraws. Question data, layout preparation and column counts go to the display and
 * edit layers together.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.doodle.PenPoint;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：竖式管理布局，包含竖式、编辑层以及草稿和板演画布
 */
public class VMManagerLayout extends FrameLayout {

    /**
     * Both layers and both canvases are looked up once in initViews from the inflated layout.
     */
    private VerticalMathLayout       mathLayout;
    private VerticalMathEditLayout   editLayout;
    private VMPView sketchView;         //草稿区
    public VMPView drawingView;        //板演画布

    /**
     * Chosen on each down event: true when the finger landed outside every grid. It is kept for
     * the following moves and up, so a whole stroke goes to one canvas.
     */
    private boolean                  sketchMode;//是否在草稿区绘制
    /**
     * Set through setOnSignedListener, and every callback checks it for null first.
     */
    public  OnSignedListener         listener;
    /**
     * 描述：当前编辑的格子
     */
    private VMQLGridsEntity vmqgCopyEntity;

    /**
     * 描述：触摸格子右下角刷新键
     */
    private boolean touchedCopy;

    /**
     * Callbacks come only from onTouchEvent. onGridCleared fires on a refresh-icon hit,
     * onGridRejected then onGridSelected fire when any other part of a grid is pressed, and
     * onDrawFinished fires when a board stroke ends.
     */
    public interface OnSignedListener {
        void onGridSelected(VerticalEditItem view, VMQLGridsEntity gridsEntity);
        void onGridRejected();
        void onDrawFinished();
        void onGridCleared();
    }

    public VMManagerLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VMManagerLayout(Context context, AttributeSet attrs) { super(context, attrs); initViews(context); }

    public VMManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // 布局填充器
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated children directly under this layout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.oral_verticalmath_manager, this, true);
        // 竖式主体
        mathLayout = findViewById(R.id.verticalMathLayout);
        editLayout = findViewById(R.id.verticalMathEditLayout);
        // 草稿画笔
        sketchView = findViewById(R.id.sketchVMPView);
        // 板演画笔
        drawingView = findViewById(R.id.drawingBoardView);
        // Equal max and min widths give both canvases a constant stroke width, and the two pen
        // colours tell sketch ink from board ink.
        sketchView.setMaxWidth(4f);
        sketchView.setMinWidth(4f);
        sketchView.setPenColor(Color.parseColor("#666666"));
        drawingView.setMaxWidth(4f);
        drawingView.setMinWidth(4f);
        drawingView.setPenColor(Color.parseColor("#000000"));
    }

    /**
     * description：清除画笔信息
     */
    public void clearBoards() {
        sketchView.clear();
        drawingView.clear();
    }

    public void resetGrids() {
        mathLayout.clearViews();
        editLayout.clearGrids();
    }

    /**
     * description：获得轨迹点
     *
     * @return float[][]
     */
    public float[][] getAdaptivePointsArray() { return drawingView.getAdaptivePointsArray(); }

    /**
     * description：获得编辑元素
     * @return List<View>
     */
    public List<View> getEditGrids() { return editLayout.getEditGrids(); }

    /**
     * description：板演点
     */
    public int[][] getPointsArray() { return drawingView.getPointsArray(); }

    /**
     * description：
     * ## 核心触摸事件，区分画笔及编辑布局
     * @param event MotionEvent
     * @return boolean
     */
    @SuppressLint ("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        View touchedView = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Asks the ancestors not to intercept, so a scrolling parent cannot take the
                // gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true); // 让父控件不拦截事件
                LogUtils.logVerbose("VMManagerLayout", "onTouchEvent ACTION_DOWN  eventX=" + x + "  eventY=" + y);
                // 查找触摸到的格子
                touchedView = findGridAt(x, y);
                LogUtils.logVerbose("VMManagerLayout", "onTouchEvent 计算出触摸的格子");
                if (touchedView != null) {// 点击到格子上
                    sketchMode = false;
                    vmqgCopyEntity = (VMQLGridsEntity) touchedView.getTag();
                    // 获得刷新键区域
                    Rect refreshImgRect = ((VerticalEditItem) touchedView).getIconRect(getTop());
                    // 若触摸右下角刷新区域
                    if (refreshImgRect.contains((int) x, (int) y)) {
                        LogUtils.logVerbose("VMManagerLayout", "vmqgCopyEntity=" + vmqgCopyEntity);
                        ((VerticalEditItem) touchedView).reset();

                        // The entity is cleared along with the view, so the data matches the
                        // emptied grid. touchedCopy then makes the rest of this gesture draw
                        // nothing.
                        vmqgCopyEntity.status = 0;
                        vmqgCopyEntity.recognition = "";
                        vmqgCopyEntity.trail = "";
                        touchedCopy = true;
                        if (listener != null) {listener.onGridCleared();}
                    } else {// 未点击到右下角刷新
                        touchedCopy = false;
                        ((VerticalEditItem) touchedView).setBackgroundResource(R.drawable.oral_vertical_math_shape_line_dash_red);
                        LogUtils.logVerbose("VMManagerLayout", "onTouchEvent 不是触摸在刷新上");
                        // This callback fires before onGridSelected below, on the same down event.
                        if (listener != null) {listener.onGridRejected();}
                    }
                } else {//点击的是空白区域，在草稿区绘制
                    // A miss leaves vmqgCopyEntity holding the last grid touched.
                    sketchMode = true;
                    touchedCopy = false;
                }
                if (touchedCopy) {
                    return true;
                }
                // The down point opens a new stroke on the chosen canvas: cachedPoints is emptied,
                // the last point is set, and a one-point segment is drawn.
                if (!sketchMode) {
                    drawingView.cachedPoints.clear();
                    drawingView.lastX = x;
                    drawingView.lastY = y;
                    drawingView.currentStroke.add(new PenPoint(x, y));
                    drawingView.drawSegment(drawingView.buildSegment(x, y));
                    if (listener != null) {
                        // touchedView is non-null here, because this path is only taken after a
                        // grid hit.
                        listener.onGridSelected((VerticalEditItem) touchedView, vmqgCopyEntity);
                    }
                } else {// 使用sketchMode进行区分
                    sketchView.cachedPoints.clear();
                    sketchView.lastX = x;
                    sketchView.lastY = y;
                    sketchView.currentStroke.add(new PenPoint(x, y));
                    sketchView.drawSegment(sketchView.buildSegment(x, y));
                }
            // There is no break above, so a down event also runs these move steps and adds its
            // point to currentStroke a second time.
            case MotionEvent.ACTION_MOVE:
                LogUtils.logVerbose("VMManagerLayout", "onTouchEvent ACTION_MOVE");
                // Once the refresh icon was hit, moves and the up are consumed without drawing.
                if (touchedCopy) { return true; }
                if (!sketchMode) {
                    drawingView.moveTo(x, y);
                    drawingView.drawSegment(drawingView.buildSegment(x, y));
                    drawingView.currentStroke.add(new PenPoint(x, y));
                } else {
                    sketchView.moveTo(x, y);
                    sketchView.drawSegment(sketchView.buildSegment(x, y));
                    sketchView.currentStroke.add(new PenPoint(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedCopy) { return true; }// 触摸在刷新键上时不绘制
                getParent().requestDisallowInterceptTouchEvent(true);
                LogUtils.logVerbose("VMManagerLayout", "onTouchEvent ACTION_UP");
                if (!sketchMode) {
                    drawingView.moveTo(x, y);
                    drawingView.drawSegment(drawingView.buildSegment(x, y));
                    // The stroke is copied before currentStroke is cleared, so the stored stroke
                    // keeps its points.
                    drawingView.strokes.add(new ArrayList<>(drawingView.currentStroke));
                    drawingView.currentStroke.clear();
                    if (listener != null) {
                        listener.onDrawFinished();
                    }
                } else {
                    sketchView.moveTo(x, y);
                    sketchView.drawSegment(sketchView.buildSegment(x, y));
                    sketchView.strokes.add(new ArrayList<>(sketchView.currentStroke));
                    sketchView.currentStroke.clear();
                }
                break;
            // Other actions, such as cancel, return false without redrawing.
            default:
                return false;
        }
        // Only the canvas that received the stroke is redrawn.
        if (!sketchMode) {
            drawingView.redraw();
        } else {
            sketchView.redraw();
        }
        return true;
    }

    /**
     * Returning true hands every gesture to onTouchEvent, so the edit grids never receive touches
     * themselves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) { return true; }

    private View findGridAt(float x, float y) {
        List<View> grids = editLayout.getEditGrids();
        // Grids are checked in list order, and the first rect containing the point wins.
        if (grids.isEmpty()) { return null; }
        for (View grid : grids) {
            VMQLGridsEntity entity = (VMQLGridsEntity) grid.getTag();
            if (entity != null && entity.rect != null) {
                if (entity.rect.contains((int) x, (int) y)) {
                    return grid;
                }
            } else {
                // A grid without a tag or rect ends the search, so later grids are not checked and
                // null is returned.
                break;
            }
        }
        return null;
    }

    /** 描述：数据配置 */
    public void setData(VMQuestionsEntity data) {
        // Both layers get the same question, so the edit grids line up with the display.
        mathLayout.setData(data);
        editLayout.setData(data);
    }

    public void setOnSignedListener(OnSignedListener listener) { this.listener = listener; }

    /** 描述：数据设置 */
    public void prepareData(VMQuestionsEntity data) {
        mathLayout.prepareLayoutMetrics(data);
        editLayout.prepareLayout(data);
    }

    /** 描述：列数设置 */
    public void setColumns(int columns) {
        mathLayout.setColumns(columns);
        editLayout.setColumns(columns);
    }

    /** 描述：板演画布结束绘制 */
    public void finishDrawing() { drawingView.finish(); }
}
