/*
 * Lists wrong-question books, each with a nested list of its modules, and tracks which modules are
 * checked while the inherited editMode flag is on. A header tap reaches toggleBook through onClick
 * and checks or clears every module of that book. A module tap runs refreshBookCheck, which
 * recomputes the book's three-state status. Both report the all-checked flag, the checked unit ids
 * and the checked question total to WrongPracticeListener. removeChecked and removeModule prune
 * modules, drop books left empty and keep each book's question count in step.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongPracticeBookEntity;
import com.garrora.module_oral.entity.WrongPracticeModuleEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WrongPracticeBookAdapter extends BaseListAdapter<WrongPracticeBookEntity> implements View.OnClickListener {

    /**
     * onClick and the nested module handler skip their work when this listener is null.
     */
    private WrongPracticeListener listener;

    public WrongPracticeBookAdapter(Context context, WrongPracticeListener listener) {
        super(context, R.layout.oral_item_wrong_practice_book, new ArrayList<>());
        this.listener = listener;
    }

    /**
     * Removes every checked module, subtracting its question count from its book, then drops books
     * with no modules left. Unlike removeModule, it issues no refresh and returns nothing.
     */
    public void removeChecked() {
        if (CommonUtils.isCollectionEmpty(data)) {
            return;
        }
        Iterator<WrongPracticeBookEntity> bookIt = data.iterator();
        while (bookIt.hasNext()) {
            WrongPracticeBookEntity book = bookIt.next();
            Iterator<WrongPracticeModuleEntity> moduleIt = book.getList().iterator();
            while (moduleIt.hasNext()) {
                WrongPracticeModuleEntity module = moduleIt.next();
                if (module.isChecked()) {
                    moduleIt.remove();
                    // The book count follows the removals: a 12-question book that loses a checked
                    // 5-question module now reports 7.
                    book.setQuestionCount(book.getQuestionCount() - module.getQuestionCount());
                }
            }
            if (CommonUtils.isCollectionEmpty(book.getList())) {
                bookIt.remove();
            }
        }
    }

    /**
     * 删除指定题单
     *
     * @return isEmpty
     */
    public boolean removeModule(int moduleId) {
        // True means the list ends up empty, whether it was empty on entry or became so; no
        // refresh is issued in that case.
        if (CommonUtils.isCollectionEmpty(data)) {
            return true;
        }
        Iterator<WrongPracticeBookEntity> bookIt = data.iterator();
        while (bookIt.hasNext()) {
            WrongPracticeBookEntity book = bookIt.next();
            Iterator<WrongPracticeModuleEntity> moduleIt = book.getList().iterator();
            while (moduleIt.hasNext()) {
                WrongPracticeModuleEntity module = moduleIt.next();
                // Every module with a matching id is removed across all books, not only the first
                // one found.
                if (moduleId == module.getModule_id()) {
                    moduleIt.remove();
                    book.setQuestionCount(book.getQuestionCount() - module.getQuestionCount());
                }
            }
            if (CommonUtils.isCollectionEmpty(book.getList())) {
                bookIt.remove();
            }
        }
        if (data.size() == 0) {
            return true;
        } else {
            refreshAll();
            return false;
        }

    }


    /**
     * 选中或取消选中某套书
     */
    public void toggleBook(int position) {
        // Status 1 means fully checked. Toggling clears 1 to 0, while 0 and the partial status 2
        // both become 1.
        WrongPracticeBookEntity bookEntity = getItem(position);

        if (bookEntity.getCheckStatus() == 1) {
            bookEntity.setCheckStatus(0);
        } else {
            bookEntity.setCheckStatus(1);
        }
        boolean shouldCheck = bookEntity.getCheckStatus() == 1;

        boolean isAllChecked = true;
        int count = 0;
        List<Integer> unitList = new ArrayList<>();
        // A single pass sets every module of the tapped book to the new state. Across all books it
        // also collects the unit ids and question totals of checked modules. Any unchecked module
        // anywhere makes isAllChecked false.
        for (int i = 0; i < getItemCount(); i++) {
            WrongPracticeBookEntity entity = getItem(i);
            for (WrongPracticeModuleEntity module : entity.getList()) {
                //全选当前教材下的单元
                if (position == i) {
                    module.setChecked(shouldCheck);
                }
                if (module.isChecked()) {
                    for (WrongPracticeUnitEntity unit : module.getList()) {
                        unitList.add(unit.getUnit_id());
                    }
                    count += module.getQuestionCount();
                } else {
                    isAllChecked = false;
                }
            }
        }
        refreshItem(position);
        listener.onBookCheckChanged(isAllChecked, unitList, count);
    }

    /**
     * Rebuilds the summary after one module in the book at this position changed. It totals every
     * module's question count, collects ids and counts of checked modules, and counts checked
     * modules in this book alone.
     */
    public void refreshBookCheck(int position) {

        int checkedModuleCount = 0;
        boolean isAllChecked = false;
        int count = 0, questionNums = 0;
        List<Integer> unitList = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            WrongPracticeBookEntity entity = getItem(i);
            for (WrongPracticeModuleEntity module : entity.getList()) {
                count += module.getQuestionCount();
                if (module.isChecked()) {
                    for (WrongPracticeUnitEntity unit : module.getList()) {
                        unitList.add(unit.getUnit_id());
                    }
                    questionNums += module.getQuestionCount();
                    if (position == i) {
                        checkedModuleCount++;
                    }
                }

            }
        }
        //是否刷新该项
        boolean isRefreshAdapter = false;
        //刷新列表头的状态
        if (checkedModuleCount == getItem(position).getList().size()) {
            // Status becomes 1 when all of the book's modules are checked, 2 when only some are
            // (e.g. 2 of 3), and 0 when none are. Each branch marks a refresh only if the status
            // actually changes.
            if (getItem(position).getCheckStatus() != 1) {
                getItem(position).setCheckStatus(1);
                isRefreshAdapter = true;
            }
        } else if (checkedModuleCount > 0) {
            if (getItem(position).getCheckStatus() != 2) {
                getItem(position).setCheckStatus(2);
                isRefreshAdapter = true;
            }
        } else {
            if (getItem(position).getCheckStatus() != 0) {
                getItem(position).setCheckStatus(0);
                isRefreshAdapter = true;
            }
        }
        //刷新adapter，只刷新单个位置
        if (isRefreshAdapter) {
            refreshItem(position);
        }
        //计算是否全部选中
        if (count == questionNums) {
            isAllChecked = true;
        } else {
            isAllChecked = false;
        }
        // All-checked here compares question totals, not module counts: count sums every module,
        // questionNums only the checked ones.
        listener.onBookCheckChanged(isAllChecked, unitList, questionNums);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A view with no position tag, or a missing listener, is only passed to click tracking;
        // the tracking call runs on every exit path.
        if (v.getTag() == null || listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int position = (int) v.getTag();
        // Header taps toggle the book only in edit mode.
        if (v.getId() == R.id.ll_book_container && editMode) {
            toggleBook(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void convertWithPosition(BaseViewHolder holder, WrongPracticeBookEntity item, int position) {
        super.convertWithPosition(holder, item, position);
        holder.setText2(R.id.tv_book, item.getBook());
        holder.setText2(R.id.tv_count_this_book, context.getString(R.string.oral_wrong_question_count, String.valueOf(item.getQuestionCount())));
        holder.setVisible(R.id.cb_book, editMode);
        // onClick reads this stored adapter position back to find the book.
        holder.setTag2(R.id.ll_book_container,position);
        holder.setOnClickListener2(R.id.ll_book_container,this);
        holder.setImageResource2(R.id.cb_book, OralQuestionHelper.getWrongQuestionIcon(item.getCheckStatus(), printMode));

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.item_recyclerView);
        // The layout manager is set only once per recycled view, while the inner adapter below is
        // rebuilt on every bind.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setFocusable(false);
        }

        WrongPracticeModuleAdapter adapter = new WrongPracticeModuleAdapter(context);
        adapter.setPrintMode(printMode);
        adapter.setEditMode(editMode);
        // In edit mode, a module tap flips its checked state, refreshes that row and recomputes
        // the book header through refreshBookCheck, using the outer position captured at bind
        // time. Outside edit mode, the tap is forwarded as onModuleClick.
        adapter.setOnItemClickListener((view, pos) -> {
            WrongPracticeModuleEntity module = adapter.getItem(pos);
            if (listener == null) {
                return;
            }
            if (editMode) {
                module.setChecked(!module.isChecked());
                adapter.refreshItem(pos);
                refreshBookCheck(position);
            } else {
                listener.onModuleClick(module);
            }
        });
        adapter.replaceData(item.getList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void convert(BaseViewHolder holder, WrongPracticeBookEntity item) {

    }


    public interface WrongPracticeListener {
        void onModuleClick(WrongPracticeModuleEntity entity);

        void onBookCheckChanged(boolean isAll, List<Integer> unitIds, int count);
    }
}
