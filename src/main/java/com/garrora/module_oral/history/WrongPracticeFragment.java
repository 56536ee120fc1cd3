/*
 * Shows wrong questions under three tab codes: 1 lists knowledge units, 2 groups by time (the
 * default) and 3 shows the questions of one chosen module. Each code has its own list adapter
 * wrapped in a HeaderAdapter, and switching tabs swaps the RecyclerView adapter and restores that
 * tab's saved scroll position. The presenter loads and groups the data and calls back through the
 * WrongPracticeView methods, which hand results to the matching adapter. The host activity's edit,
 * delete and print commands go to whichever adapter belongs to currentTab.
 */
package com.garrora.module_oral.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.OralBookRouter;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.OralHistoryTabView;
import com.garrora.module_oral.entity.WrongPracticeEntity;
import com.garrora.module_oral.entity.WrongPracticeModuleEntity;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.adapter.BaseListAdapter;
import com.garrora.module_oral.adapter.WrongPracticeBookAdapter;
import com.garrora.module_oral.adapter.WrongPracticeTimeAdapter;
import com.garrora.module_oral.adapter.WrongPracticeUnitAdapter;
import com.garrora.module_oral.practice2.WrongPracticeView;
import com.garrora.module_oral.presenter.WrongPracticePresenter;
import com.garrora.module_oral.ui.activity.WrongQuestionBookActivity;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.module_refresh.PtrClassicFrameLayout;
import com.garrora.module_refresh.adapter.HeaderAdapter;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;

import java.util.List;

