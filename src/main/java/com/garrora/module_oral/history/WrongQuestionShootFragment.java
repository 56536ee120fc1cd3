/*
 * Shows the user's photographed wrong questions as a paged list, and hands selection, delete,
 * print and time filtering to WrongShootPresenter through the adapter. initView wires the views,
 * registers with EventBus, builds the adapter and list, then loads the first page; further pages
 * come from the refresh layout's load-more listener. Each page goes to the adapter through
 * presenter.onPageLoaded, then is converted into QuestionEntity items for an ErrorCardDialog,
 * which is created on the first page and opened at a position when an image is tapped. Analysis
 * results are merged into analyzeMap and pushed to that dialog. A refresh event only sets
 * needRefresh, and the reload runs on the next onResume.
 */
package com.garrora.module_oral.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garrora.arouter.CorrectionRouter;
import com.garrora.arouter.OralBookRouter;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.correction.customview.ErrorCardDialog;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.eventbus.events.EventRefreshWrongShootList;
import com.garrora.lib_common.customview.WaveView;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.wrong.WrongQuestionChooseTimeView;
import com.garrora.module_oral.entity.WrongShootQuestionEntity;
import com.garrora.module_oral.adapter.WrongShootAdapter;
import com.garrora.module_oral.presenter.WrongShootPresenter;
import com.garrora.module_oral.practice2.WrongAnalysisView;
import com.garrora.module_refresh.PtrClassicFrameLayout;
import com.garrora.module_refresh.adapter.HeaderAdapter;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongQuestionShootFragment extends BaseWrongPracticeFragment<WrongShootPresenter> implements WrongAnalysisView, WrongShootAdapter.OnQuestionActionListener, WrongQuestionChooseTimeView.TimeChooseCallback {

    private TextView takePhotoText;
    private TextView printText;
    private WrongQuestionChooseTimeView chooseTimeView;
    private View emptyContainer;
    private View takePhotoLayout;
    private View noDataView;

    /**
     * Accumulates analysis entries across showAnalysis calls, so the dialog always receives the
     * merged map; onAnalysisReady empties it.
     */
    private HashMap<String, AnalyzeEntity> analyzeMap = new HashMap<>();
    private WrongShootAdapter dataManager;
    /**
     * Stays null until bindQuestions runs for the first page, so selectQuestion, showAnalysis and
     * showImages do nothing before data arrives.
     */
    private ErrorCardDialog errorCardDialog;
    private WaveView waveView;
    private LinearLayoutManager layoutManager;

    // 标识是否需要刷新
    private boolean needRefresh = false;

    /**
     * The arguments bundle is empty; no state is passed in.
     */
    public static WrongQuestionShootFragment newInstance() {
        WrongQuestionShootFragment fragment = new WrongQuestionShootFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupList() {
        // The header adapter wraps dataManager, so rows changed through dataManager are what the
        // RecyclerView displays.
        HeaderAdapter headerAdapter = new HeaderAdapter(dataManager);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAdapter);

        // 禁止下拉刷新
        refreshLayout.setEnabled(false);
        // 开启上拉加载
        refreshLayout.setLoadMoreEnable(true);

        // Text shown at the bottom once the presenter reports that no further pages exist.
        refreshLayout.setNomoreText(getString(R.string.oral_wrong_save_time));
        // With change animations off, an item rebind such as toggling its check state updates in
        // place instead of cross-fading.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Load-more passes true, while the first load, retry and the onResume reload pass false.
        refreshLayout.setOnLoadMoreListener(() -> loadData(true));
    }

    /**
     * 选择第几个题
     */
    private void selectQuestion(int pos) {
        // Tapping an image before any page has been bound cannot open the card dialog, so the tap
        // is ignored.
        if (this.errorCardDialog == null) {
            return;
        }

        this.errorCardDialog.setCardVisible(true);
        this.errorCardDialog.selectPage(pos);
    }

    /**
     * 获取分页数据
     */
    private void loadData(boolean isLoadMore) {
        presenter.loadList(isLoadMore);
    }

    /**
     * Reverses the empty or no-data state set by setAnalysisVisible: it shows the list again,
     * unlocks editing and restores the print button to full opacity and enabled.
     */
    @Override
    public void hideErrorLayout() {
        emptyContainer.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        showDataState(true);
        // 设置可以编辑
        setLocked(false);
        // 停止动画
        stopWaveAnimation();

        printText.setAlpha(1f);
        printText.setEnabled(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRetry() {
        loadData(false);
    }

    /**
     * Toggles selection of every row in the adapter.
     */
    @Override
    public void registerCurrentListener() {
        presenter.toggleSelectAll(dataManager);
    }

    /**
     * Deletes the checked rows through the presenter.
     */
    @Override
    public void attachCurrentHelper() {
        presenter.deleteChecked(dataManager);
    }

    /**
     * Reports whether the presenter is in edit mode; it is false while the presenter is not yet
     * created.
     */
    @Override
    public boolean hasPracticeQuestions() {
        return presenter != null && presenter.isEditMode();
    }

    /**
     * Reports whether the presenter is in print mode; it is false while the presenter is not yet
     * created.
     */
    @Override
    public boolean canLoadMore() {
        return presenter != null && presenter.isPrintMode();
    }

    /**
     * Sends the checked rows to the presenter for printing.
     */
    @Override
    public void detachCurrentHelper() {
        presenter.printChecked(dataManager);
    }

    /**
     * 开始动画
     */
    public void startWaveAnimation() {
        // isShown requires the view and all its ancestors to be visible, so the wave only runs
        // while the empty-state layout is on screen.
        if (waveView != null && waveView.isShown()) {
            waveView.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopWaveAnimation() {
        if (waveView != null && waveView.isShown()) {
            waveView.stop();
        }
    }

    @Override
    protected void onDebouncedClick(View v) {
        super.onDebouncedClick(v);
        // The take-photo text and the empty-state layout both open the camera.
        if (v.getId() == R.id.tv_take_photo || v.getId() == R.id.rl_take_photo_wrong_book) {
            CorrectionRouter.openTakePhoto();
        } else if (v.getId() == R.id.tv_print) {
            // Print is ignored when the list has no rows.
            if (dataManager == null || CommonUtils.isCollectionEmpty(dataManager.getData())) {
                return;
            }
            // Print mode is set before deleteCurrent(true) enters edit mode, so deleteCurrent
            // records the print click but not a delete click.
            printPending = true;
            presenter.setPrintMode(true);
            deleteCurrent(true);
            TrackUtils.trackButtonClick("wrong_book", "wrong_offline", "print");
        }
    }

    @Override
    public void onImageClick(int position) {
        selectQuestion(position);
    }

    @Override
    public void onTargetedExerciseClick(int pos, int index) {
        // The router takes index before pos, the reverse of this callback's parameter order.
        OralPracticeRouter.openSimilarDoodle(getActivity(), index, pos, 0);
    }

    @Override
    public void showMessage(String ids) {
        // The string received here is passed to the print screen as the ids of the questions to
        // print.
        OralBookRouter.openPrintIds(ids);
    }

    @Override
    public void onTimeSelected(int type) {
        presenter.setFilterType(type);
    }

    /**
     * After a load error the list is marked as having no data, editing is locked and the wave
     * animation stops.
     */
    @Override
    public void showErrorMessage(String errorMessage) {
        super.showErrorMessage(errorMessage);
        showDataState(false);
        setLocked(true);
        stopWaveAnimation();
    }

    @Override
    public void deleteCurrent(boolean isEdit) {
        // Edit mode is applied to the adapter first; the delete click is tracked only when
        // entering edit mode outside print mode.
        presenter.applyEditMode(isEdit, dataManager);
        if (isEdit && !presenter.isPrintMode()) {
            TrackUtils.trackButtonClick("wrong_book", "wrong_offline", "delete");
        }
    }

    @Override
    public void onAnalysisReady() {
        // Drops old analysis entries and rebuilds the dialog's view before new analysis results
        // arrive.
        analyzeMap.clear();
        if (errorCardDialog != null) {
            errorCardDialog.inflateView();
        }
    }

    @Override
    public void onAnalysisError() {
        reportEvent("删除成功");
        updateActivityState(false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopWaveAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventRefreshWrongShootList e) {
        // Only sets a flag, so several refresh events received while this screen is in the
        // background lead to a single reload in onResume.
        this.needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the reload is started, so a plain resume does not reload
        // the list again.
        if (needRefresh) {
            loadData(false);
            needRefresh = false;
        }
        this.startWaveAnimation();
    }

    @Override
    public void initView() {
        takePhotoText = (TextView) findView2(R.id.tv_take_photo);
        printText = (TextView) findView2(R.id.tv_print);
        recyclerView = (RecyclerView) findView2(R.id.recyclerView);
        refreshLayout = (PtrClassicFrameLayout) findView2(R.id.refresh_layout);
        chooseTimeView = (WrongQuestionChooseTimeView) findView2(R.id.chooseTimeTypeView);
        emptyContainer = findView2(R.id.rl_empty_container);
        takePhotoLayout = findView2(R.id.rl_take_photo_wrong_book);
        waveView = (WaveView) findView2(R.id.waveview);
        noDataView = findView2(R.id.tv_no_data);

        int color = getResources().getColor(R.color.oral_color_f6880f);
        waveView.setColor(color);
        // The wave grows from an 84 dp to a 102 dp radius, both converted to pixels for the
        // current screen density.
        waveView.setInitialRadius(DensityUtils.dp2px(context, 84f));
        waveView.setMaxRadius(DensityUtils.dp2px(context, 102f));

        takePhotoText.setOnClickListener(this);
        printText.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        chooseTimeView.setChooseCallback(this);

        // Created before setupList, which wraps it in the header adapter.
        dataManager = new WrongShootAdapter(context, this);

        // Registered before the first load so that refresh events are caught from the start.
        EventBus.getDefault().register(this);

        setupList();

        loadData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_frag_wrong_question_shoot;
    }

    /**
     * isHome true shows the take-photo empty state with its animation; false shows the no-data
     * text, hides the list, leaves edit mode, clears the adapter and dims the print button to 0.3
     * alpha and disables it. Both branches lock editing and mark the list as having no data.
     */
    @Override
    public void setAnalysisVisible(boolean isHome) {
        hideLoadingLayout();
        if (isHome) {
            emptyContainer.setVisibility(View.VISIBLE);
            startWaveAnimation();
        } else {
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

            deleteCurrent(false);
            dataManager.clearData();

            printText.setAlpha(0.3f);
            printText.setEnabled(false);
        }

        showDataState(false);
        setLocked(true);
    }

    @Override
    public WrongShootPresenter createPresenter() {
        return new WrongShootPresenter();
    }

    /**
     * Copies each loaded question into a QuestionEntity, turning the numeric id into a string and
     * carrying the crop box and original image size. The first page creates the dialog starting at
     * index 0; later pages are appended to it.
     */
    private void bindQuestions(List<WrongShootQuestionEntity> sourceList) {
        List<QuestionEntity> entities = new ArrayList<>();

        for (int i = 0; i < sourceList.size(); i++) {
            WrongShootQuestionEntity item = sourceList.get(i);

            QuestionEntity entity = new QuestionEntity();
            entity.setQues_id(String.valueOf(item.getId()));
            entity.setQuestion_context(item.getQuestion_context());
            entity.setQuestion_height(item.getQuestion_height());
            entity.setQuestion_width(item.getQuestion_width());
            entity.setCorrect_txt(item.getCorrect_txt());
            entity.setTop_y(item.getTop_y());
            entity.setLeft_x(item.getLeft_x());
            entity.setOrigin_img(item.getOrigin_img());
            entity.setImageWidth(item.getOrigin_img_width());
            entity.setImageHeight(item.getOrigin_img_height());

            entities.add(entity);
        }

        if (this.errorCardDialog == null) {
            this.errorCardDialog = new ErrorCardDialog(context, entities, 0, null);
        } else {
            this.errorCardDialog.addQuestions(entities);
        }

        // The card stays hidden after binding and only appears when selectQuestion opens it.
        this.errorCardDialog.setCardVisible(false);
    }

    @Override
    public void onQuestionClick(int position) {
        // Toggles the checked state of one row.
        presenter.toggleItem(position, dataManager);
    }

    @Override
    public void onDayCheckChanged(String date, boolean isSelected) {
        // Checks or unchecks every row of one day.
        presenter.setDayChecked(date, isSelected, dataManager);
    }

    @Override
    public void showWrongShoots(List<WrongShootQuestionEntity> questionEntities) {
        // The adapter is filled before the dialog receives the same questions.
        presenter.onPageLoaded(questionEntities, dataManager);
        bindQuestions(questionEntities);
    }

    @Override
    public void setCounts(int selected, int page) {
        // The count shown depends on the mode: print mode or delete mode.
        showRangeInActivity(presenter.isPrintMode(), selected, page);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        updateActivityState(isRefreshing);
    }

    @Override
    public void showAnalysis(HashMap<String, AnalyzeEntity> entityHashMap) {
        // putAll adds new entries to the earlier ones, and a key that appears again replaces its
        // older entry.
        analyzeMap.putAll(entityHashMap);
        if (errorCardDialog != null) {
            errorCardDialog.updateAnalyze(analyzeMap);
        }
    }

    @Override
    public void showImages(List<String> imageIds, boolean reset) {
        if (errorCardDialog == null) {
            return;
        }
        // reset rebuilds the whole dialog; otherwise only the questions with the given ids are
        // removed from it.
        if (reset) {
            errorCardDialog.inflateView();
        } else {
            errorCardDialog.removeQuestions(imageIds);
        }
    }
}
