/*
 * Vertical label that shows a course's box progress and, when any boxes are unopened, their count;
 * setData fills both lines from the entity and reset hides the count line.
 */
package com.garrora.monkey.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.monkey.R;

/**
 * 长期班宝箱标签：闯关进度和未打开的宝箱数，点击打开宝箱
 */
public class LongCourseLabelView extends LinearLayout {

    private TextView tvInfo;        //闯关进度
    private TextView tvUnreceived;  //未打开的宝箱数

    public LongCourseLabelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_long_course_label, this, true);
        tvInfo = (TextView) findViewById(R.id.tvLongCourseInfo);
        tvUnreceived = (TextView) findViewById(R.id.tvLongCourseUnreceived);
    }

    public void setData(LongCourseInfoEntity courseInfo, OnClickListener listener) {
        // The click listener is set even when there is no box data, so the label stays clickable
        // while empty.
        setOnClickListener(listener);
        LongCourseInfoEntity.BoxBean box = courseInfo == null ? null : courseInfo.getBox();
        // A null entity or a null box clears the progress text and hides the count line.
        if (box == null) {
            tvInfo.setText("");
            reset();
            return;
        }
        if (box.isComplete()) {
            tvInfo.setText(getResources().getString(R.string.box_complete));
        } else {
            // Fills the progress string with the passed station count, the box's station and the
            // box name.
            tvInfo.setText(getResources().getString(R.string.box_progress,
                    box.getStu_pass_station_num(), box.getBox_station(), box.getBoxName()));
        }
        // A null unopened list counts as 0; two unopened boxes show the count line with 2, while 0
        // hides it.
        int unreceived = box.getBox_not_open() == null ? 0 : box.getBox_not_open().size();
        if (unreceived > 0) {
            tvUnreceived.setText(getResources().getString(R.string.box_unreceived, unreceived));
            tvUnreceived.setVisibility(View.VISIBLE);
        } else {
            reset();
        }
    }

    /**
     * 宝箱已打开或已退出登录：去掉未打开宝箱的提示
     */
    public void reset() {
        tvUnreceived.setText("");
        tvUnreceived.setVisibility(View.GONE);
    }
}
