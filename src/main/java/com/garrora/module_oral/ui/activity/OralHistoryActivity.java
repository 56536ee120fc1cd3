/*
 * Hosts two CorrectionHistoryFragment pages in a ViewPagerNoScroll with two OralHistoryTabView
 * tabs, and a title bar that toggles edit mode on the current page. historyIndex sets the starting
 * page and then tracks the selected tab. editing mirrors whether the current fragment was last put
 * into edit mode. The delete icon and the cancel text both call initTitleViews, which flips
 * editing and swaps which of the two controls is visible. Switching tabs while editing calls
 * initTitleViews once more, so the page being left exits edit mode before the pager moves.
 */
package com.garrora.module_oral.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.adapter.FragmentPagerTabAdapter;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.customview.ViewPagerNoScroll;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.OralHistoryTabView;
import com.garrora.module_oral.history.CorrectionHistoryFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/oral/correctionHistoryActivity")
public class OralHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field is package-private rather than private so the injector class in the same package
     * can assign it directly.
     */
    @Autowired(name = "history_index")
    int historyIndex = 0;
    private ViewPagerNoScroll pager;
    private OralHistoryTabView correctTab;
    private OralHistoryTabView practiceTab;
    private List<BaseFragment> pages = new ArrayList<>();
    private FragmentPagerTabAdapter pagerAdapter;
    private TextView cancelText;
    private ImageView deleteIcon;
    /**
     * Changed only in initTitleViews, and only when the current fragment's canLoadMore() is true.
     */
    private boolean editing;

    private void initPages() {
        // The two pages differ only in the argument passed to newInstance. Their order in pages
        // fixes which one is tab 0 and which is tab 1.
        CorrectionHistoryFragment fragment1 = CorrectionHistoryFragment.newInstance(272);
        CorrectionHistoryFragment fragment2 = CorrectionHistoryFragment.newInstance(273);
        pages.add(fragment1);
        pages.add(fragment2);
        pagerAdapter = new FragmentPagerTabAdapter(getSupportFragmentManager(), pager, pages);
        pager.setAdapter(pagerAdapter);
        // Must come after setAdapter, because selectTab reads pagerAdapter's current position.
        selectTab(historyIndex);
    }

    private void selectTab(int index) {
        historyIndex = index;
        // 切换页签时退出编辑状态
        if (editing && index != pagerAdapter.getCurrentPosition()) {
            // Runs before setCurrentItem so that initTitleViews, which works on the adapter's
            // current position, acts on the page being left.
            initTitleViews();
        }
        // Index 0 activates the correction tab; any other index activates the practice tab.
        correctTab.setActive(index == 0);
        practiceTab.setActive(index != 0);
        // The false argument switches pages without the smooth-scroll animation.
        pager.setCurrentItem(index, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_correction_practice_history;
    }

    public void initTitleViews() {
        int currentPosition = pagerAdapter.getCurrentPosition();
        CorrectionHistoryFragment fragment = (CorrectionHistoryFragment)
                pages.get(currentPosition);
        boolean clearFlag = fragment.canLoadMore();
        // When canLoadMore() is false, the title bar is reset to show the delete icon and editing
        // is left unchanged.
        if (!clearFlag) {
            cancelText.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            return;
        }
        // Each call that gets past the check flips editing. A delete tap turns it on and shows
        // cancel; a cancel tap turns it off and shows delete again.
        editing = !editing;
        if (editing) {
            cancelText.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
        } else {
            cancelText.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
        }
        // The fragment is told the new mode only after the title controls have been swapped.
        fragment.setEditMode(editing);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pager = findViewById(R.id.vp_content);
        correctTab = findViewById(R.id.tvCorrect);
        practiceTab = findViewById(R.id.tvPractice);
        cancelText = findViewById(R.id.tvCancel);
        deleteIcon = findViewById(R.id.ivAshcan);
        findViewById(R.id.ivTitleBack).setOnClickListener(this);
        practiceTab.setOnClickListener(this);
        correctTab.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // initPages needs the pager and both tabs bound first, because it sets the adapter and
        // selects a tab.
        initPages();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.ivTitleBack) {
            finish();
        } else if (resId == R.id.tvCorrect) {
            selectTab(0);
        } else if (resId == R.id.tvPractice) {
            selectTab(1);
        } else if (resId == R.id.tvCancel) {
            initTitleViews();
        } else if (resId == R.id.ivAshcan) {
            // The delete tap is tracked with a label for the current tab, check_history for index
            // 0 and practice_history otherwise, and then edit mode is toggled.
            TrackUtils.trackButtonClick("check_and_practice_history",
                    historyIndex == 0 ? "check_history" : "practice_history", "delete");
            initTitleViews();
        }
        // Runs for every click, including the back click after finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
