/*
 * A four-tab time filter for the wrong-question list. It inflates its layout into itself and
 * routes every tab click to onClick. onClick marks the tapped tab selected, clears the other three
 * and reports a number from 0 to 3 through the callback given to setChooseCallback. Each tab's
 * selection state is kept in its tag, which setTabSelected writes and onClick reads to ignore taps
 * on the tab that is already selected. Until a callback is set, or while OralQuestionHelper
 * reports no network, a tap changes nothing and is only tracked.
 */
package com.garrora.module_oral.customview.wrong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.module_oral.R;
import com.garrora.module_oral.util.OralQuestionHelper;

public class WrongQuestionChooseTimeView extends LinearLayout implements View.OnClickListener {

    private TextView allShootTab;
    private TextView weekShootTab;
    private TextView monthShootTab;
    private TextView termShootTab;
    /**
     * Receives the chosen time type. It stays null until setChooseCallback is called, and onClick
     * ignores every tap while it is null.
     */
    private TimeChooseCallback chooseListener;

    public WrongQuestionChooseTimeView(Context context) {
        super(context);
        initViews();
    }

    public WrongQuestionChooseTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WrongQuestionChooseTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor calls this. Inflating with this as the root attaches the layout's children
     * to this LinearLayout, so findViewById on the returned view finds the four tabs. All four
     * tabs share this view as their listener, so onClick tells them apart by object identity.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oral_wrong_qeustion_time_filter,this);
        allShootTab = view.findViewById(R.id.tv_all_shoot);
        weekShootTab = view.findViewById(R.id.tv_this_week_shoot);
        monthShootTab = view.findViewById(R.id.tv_this_month_shoot);
        termShootTab = view.findViewById(R.id.tv_this_term_shoot);
        allShootTab.setOnClickListener(this);
        weekShootTab.setOnClickListener(this);
        monthShootTab.setOnClickListener(this);
        termShootTab.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every early return calls the click-tracking helper before leaving, so a tap is recorded
        // even when it changes nothing.
        if (chooseListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // With no network, the tabs and the callback are left untouched.
        if(!OralQuestionHelper.checkNetworkAvailable()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // a tab that is already selected carries Boolean.TRUE as its tag
        if(view.getTag()!=null&&(Boolean)view.getTag()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }


        // Only one tab is selected at a time: each branch selects exactly one tab, clears the
        // other three, then reports that tab's index. For example, tapping the week tab gives
        // onTimeSelected(1). A view that matches none of the four only reaches the tracking call.
        if (view == allShootTab) {
            setTabSelected(allShootTab, true);
            setTabSelected(weekShootTab, false);
            setTabSelected(monthShootTab, false);
            setTabSelected(termShootTab, false);
            chooseListener.onTimeSelected(0);
        } else if (view == weekShootTab) {
            setTabSelected(allShootTab, false);
            setTabSelected(weekShootTab, true);
            setTabSelected(monthShootTab, false);
            setTabSelected(termShootTab, false);
            chooseListener.onTimeSelected(1);
        } else if (view == monthShootTab) {
            setTabSelected(allShootTab, false);
            setTabSelected(weekShootTab, false);
            setTabSelected(monthShootTab, true);
            setTabSelected(termShootTab, false);
            chooseListener.onTimeSelected(2);
        } else if (view == termShootTab) {
            setTabSelected(allShootTab, false);
            setTabSelected(weekShootTab, false);
            setTabSelected(monthShootTab, false);
            setTabSelected(termShootTab, true);
            chooseListener.onTimeSelected(3);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Replaces any earlier callback. Passing null turns every later tap into a tracked no-op.
     */
    public void setChooseCallback(TimeChooseCallback callback) {
        this.chooseListener = callback;
    }

    /**
     * timeType is 0 for the all tab, 1 for week, 2 for month and 3 for term, as passed by onClick.
     */
    public interface TimeChooseCallback {
        void onTimeSelected(int timeType);
    }

    /**
     * Changes text color, left drawable and fake bold together, then stores the Boolean tag that
     * onClick checks. A tab that has never passed through here has a null tag, so its first tap
     * counts as unselected.
     */
    private void setTabSelected(TextView tab, boolean selected) {
        tab.setTextColor(getContext().getResources().getColor(selected ? R.color.color_333 : R.color.color_666));
        tab.setCompoundDrawablesWithIntrinsicBounds(selected ? R.drawable.oral_wrong_filter_time_checked : R.drawable.oral_wrong_filter_time_uncheck, 0, 0, 0);
        tab.getPaint().setFakeBoldText(selected);
        tab.setTag(selected);
    }
}