public class WrongPracticeFragment extends BaseWrongPracticeFragment<WrongPracticePresenter>
        implements WrongPracticeView, WrongPracticeTimeAdapter.WrongPracticeCallback,
        WrongPracticeBookAdapter.WrongPracticeListener {

    private WrongPracticeTimeAdapter timeHelper;
    private WrongPracticeBookAdapter knowledgeHelper;
    private WrongPracticeUnitAdapter moduleHelper;
    private HeaderAdapter timeAdapter;
    private HeaderAdapter knowledgeAdapter;
    private HeaderAdapter moduleAdapter;
    private TextView typeText;
    private PopupWindow timePopup;
    private OralHistoryTabView timeTab;
    private OralHistoryTabView knowledgeTab;
    private TextView printText;
    private View arrowView;
    private View noDataView;
    private View filterBar;
    private TextView moduleNameText;
    private TextView questionCountText;
    private LinearLayoutManager layoutManager;
    /**
     * Tab code: 1 is the knowledge unit list, 2 is the time list and 3 is module detail; every
     * branch on this field uses these three values.
     */
    private int currentTab = 2;
    /**
     * Shared by both tab buttons: the first tab switch after this is true loads data, and later
     * switches reuse what the adapter already holds.
     */
    private boolean firstLoad = true;
    /**
     * Set once a module is opened, so pressing the knowledge tab goes back to module detail (3)
     * and not to the unit list (1).
     */
    private boolean moduleSelected = false;
    /**
     * Set when the empty state invites the user to practise, which changes what onRetry does.
     */
    private boolean noPractice = false;
    /**
     * For each tab, the *ScrollOffset field stores the adapter position of the first attached
     * child and *ScrollTop stores that child's pixel top; restoreScroll receives them in the order
     * (position, pixel offset).
     */
    private int knowledgeScrollTop;
    private int knowledgeScrollOffset;
    private int timeScrollTop;
    private int timeScrollOffset;
    private int moduleScrollTop;
    private int moduleScrollOffset;

    public static WrongPracticeFragment newInstance() {
        WrongPracticeFragment fragment = new WrongPracticeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Needs all three list adapters to exist already, which initView ensures. Only the module
     * adapter gets the header holding the module name and question count.
     */
    private void setupViews() {
        timeAdapter = new HeaderAdapter(timeHelper);
        timeHelper.setNotifyListener(timeAdapter);
        knowledgeAdapter = new HeaderAdapter(knowledgeHelper);
        moduleAdapter = new HeaderAdapter(moduleHelper);
        View header = View.inflate(this.context, R.layout.oral_wrong_unit_header, null);
        moduleNameText = header.findViewById(R.id.tv_module_name);
        questionCountText = header.findViewById(R.id.tv_question_count);
        moduleAdapter.addHeaderView(header);
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(timeAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Pull-to-refresh is off and only load-more is on; an empty no-more text hides the
        // end-of-list label.
        refreshLayout.setEnabled(false);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setNomoreText("");
        // Turning off change animations stops item updates, such as a checkbox toggling, from
        // cross-fading.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Load-more always passes pullUp=true, so the current tab's next page is requested.
        refreshLayout.setOnLoadMoreListener(() -> loadCurrentTab(true));
    }

    /**
     * Both tab codes 1 and 3 highlight the knowledge tab, and only tab 2 shows the time filter
     * label and arrow. For example, switchTab(3) makes knowledgeTab active, hides the filter,
     * attaches moduleAdapter and restores the module scroll pair.
     */
    private void switchTab(int tab) {
        // During edit mode the host activity is asked to refresh its buttons before the tab
        // changes. This casts without the host check used by the base class.
        if (hasPracticeQuestions()) {
            ((WrongQuestionBookActivity) getActivity()).refreshButtons();
        }
        currentTab = tab;
        boolean isTime = currentTab == 2;
        presenter.setListType(currentTab);
        timeTab.setActive(isTime);
        knowledgeTab.setActive(!isTime);
        typeText.setVisibility(isTime ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(isTime ? View.VISIBLE : View.GONE);
        if (isTime) {
            timeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.oral_wrong_book_trans_line, 0, R.drawable.oral_wrong_book_short_line);
            knowledgeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            recyclerView.setAdapter(timeAdapter);
            restoreScroll(timeScrollOffset, timeScrollTop);
        } else {
            knowledgeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.oral_wrong_book_trans_line, 0, R.drawable.oral_wrong_book_short_line);
            timeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (currentTab == 1) {
                recyclerView.setAdapter(knowledgeAdapter);
                restoreScroll(knowledgeScrollOffset, knowledgeScrollTop);
            } else if (currentTab == 3) {
                recyclerView.setAdapter(moduleAdapter);
                restoreScroll(moduleScrollOffset, moduleScrollTop);
            }
        }
    }

    /**
     * pullUp=false requests the first page. The unit list (tab 1) is loaded in one call and
     * ignores the flag.
     */
    private void loadCurrentTab(boolean pullUp) {
        if (currentTab == 1) {
            presenter.loadUnitList();
        } else if (currentTab == 2) {
            presenter.loadByTime(pullUp);
        } else if (currentTab == 3) {
            presenter.loadByUnitIds(pullUp);
        }
    }

    // 记录各标签页第一个可见条目的位置，切换回来时恢复
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            // Positions are saved only after scrolling stops, so each fling causes one save.
            if (state != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // The first attached child of a vertical linear layout is the top one. If item 5 is
            // scrolled 40px off the top, then top is -40 and offset is 5, and restoreScroll(5,
            // -40) later puts it back exactly.
            View first = manager.getChildAt(0);
            if (first == null) {
                return;
            }
            int top = first.getTop();
            int offset = manager.getPosition(first);
            if (currentTab == 1) {
                knowledgeScrollTop = top;
                knowledgeScrollOffset = offset;
            } else if (currentTab == 2) {
                timeScrollTop = top;
                timeScrollOffset = offset;
            } else if (currentTab == 3) {
                moduleScrollTop = top;
                moduleScrollOffset = offset;
            }
        }
    };

    /**
     * Undoes setWrongLoading: it clears the no-practice mode, shows the list and filter bar,
     * unlocks the list and fully re-enables the print button.
     */
    @Override
    public void hideErrorLayout() {
        super.hideErrorLayout();
        noPractice = false;
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.VISIBLE);
        printText.setVisibility(View.VISIBLE);
        showDataState(true);
        setLocked(false);
        printText.setAlpha(1.0f);
        printText.setEnabled(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRetry() {
        // In no-practice mode the error button leads the user to the main screen to practise. In
        // all other cases it reloads the first page of the current tab.
        if (noPractice) {
            UriRouteHelper.navigateMainActivity(281);
            TrackUtils.trackButtonClick("wrong_book", "wrong_online_by_time", "online_practice");
        } else {
            loadCurrentTab(false);
        }
    }

    @Override
    public void registerCurrentListener() {
        // Each of these command methods passes the adapter belonging to currentTab to one
        // presenter call; a tab value outside 1–3 does nothing.
        if (currentTab == 1) {
            presenter.selectGroup((BaseRecyclerAdapter) knowledgeHelper);
        } else if (currentTab == 2) {
            presenter.selectGroup((BaseRecyclerAdapter) timeHelper);
        } else if (currentTab == 3) {
            presenter.selectGroup((BaseRecyclerAdapter) moduleHelper);
        }
    }

    @Override
    public void attachCurrentHelper() {
        if (currentTab == 1) {
            presenter.deleteChecked(knowledgeHelper);
        } else if (currentTab == 2) {
            presenter.deleteChecked(timeHelper);
        } else if (currentTab == 3) {
            presenter.deleteChecked(moduleHelper);
        }
        // Forces the next tab switch to load fresh data instead of reusing what the adapters
        // already hold.
        firstLoad = true;
    }

    @Override
    public boolean hasPracticeQuestions() {
        // Reports the presenter's editing state. It returns false before the presenter exists, so
        // the host can call it early.
        return presenter != null && presenter.isEditing();
    }

    @Override
    public boolean canLoadMore() {
        // Reports the presenter's select-all flag, again as false while there is no presenter.
        return presenter != null && presenter.isSelectAll();
    }

    @Override
    public void detachCurrentHelper() {
        if (currentTab == 1) {
            presenter.printQuestions(knowledgeHelper);
        } else if (currentTab == 2) {
            presenter.printQuestions(timeHelper);
        } else if (currentTab == 3) {
            presenter.printQuestions(moduleHelper);
        }
    }

    /**
     * Clearing moduleSelected first makes later knowledge tab presses land on the unit list. The
     * header still shows the module being left, so its name goes into the tracking event.
     */
    public void returnToKnowledgeTab() {
        moduleSelected = false;
        switchTab(1);
        loadCurrentTab(false);
        TrackUtils.trackButtonClickWithParams("wrong_book", "wrong_online_root_knowledge_points", "return", moduleNameText.getText().toString());
    }

    public boolean isNotModuleTab() {
        return currentTab != 3;
    }

    /**
     * The flag switches edit mode on the current tab's adapter. An event is tracked only when it
     * is true, and on the module tab that event also carries the module name.
     */
    @Override
    public void deleteCurrent(boolean print) {
        String pageTag = null;
        if (currentTab == 1) {
            presenter.setEditMode(print, knowledgeHelper);
            pageTag = "wrong_online_by_knowledge_points";
        } else if (currentTab == 2) {
            presenter.setEditMode(print, timeHelper);
            pageTag = "wrong_online_by_time";
        } else if (currentTab == 3) {
            presenter.setEditMode(print, moduleHelper);
            pageTag = "wrong_online_root_knowledge_points";
        }
        if (print) {
            if (currentTab != 3) {
                TrackUtils.trackButtonClick("wrong_book", pageTag, "delete");
            } else {
                TrackUtils.trackButtonClickWithParams("wrong_book", pageTag, "delete", moduleNameText.getText().toString());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_time_classify) {
            // Pressing the tab already shown, or pressing with no network, only records the click.
            if (currentTab == 2 || !OralQuestionHelper.checkNetworkAvailable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            switchTab(2);
            if (firstLoad) {
                firstLoad = false;
                loadCurrentTab(false);
            } else {
                // When the time list has no data, the no-data state is shown, which also clears
                // the time adapter and locks the list.
                if (CommonUtils.isCollectionEmpty(timeHelper.getData())) {
                    setWrongLoading(false, false);
                } else {
                    hideErrorLayout();
                }
            }
        } else if (view.getId() == R.id.tv_knowledge_classify) {
            // Tab codes 1 and 3 both count as already being on the knowledge tab.
            if (currentTab == 1 || currentTab == 3 || !OralQuestionHelper.checkNetworkAvailable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Clears any empty or error state left by the time tab before switching.
            hideErrorLayout();
            switchTab(moduleSelected ? 3 : 1);
            if (firstLoad) {
                firstLoad = false;
                loadCurrentTab(false);
            } else {
                // The emptiness check reads the knowledge adapter even when moduleSelected leads
                // to tab 3.
                if (CommonUtils.isCollectionEmpty(knowledgeHelper.getData())) {
                    setWrongLoading(true, false);
                } else {
                    hideErrorLayout();
                }
            }
        } else if (view.getId() == R.id.tv_time_type || view.getId() == R.id.iv_arrow) {
            // A second press on the label or arrow closes an open popup instead of showing it
            // again.
            if (timePopup != null && timePopup.isShowing()) {
                timePopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            showTimePopup(typeText);
        } else if (view.getId() == R.id.tv_print) {
            // Print selects everything, marks a pending print that showEmpty turns into a hint,
            // and enters edit mode through deleteCurrent(true), which also records that method's
            // delete event before the print event.
            presenter.setSelectAll(true);
            printPending = true;
            deleteCurrent(true);
            String pageTag = "";
            if (currentTab == 2) {
                pageTag = "wrong_online_by_time";
            } else if (currentTab == 1) {
                pageTag = "wrong_online_by_knowledge_points";
            } else if (currentTab == 3) {
                pageTag = "wrong_online_root_knowledge_points";
            }
            TrackUtils.trackButtonClick("wrong_book", pageTag, "print");
        }
        // Every early return above records the click on its own, so each click is tracked exactly
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initView() {
        recyclerView = findView2(R.id.recyclerView);
        refreshLayout = findView2(R.id.refresh_layout);
        filterBar = findView2(R.id.rl_practice_filter_bar);
        timeTab = findView2(R.id.tv_time_classify);
        knowledgeTab = findView2(R.id.tv_knowledge_classify);
        typeText = findView2(R.id.tv_time_type);
        arrowView = findView2(R.id.iv_arrow);
        noDataView = findView2(R.id.tv_no_data);
        printText = findView2(R.id.tv_print);
        printText.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        knowledgeTab.setOnClickListener(this);
        typeText.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        timeHelper = new WrongPracticeTimeAdapter(this.context, this);
        knowledgeHelper = new WrongPracticeBookAdapter(this.context, this);
        moduleHelper = new WrongPracticeUnitAdapter(this.context, this);
        setupViews();
        loadCurrentTab(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_frag_wrong_question_practice;
    }

    /**
     * Puts the item at position so that its top sits offset pixels below the list's top edge.
     */
    private void restoreScroll(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private void showTimePopup(View anchor) {
        // The popup is built once and reused. -2 means wrap content, and being focusable and
        // outside-touchable lets a tap outside close it.
        if (timePopup == null) {
            View popupView = LayoutInflater.from(this.context).inflate(R.layout.oral_wrong_choose_time_popup, null);
            popupView.findViewById(R.id.tv_all_practice).setOnClickListener(typeOptionClickListener);
            popupView.findViewById(R.id.tv_this_week_practice).setOnClickListener(typeOptionClickListener);
            popupView.findViewById(R.id.tv_this_month_practice).setOnClickListener(typeOptionClickListener);
            popupView.findViewById(R.id.tv_this_term_practice).setOnClickListener(typeOptionClickListener);
            timePopup = new PopupWindow(popupView, -2, -2);
            timePopup.setOutsideTouchable(true);
            timePopup.setFocusable(true);
            // The arrow turns 180° while the popup is shown and turns back on any dismissal,
            // including a tap outside.
            timePopup.setOnDismissListener(() -> arrowView.animate().setDuration(300L).rotation(0).start());
        }
        arrowView.animate().setDuration(300L).rotation(180).start();
        // Drops below the anchor, raised by 10dp so it sits close to the label.
        timePopup.showAsDropDown(anchor, 0, -DensityUtils.dp2px(context, 10.0f));
    }

    private View.OnClickListener typeOptionClickListener = v -> {
        if (!OralQuestionHelper.checkNetworkAvailable()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Each option's tag must be a numeric string. Picking the active option returns early and
        // leaves the popup open.
        int tab = Integer.parseInt((String) v.getTag());
        if (tab == presenter.getTabIndex()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String text = ((TextView) v).getText().toString();
        typeText.setText(text);
        // The label text is copied from the chosen option, and the new index goes to the
        // presenter.
        presenter.setTabIndex(tab);
        timePopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    @Override
    public void showWrongUnits(List<WrongPracticeUnitEntity> units) {
        // The presenter groups the units into the knowledge adapter.
        presenter.loadBookGroups(units, knowledgeHelper);
    }

    @Override
    public WrongPracticePresenter createPresenter() {
        return new WrongPracticePresenter();
    }

    /**
     * The no-practice branch shows an error event with a practise button that onRetry handles. The
     * other branch shows the no-data view, leaves edit mode, dims and disables print (alpha 0.3)
     * and clears only the adapter named by isKnowledge. Both branches hide delete and lock the
     * list.
     */
    @Override
    public void setWrongLoading(boolean isKnowledge, boolean isNoPractice) {
        flush();
        if (isNoPractice) {
            noPractice = true;
            super.sendEventOnce(getString(R.string.oral_wrong_no_practice_question), getString(R.string.oral_to_practice), false);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            deleteCurrent(false);
            printText.setAlpha(0.3f);
            printText.setEnabled(false);
            if (isKnowledge) {
                knowledgeHelper.clearData();
            } else {
                timeHelper.clearData();
            }
        }
        showDataState(false);
        setLocked(true);
    }

    @Override
    public void showWrongCounts(int selected, int total) {
        // Passes the select-all flag, the selected count and the total to the host activity.
        showRangeInActivity(presenter.isSelectAll(), selected, total);
    }

    @Override
    public void showWrongUnitCounts(int groupPosition, int childPosition) {
        presenter.decreaseBookCount(groupPosition, childPosition, knowledgeHelper);
    }

    @Override
    public void showWrongStatus(int groupPosition) {
        // If removeModule returns true, the knowledge list shows its no-data state; otherwise the
        // fragment leaves module detail and reloads the units.
        if (knowledgeHelper.removeModule(groupPosition)) {
            setWrongLoading(true, false);
        } else {
            returnToKnowledgeTab();
        }
    }

    @Override
    public void showWrongPage(int totalCount) {
        // Fills the count in the module header's formatted string.
        questionCountText.setText(context.getString(R.string.oral_wrong_question_count, String.valueOf(totalCount)));
    }

    @Override
    public void showWrongQuestions(List<WrongPracticeQuestionEntity> list) {
        presenter.groupByTime(list, timeHelper);
    }

    @Override
    public void showWrongPractice(WrongPracticeEntity data) {
        // onModuleClick sets tab 3 without swapping adapters, so the swap and scroll restore
        // happen here when the module data arrives.
        recyclerView.setAdapter(moduleAdapter);
        restoreScroll(moduleScrollOffset, moduleScrollTop);
        presenter.groupByUnit(data, moduleHelper);
    }

    @Override
    public void setWrongEmpty(boolean print) {
        updateActivityState(print);
    }

    @Override
    public void showWrongFilter(BaseListAdapter adapter) {
        // Sent after a delete succeeds: a toast, the bottom bar hidden, then the presenter updates
        // the adapter.
        reportEvent("删除成功");
        updateActivityState(false);
        presenter.toggleGroup(adapter);
    }

    @Override
    public void showWrongItem(String ids, int qt, boolean isSingle) {
        // Opens the print route with the id string, the type value and the single flag unchanged.
        OralBookRouter.openPrintIdsWithPt(ids, qt, isSingle);
    }

    @Override
    public void onCheckChanged(boolean checked, List<Integer> ids) {
        // Checkbox changes go straight to the presenter; the book variant below also carries a
        // type.
        presenter.setCheckedIds(checked, ids);
    }

    @Override
    public void onQuestionClick(WrongPracticeQuestionEntity entity) {
        // Only entities with type 1 open a page. An empty answer is replaced with the "未作答"
        // placeholder before the question id, answer and true are formatted into the choice URL.
        if (entity.getType() == 1) {
            String answer = entity.getUser_answer();
            if (TextUtils.isEmpty(answer)) {
                answer = "未作答";
            }
            WebRouter.openWebPage(AppUtils.buildUrl(String.format(WebRouter.chooseChoiceFormatUrl,
                    entity.getQuestion_id(), answer, true)), true);
        }
    }

    @Override
    public void onBookCheckChanged(boolean checked, List<Integer> ids, int type) {
        presenter.setCheckedIdsWithCount(checked, ids, type);
    }

    @Override
    public void onModuleClick(WrongPracticeModuleEntity entity) {
        // With no network, nothing changes and the current tab stays as it is.
        if (!OralQuestionHelper.checkNetworkAvailable()) {
            return;
        }
        // Switches to module mode without switchTab, so the knowledge tab stays highlighted. The
        // module adapter is cleared before the presenter loads the chosen module, so old items are
        // not mixed in.
        currentTab = 3;
        moduleSelected = true;
        presenter.setListType(currentTab);
        moduleNameText.setText(entity.getModule());
        moduleHelper.clearData();
        presenter.applyModule(entity);
        TrackUtils.trackButtonClickWithParams("wrong_book", "wrong_online_by_knowledge_points", "root_knowledge_points", entity.getModule());
    }
}
