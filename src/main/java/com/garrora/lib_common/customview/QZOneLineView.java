/*
 * A settings-style row: the constructor inflates one layout into this RelativeLayout and keeps
 * references to its label, icon, arrow, notice, divider, right label, root and switch. Each public
 * setter changes one of those children and returns this, so a row can be set up in one chained
 * expression after construction. The switch and the right label share the end of the row:
 * setSwitch shows the switch and hides the right label.
 */
package com.garrora.lib_common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.garrora.lib_common.R;

public class QZOneLineView extends RelativeLayout {


    private TextView tvLabel;
    private ImageView ivIcon;
    private ImageView ivArrow;
    private TextView tvNotice;
    private View divider;
    private TextView tvRightLabel;

    private View root;

    private SwitchButton switchView;

    /**
     * Both shorter constructors forward to the three-argument one, so initViews runs once
     * whichever constructor is used.
     */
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

    private QZOneLineView initViews() {
        // attachToRoot is true, so the layout's children are added to this view and the returned
        // view is this itself; every lookup below searches those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_one_line_view, this, true);
        root = view.findViewById(R.id.root);
        tvLabel = view.findViewById(R.id.tv_label);
        tvRightLabel = view.findViewById(R.id.tv_right_label);
        ivIcon = view.findViewById(R.id.iv_icon);
        ivArrow = view.findViewById(R.id.iv_arrow);
        tvNotice = view.findViewById(R.id.iv_notity);
        divider = view.findViewById(R.id.divider);
        switchView = view.findViewById(R.id.switchButton);
        return this;
    }

    public QZOneLineView setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public QZOneLineView setNoticeVisible(boolean visibile) {
        tvNotice.setVisibility(visibile ? VISIBLE : GONE);
        return this;
    }

    public QZOneLineView setIconVisible(boolean visibile) {
        ivIcon.setVisibility(visibile ? VISIBLE : GONE);
        // Hiding the icon also sets the label's left margin to zero so the text starts at the
        // row's start. Showing the icon again does not restore the margin.
        if (!visibile) {
            ViewGroup.LayoutParams lp = tvLabel.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) lp;
                layoutParams.leftMargin = 0;
            }
        }
        return this;
    }


    public QZOneLineView setTitle(String title) {
        tvLabel.setText(title);
        return this;
    }


    /**
     * Both arguments are applied as given: the int as the icon's image resource and the string as
     * the label text.
     */
    public QZOneLineView setIconAndTitle(int iconId, String resId) {
        ivIcon.setImageResource(iconId);
        tvLabel.setText(resId);
        return this;
    }

    public QZOneLineView setRightLabel(String resId) {
        tvRightLabel.setText(resId);
        return this;
    }

    /**
     * Hides the right label. A later setRightLabel only changes its text, so the label stays
     * hidden after this call.
     */
    public QZOneLineView setSwitch(boolean check, SwitchButton.OnCheckedChangeListener l) {
        switchView.setOnCheckedChangeListener(l);
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(check);
        tvRightLabel.setVisibility(GONE);
        return this;
    }

    /**
     * height is a raw pixel value written into the root's existing layout params. The null check
     * covers a layout whose root id was not found.
     */
    public QZOneLineView setHeight(int height) {
        if (root != null) {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.height = height;
        }
        return this;
    }

    public QZOneLineView setArrowVisible(boolean visible) {
        ivArrow.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Setting the id along with the listener lets one shared listener tell rows apart through
     * getId().
     */
    public QZOneLineView setClickListenerWithId(OnClickListener listener, int id) {
        setOnClickListener(listener);
        setId(id);
        return this;
    }

    public QZOneLineView setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }
}
