/*
 * Hosts two wrong-question tabs in a pager: a shoot fragment at index 0 and a practice fragment at
 * index 1. It drives a shared title and bottom bar for checking, deleting and printing items.
 * currentTab tracks the fragment on screen, and every button delegates to it, so setupTabs must
 * set it before any click arrives. refreshUi, setBottomBarShown and updateDeleteVisibility are
 * public so the buttons can be updated from outside. Tab changes also arrive over the event bus,
 * which is registered in initData and unregistered in onDestroy.
 */
package com.garrora.module_oral.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.eventbus.events.UpdateWrongQuestionEvent;
import com.garrora.lib_common.adapter.FragmentPagerTabAdapter;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.customview.CustomViewPager;
import com.garrora.lib_common.customview.ViewPagerNoScroll;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.history.WrongPracticeFragment;
import com.garrora.module_oral.history.BaseWrongPracticeFragment;
import com.garrora.module_oral.history.WrongQuestionShootFragment;
import com.garrora.module_oral.customview.OralHistoryTabView;
import com.garrora.module_oral.util.OralQuestionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/oral/wrongQuestionBookActivity")
public class WrongQuestionBookActivity extends BaseActivity {

    /**
     * Used directly as an index into tabs, so only 0 and 1 are valid. Any other value throws
     * IndexOutOfBoundsException in setupTabs.
     */
    @Autowired(name = "key_wrong_book_index")
    int wrongBookIndex = 0;


    private ViewPagerNoScroll viewPager;
    private OralHistoryTabView correctTab;
    private OralHistoryTabView practiceTab;
    private View deleteView;
    private View cancelDeleteView;
    private View bottomBar;
    private TextView checkAllView;
    private TextView questionSumView;

    /**
     * The order is fixed: index 0 is the shoot fragment and index 1 the practice fragment,
     * matching correctTab and practiceTab.
     */
    private List<BaseFragment> tabs = new ArrayList<>();
    /**
     * Both fragments are cast to this type when assigned, so each must extend it or the cast
     * throws.
     */
    private BaseWrongPracticeFragment currentTab;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_wrong_question_book;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        viewPager = (ViewPagerNoScroll) findViewById(R.id.vp_content);
        correctTab = (OralHistoryTabView) findViewById(R.id.tv_correct);
        practiceTab = (OralHistoryTabView) findViewById(R.id.tv_practice);
        deleteView = findViewById(R.id.iv_delete);
        cancelDeleteView = findViewById(R.id.tv_cancel_delete);
        bottomBar = findViewById(R.id.fl_bottom_bar);
        checkAllView = (TextView) findViewById(R.id.tv_check_all);
        questionSumView = (TextView) findViewById(R.id.tv_question_sum);
        // The sum button starts disabled and dimmed, and stays that way until
        // updateQuestionSumButton receives a positive count.
        questionSumView.setEnabled(false);
        questionSumView.setAlpha(0.3f);
        deleteView.setOnClickListener(this);
        cancelDeleteView.setOnClickListener(this);
        practiceTab.setOnClickListener(this);
        correctTab.setOnClickListener(this);
        checkAllView.setOnClickListener(this);
        questionSumView.setOnClickListener(this);

