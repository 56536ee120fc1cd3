/*
 * Lets the user pick a term, a grade and a textbook version from the BookParamEntity passed in
 * under "key_book_param", then returns the changed entity. initData calls initViews, which finds
 * the three GradeSelectView widgets and, when data is present, has initTitleViews bind each of
 * them through bindSelector. Each selector's listener marks the tapped item selected inside
 * bookParam, so the entity itself records the choice. Picking a pre-school grade hides the term
 * and version selectors. The commit button sends bookParam back with setResult and closes the
 * screen.
 */
package com.garrora.module_oralbook.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.contract.TeachGradeView;
import com.garrora.module_oralbook.customview.GradeSelectView;
import com.garrora.module_oralbook.presenter.BookPresenter;

import java.util.List;

/**
 * -----------------------------------------
 *
 * @类名 ChooseTeachGradeActivity
 * @功能 选择教材版本和年级
 */
@Route(path = "/oralbook/chooseTeachGradeActivity")
public class ChooseTeachGradeActivity extends BaseActivity<BookPresenter> implements TeachGradeView, View.OnClickListener {
    private GradeSelectView termView;//学期
    private GradeSelectView gradeView;//年级
    private GradeSelectView teachingView;//教材版本

    /**
     * Filled by ARouter injection from the intent extra of the same key; it stays null when the
     * extra is missing.
     */
    @Autowired(name = "key_book_param")
    BookParamEntity bookParam;

    private void initTitleViews() {
        // The listeners set the tapped item's flag to true but never clear the other items, so
        // after several taps more than one item can be flagged, and findSelectedIndex then picks
        // the lowest flagged index.
        bindSelector(termView, bookParam.getTerm(), "学期", i -> bookParam.getTerm().get(i).setSelected(true));
        bindSelector(gradeView, bookParam.getGrade_id(), "年级", i -> {
            BookVersionEntity BVEntity = bookParam.getGrade_id().get(i);
            BVEntity.setSelected(true);
            // A pre-school grade hides the term and version selectors; any other grade shows them
            // again.
            if (BVEntity.isPreSchool()) {
                termView.setVisibility(View.GONE);
                teachingView.setVisibility(View.GONE);
            } else {
                termView.setVisibility(View.VISIBLE);
                teachingView.setVisibility(View.VISIBLE);
            }
        });
        bindSelector(teachingView, bookParam.getBook_version(), "教材版本", i -> bookParam.getBook_version().get(i).setSelected(true));
        try {
            // Applies the same visibility rule to the initial grade. For example, grades [A, B]
            // with only B flagged and pre-school give index 1, so both selectors are hidden at
            // start.
            int gradeIndex = findSelectedIndex(bookParam.getGrade_id());
            BookVersionEntity gradeBookVersionEntity = bookParam.getGrade_id().get(gradeIndex);
            if (gradeBookVersionEntity.isPreSchool()) {
                termView.setVisibility(View.GONE);
                teachingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An empty grade list makes get(0) throw; it is caught here and the selectors stay
            // visible.
            e.printStackTrace();
        }
    }

    /**
     * @功能 初始化View
     */
    private void initViews() {
        titleView.setText("选择教材版本和年级");
        // Click listeners are set before the null check, so back and commit still work when there
        // is no data.
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);

        termView = findViewById(R.id.siv_term);
        gradeView = findViewById(R.id.siv_grade);
        teachingView = findViewById(R.id.siv_teaching);

        //判断数据是否为null
        if (bookParam == null) {
            // Without data the three selectors stay unbound.
            return;
        }
        initTitleViews();
    }

    /**
     * @功能 完成提交返回结果
     */
    private void submitResult() {
        Intent intent = new Intent();
        // Returns the same bookParam instance, now carrying the listeners' selected flags, under
        // the key it arrived with.
        intent.putExtra("key_book_param", bookParam);
        // 273 is the result code this screen reports; the caller is expected to check for that
        // value.
        setResult(273, intent);
        finish();
    }

    // 查出已选择项
    private int findSelectedIndex(List<BookVersionEntity> list) {
        // Defaults to 0, so an empty list or one with no flagged item yields the first position.
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                // The first flagged item wins; for flags [false, true, true] the result is 1.
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public BookPresenter createPresenter() {
        return new BookPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oralbook_act_choose_teach_grade;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles the click first; the two id checks are independent, so each click
        // leads to at most one of finish and submit.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            finish();
        }
        if (id == R.id.tv_commit) {
            submitResult();
        }
        // Reports the click to Sensors Data after the click has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindSelector(GradeSelectView view, List<BookVersionEntity> selected, String title, GradeSelectView.ItemSelectedListener listener) {
        // The current position comes from the list's flags, so the view opens on the item marked
        // in bookParam, or on index 0 when none is marked.
        int selectedIndex = findSelectedIndex(selected);
        view.setTitle(title);
        view.setItemSelectedListener(listener);
        view.setmCurrentPosition(selectedIndex);
        // The view gets the same list object that the listeners change, so their flag updates
        // reach bookParam directly.
        view.bindVersions(selected);
    }
}
