/*
 * Shows vertical-math questions in a two-column grid. initData sets up an adapter with no data and
 * asks the presenter for questions using fixed arguments. showVerticalMath then swaps the returned
 * questions into the adapter. Status updates, clear and reload do nothing on this screen.
 */
package com.garrora.module_oral.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.VerticalMathResultAdapter;
import com.garrora.module_oral.presenter.VerticalMathPresenter;
import com.garrora.module_oral.practice2.VerticalMathPracticeView;
import com.garrora.module_oral.entity.VerticalMathEntity;

@Route(path = "/oral/verticalMathResultActivity")
public class VerticalMathResultAcitivity extends BaseLoadingActivity<VerticalMathPresenter> implements VerticalMathPracticeView {

    private RecyclerView recyclerView;
    private VerticalMathResultAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.oral_verticalmath_result_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts with null data, so the grid stays empty until the presenter responds.
        adapter = new VerticalMathResultAdapter(this, null);
        recyclerView.setAdapter(adapter);
        presenter.loadQuestions(1583, 10);
    }

    @Override
    public VerticalMathPresenter createPresenter() {
        return new VerticalMathPresenter();
    }

    @Override
    public void showVerticalMath(VerticalMathEntity data) {
        // Replaces the whole list on each callback instead of appending to it.
        adapter.replaceData(data.questions);
    }

    @Override
    public void updateStatus(int status, String msg) {

    }

    @Override
    public void clear() {
    }

    @Override
    public void reloadData() {

    }
}
