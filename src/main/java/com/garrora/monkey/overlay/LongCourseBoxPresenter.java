/*
 * Manages a long-course treasure-box label under an anchor view in a fragment's container. The
 * label is created on the first showLabel and reused afterwards, each call rebinding the latest
 * course info and a shared click listener. A click opens the treasure-box web page only when there
 * are unopened boxes and the user is a logged-in long-course user; otherwise it shows a toast. The
 * presenter can also show and hide a separate content view.
 */
package com.garrora.monkey.overlay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.base.FragmentClickHelper;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.monkey.R;
import com.garrora.monkey.ui.customview.LongCourseLabelView;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;

public class LongCourseBoxPresenter extends FragmentClickHelper {

    private View contentView;
    private RelativeLayout parentLayout; //父view
    private View anchorView; //锚点
    private LongCourseLabelView labelView;
    private LongCourseInfoEntity courseInfo;

    private View.OnClickListener openBoxListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // All four conditions must hold: course info exists, its unopened-box list is
            // non-empty, a user is logged in, and that user is a long-course user.
            if ((courseInfo != null && courseInfo.getBox().getBox_not_open() != null
                    && courseInfo.getBox().getBox_not_open().size() > 0) && UserUtils.getUserInfo() != null
                    && UserUtils.isLongCourseUser()) {
                Bundle bundle = new Bundle();
                // The student id is written onto the box before serialization, so the page
                // receives it in the "data" JSON.
                courseInfo.getBox().setStu_id(UserUtils.getUserInfo().getWx_id());
                bundle.putString("data", CommonUtils.toJson(courseInfo));
                WebRouter.openWebPage(getActivity(), "", AppUtils.buildUrl(WebRouter.treasureBoxUrl), bundle, 276, true, true);
                // The label is reset after opening the page.
                if (labelView != null)
                    labelView.reset();
            } else {
                showToast("不能打开宝箱");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public LongCourseBoxPresenter(BaseFragment context) {
        super(context);
        initViews();
    }

    private void initViews() {
        contentView = findView(R.id.user_content);
        parentLayout = (RelativeLayout) findView(R.id.container);
        anchorView = findView(R.id.mine_parent_space);

    }

    /**
     * Hides the label without removing it, so a later showLabel reuses the same view.
     */
    public void hideLabel() {
        if (labelView != null) {
            labelView.setVisibility(View.GONE);
            labelView.reset();
        }
    }

    public void hideContent() {
        // Visibility changes only when it differs from the target state.
        if (contentView != null && contentView.getVisibility() == View.VISIBLE)
            contentView.setVisibility(View.GONE);
    }

    public void showContent() {
        if (contentView != null && contentView.getVisibility() != View.VISIBLE)
            contentView.setVisibility(View.VISIBLE);
    }

    public void showLabel(LongCourseInfoEntity courseInfo) {
        // Stored before binding, so the click listener always reads the latest info.
        this.courseInfo = courseInfo;
        if (labelView != null) {
            labelView.setData(courseInfo, openBoxListener);
            if (labelView.getVisibility() != View.VISIBLE)
                labelView.setVisibility(View.VISIBLE);
        } else {
            labelView = new LongCourseLabelView(getContext());
            labelView.setData(courseInfo, openBoxListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Placed horizontally centered below the anchor view, so the anchor must have an id.
            lp.addRule(RelativeLayout.BELOW, anchorView.getId());
            parentLayout.addView(labelView, lp);
        }
    }
}