        setupTabs();

    }

    /**
     * Does nothing when the current tab reports no practice questions.
     */
    private void checkAll() {
        if (!currentTab.hasPracticeQuestions()) {
            return;
        }
        currentTab.registerCurrentListener();
    }

    private void setupTabs() {
        WrongQuestionShootFragment correctFragment = WrongQuestionShootFragment.newInstance();
        WrongPracticeFragment practiceFragment = WrongPracticeFragment.newInstance();
        tabs.add(correctFragment);
        tabs.add(practiceFragment);
        viewPager.setAdapter(new FragmentPagerTabAdapter(getSupportFragmentManager(), viewPager, tabs));
        // Must be set before selectTab runs, because initTitleViews and refreshButtons both read
        // currentTab.
        currentTab = (BaseWrongPracticeFragment) tabs.get(wrongBookIndex);
        selectTab(wrongBookIndex);
        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Together with setupTabs, this is the only place currentTab changes. selectTab
                // never assigns it.
                currentTab = (BaseWrongPracticeFragment) tabs.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The confirm action checks the network again and stops when it is unavailable. Otherwise it
     * calls attachCurrentHelper on the current tab. Cancel only closes the dialog.
     */
    private void showDeleteDialog() {

        CustomDialog dialog = DialogHelper.createConfirmDialog(appContext, "", "确定删除吗", "", "取消", "确定", false, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!OralQuestionHelper.checkNetworkAvailable()) {
                    return;
                }
                currentTab.attachCurrentHelper();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // Cancel and touch-outside behaviour are set after show, so they apply to the visible
        // dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleMargin(32, 32);
        dialog.setCancelTextColor(getResources().getColor(R.color.theme_color));
    }

    /**
     * When the current tab has practice questions, it calls deleteCurrent(false), and
     * updateBottomBar(false) hides the bar and resets the check icon and sum button. selectTab
     * calls this before changing pages, so the outgoing tab's editing state is cleared first.
     */
    public void initTitleViews() {
        if (!currentTab.hasPracticeQuestions()) {
            return;
        }
        currentTab.deleteCurrent(false);
        updateBottomBar(false);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // SensorsData click tracking has to run on every exit path, which is why the offline early
        // return below also calls it.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            handleBack();
        } else if (id == R.id.iv_delete
                || id == R.id.tv_cancel_delete) {
            // Delete and cancel share this branch. The flag is the negation of
            // hasPracticeQuestions: with questions present it is false, so deleteCurrent(false)
            // runs and the bar is hidden with the delete icon shown.
            boolean isCurrentCorrectTab = !currentTab.hasPracticeQuestions();
            currentTab.deleteCurrent(isCurrentCorrectTab);
            updateBottomBar(isCurrentCorrectTab);

        } else if (id == R.id.tv_correct) {
            // The two tab branches run in opposite orders. The correct tab is selected before
            // applyPrintMode(true), while applyPrintMode(false) runs before the practice tab is
            // selected. applyPrintMode always acts on whatever currentTab is at that moment.
            selectTab(0);
            applyPrintMode(true);
        } else if (id == R.id.tv_practice) {
            applyPrintMode(false);
            selectTab(1);
        } else if (id == R.id.tv_check_all) {
            checkAll();

        } else if (id == R.id.tv_question_sum) {

            if (!OralQuestionHelper.checkNetworkAvailable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // When canLoadMore is true, detachCurrentHelper runs directly. Otherwise the user must
            // confirm in the dialog first.
            if (currentTab.canLoadMore()) {
                currentTab.detachCurrentHelper();
            } else {
                showDeleteDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Affects only the shoot fragment, and only while it is offline or locked. It starts the wave
     * animation when canPrint is true and stops it when false.
     */
    public void applyPrintMode(boolean canPrint) {
        boolean shootMode = currentTab instanceof WrongQuestionShootFragment;
        if (shootMode && currentTab.isOfflineOrLocked()) {
            if (canPrint) {
                ((WrongQuestionShootFragment) currentTab).startWaveAnimation();
            } else {
                ((WrongQuestionShootFragment) currentTab).stopWaveAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Finishes the activity unless the practice fragment is showing its inner list, which is the
     * case when isNotModuleTab is false. In that case back returns the fragment to its knowledge
     * tab.
     */
    private void handleBack() {
        boolean isListShowing = currentTab instanceof WrongPracticeFragment && !((WrongPracticeFragment) currentTab).isNotModuleTab();
        if (!isListShowing) {
            finish();
        } else {
            ((WrongPracticeFragment) currentTab).returnToKnowledgeTab();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and passes the event's index straight to selectTab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateWrongQuestionEvent event) {
        int index = event.getIndex();
        selectTab(index);
    }

    public void refreshButtons() {
        // Both delete controls are hidden while the tab is offline or locked. Otherwise the
        // non-list state is shown: the delete icon without the cancel button.
        boolean showDeleteView = !currentTab.isOfflineOrLocked();
        updateDeleteVisibility(showDeleteView, false);
    }

    /**
     * When shown, exactly one of the delete and cancel controls is visible, chosen by
     * isShowingList. Otherwise both are hidden.
     */
    public void updateDeleteVisibility(boolean showDeleteView, boolean isShowingList) {
        if (showDeleteView) {
            deleteView.setVisibility(isShowingList ? View.GONE : View.VISIBLE);
            cancelDeleteView.setVisibility(isShowingList ? View.VISIBLE : View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            cancelDeleteView.setVisibility(View.GONE);
        }
    }

    private void selectTab(int i) {
        initTitleViews();
        correctTab.setActive(i == 0);
        practiceTab.setActive(i != 0);
        viewPager.setCurrentItem(i, false);

        refreshButtons();

    }

    public void refreshUi(boolean isShowingList, int checkedNumber, int totalNumber) {
        // The same flag is passed as isOffline to the icon and as canPrint to the sum button.
        setCheckAllIcon(checkedNumber, isShowingList);
        updateQuestionSumButton(isShowingList, totalNumber);
    }

    public void setBottomBarShown(boolean isShow) {
        updateBottomBar(isShow);
    }

    public void setCheckAllIcon(int isCheck, boolean isOffline) {

        // Only isCheck == 1 selects the checked icon state.
        int resId = OralQuestionHelper.getWrongQuestionIconByState(isCheck == 1, isOffline);
        checkAllView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * @param itemCount ，背景也会变颜色
     */
    private void updateQuestionSumButton(boolean canPrint, int itemCount) {
        String text;
        // Example: itemCount 3 with canPrint true gives the print-count string with "3", enabled
        // at full opacity. itemCount 0 gives the plain label, disabled at 0.3 alpha. The
        // background depends only on canPrint.
        if (itemCount > 0) {
            text = appContext.getString(canPrint ? R.string.oral_wrong_print_count : R.string.oral_wrong_delete_count, String.valueOf(itemCount));
            questionSumView.setEnabled(true);
            questionSumView.setAlpha(1f);
        } else {
            text = canPrint ? "打印" : "删除";

            questionSumView.setEnabled(false);
            questionSumView.setAlpha(0.3f);
        }
        questionSumView.setText(text);
        questionSumView.setBackgroundResource(canPrint ? R.drawable.common_confirm_bg : R.drawable.oral_bg_shape_red);
    }

    /**
     * @param isHasItem 更新编辑按钮 和 数量与上传 的显示与隐藏
     */
    private void updateBottomBar(boolean isHasItem) {
        // True shows the cancel control and the bottom bar and hides delete. False does the
        // reverse and also resets the icon and sum button to the unchecked, zero-count delete
        // state.
        deleteView.setVisibility(isHasItem ? View.GONE : View.VISIBLE);
        cancelDeleteView.setVisibility(isHasItem ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(isHasItem ? View.VISIBLE : View.GONE);

        if (!isHasItem) {
            setCheckAllIcon(0, false);
            updateQuestionSumButton(false, 0);
        }
    }
}
