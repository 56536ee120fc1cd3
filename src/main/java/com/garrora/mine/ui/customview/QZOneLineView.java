/*
 * Builds one row by inflating a layout into this RelativeLayout and caching its child views:
 * label, right label, icon, arrow, notifyView and divider. Callers set up the row through setters
 * that each return this, so the calls can be chained. Every setter reads the cached children,
 * which the constructor fills before any setter can run.
 */
package com.garrora.mine.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.mine.R;

public class QZOneLineView extends RelativeLayout {
    private TextView titleView;
    private TextView rightLabelView;
    private ImageView iconView;
    private ImageView arrowView;
    private ImageView notifyView;
    private View dividerView;

    public QZOneLineView(Context context) {
        this(context, null);
    }

    public QZOneLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QZOneLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The one- and two-argument constructors both delegate to the three-argument one, so this runs
     * once per instance. With attachToRoot true, inflate returns this view itself, and the lookups
     * search the children it just added.
     */
    private QZOneLineView initViews() {
        View  view = LayoutInflater.from( getContext() ).inflate(R.layout.mine_one_line_view, this , true);
        titleView= view.findViewById( R.id.tv_label );
        rightLabelView = view.findViewById( R.id.tv_right_label );
        iconView = view.findViewById( R.id.iv_icon );
        arrowView = view.findViewById( R.id.iv_arrow );
        notifyView = view.findViewById( R.id.iv_notity );
        dividerView = view.findViewById( R.id.divider );
        return this;
    }


    /**
     * 设置图标及标题
     *
     * @param iconId 图标.
     * @param label  标题.
     * @return 当前View对象.
     */
    public QZOneLineView setIconAndTitle(int iconId, String label) {
        iconView.setImageResource(iconId);
        titleView.setText(label);
        return this;
    }

    /**
     * 设置id及点击事件
     * @param onClickListener 点击事件
     * @param id ID
     */
    public QZOneLineView setOnClickListenerWithId(OnClickListener onClickListener, int id) {
        // The listener receives this row, so a shared listener can tell rows apart by calling
        // getId() on it; the id replaces any id set from XML.
        setOnClickListener(onClickListener);
        setId(id);
        return this;
    }


    /**
     * 设置左侧label.
     * @param label left label.
     * @return 当前View对象.
     */
    public QZOneLineView setTitle(String label) {
        titleView.setText(label);
        return this;
    }

    /**
     * 设置是否显示分隔符.
     * @param visible 是否显示分隔符.
     * @return 当前View对象.
     */
    public QZOneLineView setDividerVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the divider's space in the layout.
        dividerView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置右侧label.
     *
     * @param label right label.
     * @return 当前View对象.
     */
    public QZOneLineView setRightLabel(String label) {
        rightLabelView.setText(label);
        return this;
    }

    /**
     * 设置是否显示箭头.
     *
     * @param visible 是否显示箭头.
     * @return 当前View对象.
     */
    public QZOneLineView setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置左侧icon是否展示，隐藏时标题左边距置为0
     */
    public QZOneLineView setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
        // Only the hide path edits the margin, and only when the title's layout params support
        // margins; showing the icon again leaves the title margin as it is.
        if (!visible && (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) titleView.getLayoutParams();
            lp.leftMargin = 0;
        }
        return this;
    }

}
