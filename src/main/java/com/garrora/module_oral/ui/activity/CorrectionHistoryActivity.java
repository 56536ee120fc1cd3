/*
 * Shows the paged list of past correction records, with pull-to-refresh, load-more and a floating
 * date header that follows the first visible row. init wires the views and the list, registers
 * with EventBus, then asks the presenter for the first page. The presenter calls back
 * showHistoryList, showTotal and clearHistory, and showHistoryList hands the data back to the
 * presenter to bind into historyAdapter. Events from elsewhere either mark the list stale, so it
 * reloads at the next onResume, or clear it and reload it at once. Tapping a row opens the detail
 * screen with the record id.
 */
package com.garrora.module_oral.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.eventbus.events.KickoutEvent;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseRecyclerViewActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.contract.CorrectionHistoryView;
import com.garrora.module_oral.customview.SpaceItemDecoration;
import com.garrora.module_oral.entity.CorrectionHistoryEntity;
import com.garrora.module_oral.entity.CorrectionHistoryListEntity;
import com.garrora.module_oral.presenter.CorrectionHistoryPresenter;
import com.garrora.module_oral.ui.adapter.CorrectionHistoryAdapter;
import com.garrora.module_refresh.PtrClassicFrameLayout;
import com.garrora.module_refresh.PtrFrameLayout;
import com.garrora.module_refresh.RefreshHandler;
import com.garrora.module_refresh.adapter.LoadMoreAdapter;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DisplayUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/oral/correctionHistoryActivity")
public class CorrectionHistoryActivity extends BaseRecyclerViewActivity implements View.OnClickListener,
        CorrectionHistoryView, CorrectionHistoryAdapter.OnHistoryClickListener {

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    private CorrectionHistoryAdapter historyAdapter;

    private TextView totalView;

    private TextView headerDateView;

    /**
     * Set by the EventRefreshHistoryList handler while the screen may be in the background;
     * onResume consumes it so the reload happens once, when the screen comes back.
     */
    private boolean needsRefresh = false;

    /**
     * Views must be found and the adapter created before setupList, which wraps historyAdapter and
     * configures refreshLayout. The first load passes (false, false). Load-more passes true as the
     * first flag, and pull-to-refresh and the event handlers pass true as the second.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        titleText.setText("批改记录");//设置标题

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        totalView = (TextView) findViewById(R.id.tv_his_total);
        headerDateView = (TextView) findViewById(R.id.tv_his_header_date);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        historyAdapter = new CorrectionHistoryAdapter(context,this);//适配器的初始化
        //设置标题栏的点击事件
        titleBack.setOnClickListener(this);
        EventBus.getDefault().register(this);//注册EventBus

        setupList();//处理RecyclerView

        ((CorrectionHistoryPresenter) presenter).loadHistory(false, false);
    }

    //处理RecyclerView
    private void setupList(){
        // LoadMoreAdapter wraps historyAdapter, so the RecyclerView sees the wrapper while the
        // scroll listener looks items up on historyAdapter by position.
        LoadMoreAdapter adapter = new LoadMoreAdapter(historyAdapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // dp2px converts 20dp to pixels for the screen density; at a density of 2.0 that gives
        // 40px of spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(context,20f)));
        refreshLayout.setLoadMoreEnable(true);//开启加载更多
        //加载更多的监听
        refreshLayout.setOnLoadMoreListener(() -> ((CorrectionHistoryPresenter) presenter).loadHistory(true, false));
        //下拉刷新的监听
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((CorrectionHistoryPresenter) presenter).loadHistory(false, true);
            }
        });
        //recyclerView添加监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态变化时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            //滚动时调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position -1 means no item is laid out, and 0 means the first row is at the top.
                // Both cases hide the floating header and return.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition == -1 || firstVisibleItemPosition == 0) {
                    if (headerDateView != null) {
                        headerDateView.setVisibility(View.GONE);
                    }
                    return;
                }

                // The item is cast to CorrectionHistoryListEntity, so a row of another type at
                // this position would throw ClassCastException; a null item leaves the header
                // unchanged.
                CorrectionHistoryListEntity historyListEntity =
                        (CorrectionHistoryListEntity) historyAdapter.getItem(firstVisibleItemPosition);
                if (historyListEntity == null) {
                    return;
                }

                showHeaderDate(historyListEntity.day_at);
            }
        });


    }

    //显示头部的日期
    private void showHeaderDate(String date) {
        // Runs on every scroll callback. It returns early when the label's current text equals the
        // date passed in, and it only changes visibility when the header is not already shown.
        if (headerDateView.getText().equals(date)) {
            return;
        }

        if (!headerDateView.isShown()) {
            headerDateView.setVisibility(View.VISIBLE);
        }
        headerDateView.setText(DateUtils.formatDate(date));
    }
    //显示历史记录列表
    @Override
    public void showHistoryList(List<CorrectionHistoryEntity> correctionHistoryEntityList, int total) {
            ((CorrectionHistoryPresenter) presenter).bindHistory(correctionHistoryEntityList,total,historyAdapter);
    }


    @Override
    public void onItemClick(CorrectionHistoryEntity entity) {
        // A null entity is ignored; otherwise the record id is sent under the key "id" to the
        // detail route.
        if (entity != null) {
            ARouter.getInstance().build("/oral/correctionDetailActivity").withInt("id", entity.id).navigation();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.oral_act_correction_history;
    }

    @Override
    public BasePresenter createPresenter() {
        return createHistoryPresenter();
    }

    /**
     * Every presenter call in this class casts to CorrectionHistoryPresenter, so this factory must
     * return that type or those casts throw ClassCastException.
     */
    public CorrectionHistoryPresenter createHistoryPresenter() {
        return new CorrectionHistoryPresenter();
    }

    /**
     *  申请相机权限后去拍照
     * */
    @Override
    @SuppressLint("CheckResult")
    public void takePhoto() {
        // Requests the CAMERA permission through the getRxPermissions() helper. The photo route
        // opens only when the permission is granted; otherwise a refusal toast is shown.
        getRxPermissions()
                .b(new String[]{"android.permission.CAMERA"})
                .subscribe(granted -> {
                    if (granted) {
                        //拍照
                        ARouter.getInstance().build("/oral/takePhotoActivity").navigation();
                    } else {
                        showToast(R.string.oral_sd_permission_refuse);
                    }
                });
    }
    //标题栏返回按钮的点击事件
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the title back button finishes the screen; the tracking call runs after the branch,
        // for every click.
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    //显示已检查的总页数
    @Override
    public void showTotal(int total) {
        // A total of 0 hides the summary line instead of showing a zero count; a total of 12 shows
        // the label with 12 inserted.
        if (total == 0) {
            totalView.setVisibility(View.GONE);
        } else {
            totalView.setVisibility(View.VISIBLE);
            totalView.setText("批改记录  (已检查" + total + "页题)");

        }
    }

    @Override
    public void clearHistory() {
        // Empties the adapter rows, then passes 0 to showTotal so the summary line is hidden as
        // well.
        if (historyAdapter != null) {
            historyAdapter.clear();
        }
        showTotal(0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in init, so no subscriber method runs on
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventRefreshHistoryList event) {
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with the refresh flag set, then clears the flag so later resumes do not reload
        // again.
        if (needsRefresh){
            ((CorrectionHistoryPresenter) presenter).loadHistory(false, true);
            needsRefresh = false;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFeatchList(KickoutEvent event) {
        // Clears the rows and the total, reloads at once, and also sets needsRefresh, so the next
        // onResume triggers one more refresh load.
        clearHistory();
        ((CorrectionHistoryPresenter) presenter).loadHistory(false, true);
        needsRefresh = true;
    }
}
