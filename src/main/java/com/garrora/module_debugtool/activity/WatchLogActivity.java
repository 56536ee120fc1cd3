/*
 * Debug screen that lists log entries in a RecyclerView with pull-to-refresh. The first load in
 * initData and every pull both call presenter.refresh(). showLogs, the LogView callback, hands the
 * given entries to the adapter. LogAdapter is wrapped in a HeaderAdapter, and the title-bar back
 * button closes the screen.
 */
package com.garrora.module_debugtool.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.ui.activity.BaseRecyclerViewActivity;
import com.garrora.module_debugtool.LogEntry;
import com.garrora.module_debugtool.R;
import com.garrora.module_debugtool.adapter.LogAdapter;
import com.garrora.module_debugtool.logs.LogPresenter;
import com.garrora.module_debugtool.view.LogView;
import com.garrora.module_refresh.PtrFrameLayout;
import com.garrora.module_refresh.PtrHandler;
import com.garrora.module_refresh.adapter.HeaderAdapter;

import java.util.List;

@Route(path = "/debugtool/watchLogActivity")
public class WatchLogActivity extends BaseRecyclerViewActivity<LogPresenter> implements View.OnClickListener, LogView {

    private RecyclerView recyclerView;
    private LogAdapter adapter;
    private LinearLayoutManager layoutManager;


    @Override
    public void reloadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.debugtool_act_watch_log;
    }

    @Override
    public void showLogs(List<LogEntry> logs) {
        adapter.replaceData(logs);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public LogPresenter createPresenter() {
        return new LogPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setText("查看日志");
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refresh_layout);

        adapter = new LogAdapter(appContext);
        // The RecyclerView gets the HeaderAdapter wrapper, but data updates still go through the
        // inner LogAdapter kept in the adapter field.
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        layoutManager = new LinearLayoutManager(appContext);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAdapter);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull runs the same refresh as the first load.
                presenter.refresh();
            }
        });
        // This first load comes after adapter is assigned because showLogs uses that field.
        presenter.refresh();

    }

}
