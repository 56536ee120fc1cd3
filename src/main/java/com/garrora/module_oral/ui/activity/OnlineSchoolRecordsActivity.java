/*
 * Shows a paged list of online school records for the student in stuId. It supports
 * pull-to-refresh and load-more, and a floating date header follows the first visible row.
 * initData binds the views, wires the list and starts the first load. Every load goes through
 * loadRecords to the presenter with stuId: first load, reloadData, pull-to-refresh and load-more.
 * The presenter answers through setTotalCount and showRecords, and showRecords hands the rows back
 * to the presenter together with the adapter to fill it. Tapping a record opens the detail screen
 * with that record's rate, right count and image URL.
 */
package com.garrora.module_oral.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.lib_common.ui.activity.BaseRecyclerViewActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.TopSpacingDecoration;
import com.garrora.module_oral.entity.OnlineSchoolRecordsEntity;
import com.garrora.module_oral.entity.OnlineSchoolRecordsListEntity;
import com.garrora.module_oral.adapter.OnlineSchoolRecordsAdapter;
import com.garrora.module_oral.presenter.OnlineRecordsPresenter;
import com.garrora.module_oral.practice2.OnlineRecordsView;
import com.garrora.module_refresh.PtrFrameLayout;
import com.garrora.module_refresh.SimplePtrHandler;
import com.garrora.module_refresh.adapter.HeaderAdapter;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;

import java.util.List;

@Route(path = "/oral/onlineSchoolRecordsActivity")
public class OnlineSchoolRecordsActivity extends
        BaseRecyclerViewActivity<OnlineRecordsPresenter> implements
        OnlineSchoolRecordsAdapter.OnRecordClickListener, OnlineRecordsView {

    /**
     * Written from the "stu_id" extra by the injector, and sent with every presenter request.
     */
    @Autowired(name = "stu_id")
    public long stuId;

    private RecyclerView recyclerView;
    private OnlineSchoolRecordsAdapter adapter;
    private TextView historyTotal, headerDate;
    private LinearLayoutManager layoutManager;

    @Override
    public OnlineRecordsPresenter createPresenter() {
        return new OnlineRecordsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_online_school_records;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        historyTotal = findViewById(R.id.tv_his_total);
        headerDate = findViewById(R.id.tv_his_header_date);
        // refreshLayout is inherited from the base class and must be found here before
        // setupRecyclerView installs its listeners on it.
        refreshLayout = findViewById(R.id.refresh_layout);
        backButton.setOnClickListener(this);
        setTitleText(getResources().getString(R.string.oral_xes_history));
        setupRecyclerView();
        // The flags pick the load kind: (false, false) for first load or reload, (true, false) for
        // load-more, (false, true) for pull-to-refresh.
        loadRecords(false, false);
    }

    private void setupRecyclerView() {
        adapter = new OnlineSchoolRecordsAdapter(appContext, this);
        // The records adapter is wrapped in a HeaderAdapter, but the scroll listener still reads
        // rows from the inner adapter.
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        layoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAdapter);

        // Converts 20dp to pixels for this screen's density before using it as the top spacing.
        recyclerView.addItemDecoration(new TopSpacingDecoration(DensityUtils.dp2px(appContext, 20.0F)));

        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(() -> loadRecords(true, false));
        refreshLayout.setPtrHandler(new SimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadRecords(false, true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Read on every scroll step, before the top check, so the header can follow
                // whichever row is now first.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // 列表已在顶部时隐藏悬浮日期
                if (!recyclerView.canScrollVertically(-1)) {
                    if (headerDate != null) {
                        headerDate.setVisibility(View.GONE);
                    }
                    return;
                }
                // The first visible row supplies the date; if there is no row there, the header
                // keeps its current text.
                OnlineSchoolRecordsListEntity listEntity = (OnlineSchoolRecordsListEntity) adapter.getItem(firstPosition);
                if (listEntity == null) {
                    return;
                }
                updateHeaderDate(listEntity.getDate());
            }
        });
    }

    /**
     * Runs on every scroll step. The header is changed only when its text differs from date, and
     * it is made visible only if it is not already shown.
     */
    private void updateHeaderDate(String date) {
        if (!headerDate.getText().equals(date)) {
            if (!headerDate.isShown()) {
                headerDate.setVisibility(View.VISIBLE);
            }
            headerDate.setText(DateUtils.toChineseDate(date));
        }
    }

    @Override
    public void reloadData() {
        loadRecords(false, false);
    }

    private void loadRecords(boolean loadMore, boolean needRefresh) {
        presenter.loadRecords(loadMore, needRefresh, stuId);
    }

    @Override
    public void setTotalCount(int total) {
        // A total of 0 hides the count line instead of showing zero.
        if (total == 0) {
            historyTotal.setVisibility(View.GONE);
        } else {
            historyTotal.setVisibility(View.VISIBLE);
            // The oral_correct_header format string receives total as its single argument.
            historyTotal.setText(String.format(getString(R.string.oral_correct_header),
                    total));
        }
    }

    @Override
    public void showRecords(List<OnlineSchoolRecordsListEntity> records) {
        // The presenter both loads the rows and places them into the adapter; this view only
        // passes the adapter through.
        presenter.dispatchRecords(records, adapter);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Only the back button is handled; it closes the screen.
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onRecordClick(OnlineSchoolRecordsEntity data) {
        // The detail screen shows the right count when it is non-empty and falls back to the rate
        // otherwise.
        OralPracticeRouter.openSchoolRecordsDetail(data.getRate(), data.getRightNum(),
                data.getImgUrl());
    }

}
