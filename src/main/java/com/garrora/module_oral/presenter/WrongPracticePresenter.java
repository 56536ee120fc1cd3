/*
 * Loads a user's wrong questions page by page, either by time for a tab or by a comma-joined set
 * of unit ids, and groups each page into day groups, unit groups or book→module→unit trees for the
 * matching adapters. Each page is 20 items, and the `submit_at` of the last item received is the
 * cursor for the next request; a cursor of 0 means the first page. The grouping methods read that
 * same cursor to choose between replacing and appending, and the load callbacks advance it only
 * after handing the page to the view. Edit mode shares `checkedIds`, `checkState` and `selectAll`
 * across select, print, delete and remove calls. `attachView` must run before any load, because it
 * creates the remote source.
 */
package com.garrora.module_oral.presenter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongPracticeBookEntity;
import com.garrora.module_oral.entity.WrongPracticeEntity;
import com.garrora.module_oral.entity.WrongPracticeModuleEntity;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongPracticeTimeEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.module_oral.adapter.BaseListAdapter;
import com.garrora.module_oral.adapter.WrongPracticeBookAdapter;
import com.garrora.module_oral.adapter.WrongPracticeTimeAdapter;
import com.garrora.module_oral.adapter.WrongPracticeUnitAdapter;
import com.garrora.module_oral.wrongpractice.WrongPracticeTimeDiffCallback;
import com.garrora.module_oral.practice2.WrongPracticeView;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WrongPracticePresenter extends BasePresenter<WrongPracticeView> {

    /**
     * Created in attachView with the base presenter's tag; every network method dereferences it,
     * so attachView must come first.
     */
    private OralPresenter remoteSource;

    private boolean editing;
    /**
     * When true, a select-all checks only printable questions, and a first-page reload keeps
     * earlier checks through restoreChecked; setEditMode also passes it to setPrintMode.
     */
    private boolean selectAll;
    // 选择状态 0:未选中,1:全选,2:多选
    private int checkState;
    /**
     * 2 pages by time and 3 pages by unit ids; 1 only changes the print/delete type sent to the
     * server, and any other value turns off load-more in setListType.
     */
    private int listType = 2;

    /**
     * Set once a time page returns fewer than 20 items; cleared by prepareLoad on a non-refresh
     * load while listType is 2.
     */
    private boolean noMoreByTime;

    //加载更多时，传上条问题的提交时间
    private long lastSubmitTimeByTime = 0;
    /**
     * Sent with each time request; an empty first page also tells the view whether the tab is 0.
     */
    private int tabIndex = 0;

    /**
     * Holds question ids, except after checkBookGroup, which fills it with unit ids; it is joined
     * with commas for print and delete.
     */
    private List<Integer> checkedIds = new ArrayList<>();
    /**
     * Same role as noMoreByTime, for unit-id pages while listType is 3.
     */
    private boolean noMoreByModule;

    //加载更多时，传上条问题的提交时间
    private long lastSubmitTimeByModule = 0;
    /**
     * Comma-joined unit ids built by applyModule; loadByUnitIds sends no request while it is
     * empty.
     */
    private String unitIds;
    /**
     * Handed to showWrongStatus when the first unit-id page is empty.
     */
    private int moduleId;

    /**
     * Sum of `wrongs` over the units in the latest unit-id response, reduced in toggleGroup when
     * checked questions are removed.
     */
    private int wrongCount;

    /**
     * A non-refresh load, so prepareLoad resets the paging of the current list type first.
     */
    public void refreshByTime() {
        loadByTime(false);
    }

    public void refreshByUnits() {
        loadByUnitIds(false);
    }

    /**
     * The load-more state follows the stored flag of the chosen list: begin() while more pages may
     * exist, cancel() once the end is reached or for a type that doesn't page.
     */
    public void setListType(int listType) {
        this.listType = listType;
        if (listType == 2) {
            if (noMoreByTime) {
                view.cancel();
            } else {
                view.begin();
            }
        } else if (listType == 3) {
            if (noMoreByModule) {
                view.cancel();
            } else {
                view.begin();
            }
        } else {
            view.cancel();
        }
    }

    // 返回true表示不加载;非下拉刷新时重置分页状态
    private boolean prepareLoad(boolean refresh) {
        // No view means no load, so callbacks are never started without a view to receive them.
        if (view == null) {
            return true;
        }
        // Offline: a refresh only ends the refresh indicator and shows a message, while a full
        // load shows an error event with a retry label.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (refresh) {
                finishRefresh(refresh);
                showMessage(getStringRes(R.string.net_unavailable_and_set));
            } else {
                view.sendEvent(getStringRes(R.string.net_unavailable), getStringRes(R.string.click_retry), false);
            }
            return true;
        }
        // Only a non-refresh load resets the cursor and end flag, and only those of the current
        // listType; with refresh true the request continues from the stored cursor.
        if (!refresh) {
            showLoading();
            if (listType == 2) {
                lastSubmitTimeByTime = 0;
                noMoreByTime = false;
            } else if (listType == 3) {
                lastSubmitTimeByModule = 0;
                noMoreByModule = false;
            }
        }
        return false;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    public void attachView(WrongPracticeView view) {
        super.attachView(view);
        remoteSource = new OralPresenter(tag);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        refreshByTime();
    }

    /**
     * Calls retry() on the view only when the load was a refresh; full loads end with hideLoading
     * instead.
     */
    private void finishRefresh(boolean pullToRefresh) {
        if (pullToRefresh) {
            view.retry();
        }
    }

    public void loadByTime(final boolean refresh) {
        // Requests 20 questions submitted before lastSubmitTimeByTime; the same 20 is the
        // full-page test below.
        if (prepareLoad(refresh)) return;
        remoteSource.loadWrongPractice(tabIndex,
                20, lastSubmitTimeByTime, new ResultCallback<WrongPracticeEntity>() {

                    @Override
                    public void onSuccess(ResultEntity<WrongPracticeEntity> resultEntity) {
                        finishRefresh(refresh);
                        hideLoading();
                        List<WrongPracticeQuestionEntity> list = resultEntity.getData().getList();
                        // An empty list on the first page (cursor 0) switches the view to its
                        // empty state and leaves the paging state as it is.
                        if (lastSubmitTimeByTime == 0 &&
                                CommonUtils.isCollectionEmpty(list)) {
                            view.setWrongLoading(false, tabIndex == 0);
                            return;
                        }
                        // A short page is the last one: 13 items are shown and mark the end, while
                        // 0 items on a later page only mark the end.
                        if (list.size() < 20) {
                            view.cancel();
                            noMoreByTime = true;
                            if (list.size() == 0) return;
                        } else view.begin();
                        view.end();
                        view.showWrongQuestions(list);
                        // The cursor moves only after showWrongQuestions returns, so grouping done
                        // during that call still sees the old cursor, 0 on the first page.
                        lastSubmitTimeByTime = list.get(list.size() - 1).getSubmit_at();
                    }

                    @Override
                    public void onFailure(String msg, int errorCode, String message) {
                        hideLoading();
                        finishRefresh(refresh);
                        // A failure on the first page gets a full error event with retry; a
                        // failure on a later page only shows a message and keeps the data already
                        // shown.
                        if (lastSubmitTimeByTime == 0) {
                            view.sendEvent(msg, getStringRes(R.string.click_retry), false);
                        } else {
                            showMessage(msg);
                        }
                    }
                });
    }

    /**
     * Loads the flat unit list with no paging; offline it sends an error with no retry label,
     * unlike a failed request.
     */
    public void loadUnitList() {
        if (view == null) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            view.sendEvent(getStringRes(R.string.net_unavailable), null, false);
            return;
        }
        showLoading();
        remoteSource.loadWrongUnits(new ResultCallback<List<WrongPracticeUnitEntity>>() {

            @Override
            public void onSuccess(ResultEntity<List<WrongPracticeUnitEntity>> resultEntity) {
                hideLoading();
                view.showWrongUnits(resultEntity.getData());
            }

            @Override
            public void onFailure(String msg, int errorCode, String message) {
                hideLoading();
                view.sendEvent(msg, getStringRes(R.string.click_retry), false);
            }
        });
    }

    public void loadByUnitIds(final boolean refresh) {
        if (prepareLoad(refresh)) return;
        // prepareLoad runs first, so a non-refresh call resets the module paging and shows loading
        // even when no unit ids are set yet.
        if (TextUtils.isEmpty(unitIds)) return;

        remoteSource.loadWrongPracticeBySubject(unitIds,
                20, lastSubmitTimeByModule, new ResultCallback<WrongPracticeEntity>() {

                    @Override
                    public void onSuccess(ResultEntity<WrongPracticeEntity> resultEntity) {
                        finishRefresh(refresh);
                        hideLoading();
                        List<WrongPracticeQuestionEntity> list = resultEntity.getData().getList();
                        if (lastSubmitTimeByModule == 0 &&
                                CommonUtils.isCollectionEmpty(list)) {
                            // An empty first page shows a status for the module set by
                            // applyModule.
                            view.showWrongStatus(moduleId);
                            return;
                        }
                        if (list.size() < 20) {
                            view.cancel();
                            noMoreByModule = true;
                            if (list.size() == 0) return;
                        } else view.begin();
                        view.end();
                        // The whole entity is passed, units included, because groupByUnit reads
                        // both its questions and its unit totals.
                        view.showWrongPractice(resultEntity.getData());
                        lastSubmitTimeByModule = list.get(list.size() - 1).getSubmit_at();
                    }

                    @Override
                    public void onFailure(String msg, int errorCode, String message) {
                        hideLoading();
                        finishRefresh(refresh);
                        if (lastSubmitTimeByModule == 0) {
                            view.sendEvent(msg, getStringRes(R.string.click_retry), false);
                        } else {
                            showMessage(msg);
                        }
                    }
                });
    }

    public void applyModule(WrongPracticeModuleEntity module) {
        // A null module or one with no units leaves the current unit ids and list untouched.
        if (module == null || CommonUtils.isCollectionEmpty(module.getList())) return;
        StringBuilder sd = new StringBuilder();
        for (WrongPracticeUnitEntity unit : module.getList()) {
            sd.append(unit.getUnit_id());
            sd.append(",");
        }
        // Drops the trailing comma; units 4, 7 and 9 give "4,7,9". The guard above ensures at
        // least one id was appended.
        sd.deleteCharAt(sd.length() - 1);
        unitIds = sd.toString();
        moduleId = module.getModule_id();
        LogUtils.logInfo("getUnitWrongQuestion", "ids:" + unitIds);
        // A fresh load, so the module cursor restarts at 0.
        loadByUnitIds(false);
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void printQuestions(BaseListAdapter listAdapter) {
        StringBuilder sd = new StringBuilder();
        int num = 0;
        // Expects at least one checked id; the trailing-comma removal below needs one character to
        // delete.
        for (Integer id : checkedIds) {
            sd.append(id);
            sd.append(",");
            num++;
        }
        sd.deleteCharAt(sd.length() - 1);
        final String ids = sd.toString();
        // Type 1 for listType 1 and type 2 for the paged lists; deleteChecked uses the same
        // mapping.
        int pt = listType == 1 ? 1 : 2;
        LogUtils.logInfo("printQuestion", "pt:" + pt + ",ids:" + ids);
        // Leaving edit mode clears checkedIds, so the ids and count are captured first.
        setEditMode(false, listAdapter);
        view.showWrongItem(ids, pt, listType == 3);

        // The tracking item is chosen by the adapter class; other adapters report an empty item
        // id.
        String item_id;
        if (listAdapter instanceof WrongPracticeUnitAdapter) {
            item_id = "wrong_online_root_knowledge_points";
        } else if (listAdapter instanceof WrongPracticeBookAdapter) {
            item_id = "wrong_online_by_knowledge_points";
        } else if (listAdapter instanceof WrongPracticeTimeAdapter) {
            item_id = "wrong_online_by_time";
        } else {
            item_id = "";
        }
        TrackUtils.trackButtonClickWithParams("wrong_book", item_id, "print_x", String.valueOf(num));
    }

    public void toggleGroup(BaseListAdapter listAdapter) {
        // Removes the checked rows locally; if a list ends up empty, the matching data is reloaded
        // from the server.
        if (listAdapter instanceof WrongPracticeTimeAdapter) {
            ((WrongPracticeTimeAdapter) listAdapter).removeCheckedQuestions();
            if (CommonUtils.isCollectionEmpty(listAdapter.getData())) {
                refreshByTime();
            }
        } else if (listAdapter instanceof WrongPracticeBookAdapter) {
            ((WrongPracticeBookAdapter) listAdapter).removeChecked();
            if (CommonUtils.isCollectionEmpty(listAdapter.getData())) {
                loadUnitList();
            }
        } else if (listAdapter instanceof WrongPracticeUnitAdapter) {
            int size = ((WrongPracticeUnitAdapter) listAdapter).removeCheckedUnits();
            if (CommonUtils.isCollectionEmpty(listAdapter.getData())) {
                refreshByUnits();
            }
            // Uses checkedIds before setEditMode clears it below: 30 wrongs with 4 checked
            // questions leaves 26.
            wrongCount = wrongCount - checkedIds.size();
            view.showWrongPage(wrongCount);
            view.showWrongUnitCounts(size, checkedIds.size());
        }
        // The adapter leaves edit mode first; setEditMode then clears the selection and unchecks
        // any rows that remain.
        listAdapter.setEditMode(false);
        setEditMode(false, listAdapter);
    }

    /**
     * 按单元分组,首页时先清空adapter
     */
    public void groupByUnit(WrongPracticeEntity entity, WrongPracticeUnitAdapter adapter) {
        // On the first page the adapter is cleared, so old groups merge into the new page only
        // when appending.
        if (lastSubmitTimeByModule == 0) {
            adapter.clearData();
        }
        List<WrongPracticeUnitEntity> oldList = adapter.getData();
        List<WrongPracticeQuestionEntity> questions = entity.getList();
        List<WrongPracticeUnitEntity> units = entity.getUnits();
        // A LinkedHashMap keyed by unit id keeps existing units in their order and puts each newly
        // seen unit after them.
        LinkedHashMap<Integer, WrongPracticeUnitEntity> map = new LinkedHashMap<>();
        if (!CommonUtils.isCollectionEmpty(oldList)) {
            for (WrongPracticeUnitEntity unitEntity : oldList) {
                map.put(unitEntity.getUnit_id(), unitEntity);
            }
        }
        for (WrongPracticeQuestionEntity question : questions) {
            groupQuestionByUnit(map, question);
        }
        List<WrongPracticeUnitEntity> newList = new ArrayList<>();
        wrongCount = 0;
        for (Map.Entry<Integer, WrongPracticeUnitEntity> entry : map.entrySet()) {
            int unitId = entry.getKey().intValue();
            WrongPracticeUnitEntity unitEntity = entry.getValue();
            // Name, module, wrong count and practice type come from the response's unit list;
            // groups whose id is absent there keep what they had.
            for (WrongPracticeUnitEntity unit : units) {
                if (unitId == unit.getUnit_id()) {
                    unitEntity.setUnit(unit.getUnit());
                    unitEntity.setModule_id(unit.getModule_id());
                    unitEntity.setWrongs(unit.getWrongs());
                    unitEntity.setPractice_type(unit.getPractice_type());
                }
            }
            newList.add(unitEntity);
        }
        // The total counts only the units in this response, not every group in the map.
        for (WrongPracticeUnitEntity unit : units) {
            wrongCount += unit.getWrongs();
        }
        view.showWrongPage(wrongCount);
        adapter.setData(newList);
        // After a page is appended, an all-checked state becomes partial, since the new questions
        // start unchecked.
        checkState = checkState == 1 ? 2 : checkState;
        view.showWrongCounts(checkState, checkedIds.size());
    }

    private void groupQuestionByUnit(LinkedHashMap<Integer, WrongPracticeUnitEntity> map, WrongPracticeQuestionEntity entity) {
        // Gets or creates the group for the question's unit id, so each unit id has exactly one
        // group.
        WrongPracticeUnitEntity unitEntity;
        if (map.containsKey(entity.getBook_unit_id())) {
            unitEntity = map.get(entity.getBook_unit_id());
        } else {
            unitEntity = new WrongPracticeUnitEntity();
            unitEntity.setUnit_id(entity.getBook_unit_id());
            map.put(entity.getBook_unit_id(), unitEntity);
        }
        unitEntity.getList().add(entity);
    }

    public void groupByTime(List<WrongPracticeQuestionEntity> list, WrongPracticeTimeAdapter adapter) {
        // Read before grouping, so mergeTimeGroups can tell the first fill from an append.
        List<WrongPracticeTimeEntity> oldList = adapter.getData();
        LinkedHashMap<String, WrongPracticeTimeEntity> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            WrongPracticeQuestionEntity entity = list.get(i);
            // Type 3 questions have their vertical json filled by OralQuestionHelper before they
            // are grouped.
            if (entity.getType() == 3) {
                OralQuestionHelper.fillEmptyGrids(entity.getVertical_json());
            }
            // Days keep the order in which they first appear in the page.
            groupQuestionByDay(map, entity);
        }
        mergeTimeGroups(adapter, oldList, map);
    }

    private void groupQuestionByDay(LinkedHashMap<String, WrongPracticeTimeEntity> map, WrongPracticeQuestionEntity entity) {
        WrongPracticeTimeEntity timeEntity;
        if (map.containsKey(entity.getDay_at())) {
            timeEntity = map.get(entity.getDay_at());
        } else {
            timeEntity = new WrongPracticeTimeEntity();
            timeEntity.setDay_at(entity.getDay_at());
            map.put(entity.getDay_at(), timeEntity);
        }
        // The count is kept beside the list so that merged days can add counts directly.
        timeEntity.setQuestionCount(timeEntity.getQuestionCount() + 1);
        timeEntity.getList().add(entity);
    }

    private void mergeTimeGroups(WrongPracticeTimeAdapter adapter, List<WrongPracticeTimeEntity> oldList, LinkedHashMap<String, WrongPracticeTimeEntity> map) {
        // LinkedHashMap需及时释放到相应的外部变量供adapter更新数据
        List<WrongPracticeTimeEntity> newList = new ArrayList<>();
        // Copies the map values into a list in insertion order for the adapter.
        for (Map.Entry<String, WrongPracticeTimeEntity> entry : map.entrySet()) {
            newList.add(entry.getValue());
        }
        // An empty adapter just takes the new groups; a non-empty one is either replaced (first
        // page) or appended to.
        if (oldList.size() > 0) {
            //第一页直接替换数据
            if (lastSubmitTimeByTime == 0) {
                // On a first-page reload, select-all mode carries the old checks over through
                // restoreChecked; otherwise every check is dropped.
                if (selectAll) {
                    restoreChecked(oldList, newList);
                    view.showWrongCounts(checkState, checkedIds.size());
                } else {
                    checkState = 0;
                    view.showWrongCounts(checkState, 0);
                }
                adapter.replaceData(newList);
                view.setWrongTotal(0);
                return;
            }
            // A page boundary can fall inside a day, so the last old day and the first new day may
            // share a `day_at`.
            WrongPracticeTimeEntity lastTimeEntity = oldList.get(oldList.size() - 1);
            WrongPracticeTimeEntity firstTimeEntity = newList.get(0);
            //日期有重叠
            if (lastTimeEntity.getDay_at().equals(firstTimeEntity.getDay_at())) {
                // Merges into the old object: 5 questions plus 3 gives 8, and the new copy of that
                // day is dropped so it isn't shown twice.
                lastTimeEntity.getList().addAll(firstTimeEntity.getList());
                lastTimeEntity.setQuestionCount(lastTimeEntity.getQuestionCount() + firstTimeEntity.getQuestionCount());
                // A fully checked day becomes partly checked, since the added questions are
                // unchecked.
                lastTimeEntity.setCurrentDayCheckStatus(lastTimeEntity.getCurrentDayCheckStatus() == 1 ? 2 : lastTimeEntity.getCurrentDayCheckStatus());
                newList.remove(0);
                // The merged day is the same object in both lists below, so the diff can't see it
                // change.
                adapter.notifyItemChanged(oldList.size() - 1);
            }
            // Snapshot of the list before the new days are appended, giving DiffUtil its before
            // and after lists.
            List<WrongPracticeTimeEntity> previousList = new ArrayList<>(oldList);
            oldList.addAll(newList);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WrongPracticeTimeDiffCallback(previousList, oldList), true);
            diffResult.dispatchUpdatesTo(adapter);
            // Appended rows are unchecked, so all-checked drops to partial here too.
            checkState = checkState == 1 ? 2 : checkState;
            view.showWrongCounts(checkState, checkedIds.size());
        } else {
            adapter.replaceData(newList);
        }
    }

    /**
     * 恢复选中状态
     */
    private void restoreChecked(List<WrongPracticeTimeEntity> oldList, List<WrongPracticeTimeEntity> newList) {
        // Rebuilds checkedIds from scratch for the new list.
        if (CommonUtils.isCollectionEmpty(oldList)) return;
        checkedIds.clear();
        for (int i = 0; i < newList.size(); i++) {
            WrongPracticeTimeEntity newTimeEntity = newList.get(i);
            boolean find = false;
            for (WrongPracticeTimeEntity oldTimeEntity : oldList) {
                // Days are matched by their `day_at` string.
                if (!TextUtils.equals(oldTimeEntity.getDay_at(), newTimeEntity.getDay_at())) {
                    continue;
                }
                find = true;
                //保持原选中退出状态,原选中日期需遍历一次问题列表以还原问题选中状态
                newList.set(i, oldTimeEntity);
                for (WrongPracticeQuestionEntity entity : oldTimeEntity.getList()) {
                    if (!entity.isChecked()) {
                        continue;
                    }
                    checkedIds.add(entity.getId());
                }
                break;
            }
            // A day seen for the first time is fully checked, in line with select-all mode.
            if (!find) {
                newTimeEntity.setCurrentDayCheckStatus(1);
                for (WrongPracticeQuestionEntity entity : newTimeEntity.getList()) {
                    entity.setChecked(true);
                    checkedIds.add(entity.getId());
                }
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void selectGroup(BaseRecyclerAdapter listAdapter) {
        // Does nothing on an empty list; otherwise it flips between all-checked and all-unchecked.
        if (CommonUtils.isCollectionEmpty(listAdapter.getData())) return;
        applyCheckState(checkState != 1, listAdapter);
    }

    private void applyCheckState(boolean selectAll, BaseRecyclerAdapter groupAdapter) {
        // Any state other than 1, including partial, leads to checking everything; adapters of
        // other types only get the new checkState.
        checkState = selectAll ? 1 : 0;
        if (groupAdapter instanceof WrongPracticeBookAdapter) {
            checkBookGroup((WrongPracticeBookAdapter) groupAdapter);
        } else if (groupAdapter instanceof WrongPracticeTimeAdapter) {
            checkTimeGroup((WrongPracticeTimeAdapter) groupAdapter);
        } else if (groupAdapter instanceof WrongPracticeUnitAdapter) {
            checkRootGroup((WrongPracticeUnitAdapter) groupAdapter);
        }
    }

    private void checkTimeGroup(WrongPracticeTimeAdapter adapter) {
        boolean check = checkState == 1;
        // removeAll with the list itself empties it.
        checkedIds.removeAll(checkedIds);
        int totalCount = 0;

        for (int i = 0; i < adapter.getData().size(); i++) {
            WrongPracticeTimeEntity timeEntity = adapter.getItem(i);
            timeEntity.setCurrentDayCheckStatus(checkState);
            for (WrongPracticeQuestionEntity entity : timeEntity.getList()) {
                totalCount++;
                // In select-all mode only printable questions are checked; outside it every
                // question follows the check flag.
                if (selectAll && check) {
                    entity.setChecked(entity.isPrintable());
                } else {
                    entity.setChecked(check);
                }
                if (entity.isChecked()) checkedIds.add(entity.getId());
            }
        }
        adapter.notifyDataSetChanged();
        view.showWrongCounts(checkState, checkedIds.size());
        // Some questions couldn't be checked: 10 questions with 8 printable leaves 8 checked and
        // makes the view show its empty notice.
        if (selectAll && check && totalCount != checkedIds.size()) {
            view.showEmpty();
        }
    }

    private void checkBookGroup(WrongPracticeBookAdapter adapter) {
        // Book groups check whole modules and collect unit ids, not question ids.
        boolean check = checkState == 1;
        checkedIds.removeAll(checkedIds);
        int totalCount = 0;

        for (WrongPracticeBookEntity bookEntity : adapter.getData()) {
            totalCount += bookEntity.getQuestionCount();
            bookEntity.setCheckStatus(checkState);
            for (WrongPracticeModuleEntity moduleEntity : bookEntity.getList()) {
                moduleEntity.setChecked(check);
                if (!check) continue;
                for (WrongPracticeUnitEntity unitEntity : moduleEntity.getList()) {
                    checkedIds.add(unitEntity.getUnit_id());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The count shown is the sum of the books' question counts, not the number of ids
        // collected.
        view.showWrongCounts(checkState, check ? totalCount : 0);
    }

    private void checkRootGroup(WrongPracticeUnitAdapter adapter) {
        // Same rules as checkTimeGroup, applied to the questions inside each unit group.
        boolean check = checkState == 1;
        checkedIds.removeAll(checkedIds);
        int totalCount = 0;

        for (WrongPracticeUnitEntity bookEntity : adapter.getData()) {
            bookEntity.setCheckStatus(checkState);
            for (WrongPracticeQuestionEntity entity : bookEntity.getList()) {
                totalCount++;
                if (selectAll && check) {
                    entity.setChecked(entity.isPrintable());
                } else {
                    entity.setChecked(check);
                }
                if (entity.isChecked()) checkedIds.add(entity.getId());
            }
        }
        adapter.notifyDataSetChanged();
        view.showWrongCounts(checkState, checkedIds.size());
        if (selectAll && check && totalCount != checkedIds.size()) {
            view.showEmpty();
        }
    }

    /**
     * adapter按真实选中数设置选中状态
     *
     * @param checked 是否全选
     * @param ids     选中的id
     */
    public void setCheckedIds(boolean checked, List<Integer> ids) {
        // Replaces the selection with the adapter's ids and derives the state from how many there
        // are.
        checkedIds.clear();
        checkedIds.addAll(ids);
        updateCheckState(checked, checkedIds.size());
    }

    /**
     * For callers whose count differs from the id count, such as book groups, where the ids are
     * unit ids.
     */
    public void setCheckedIdsWithCount(boolean checked, List<Integer> ids, int checkCount) {
        checkedIds.clear();
        checkedIds.addAll(ids);
        updateCheckState(checked, checkCount);
    }

    /**
     * The all-checked flag wins; otherwise 3 checked items give partial (2) and 0 gives none (0).
     */
    private void updateCheckState(boolean checked, int checkCount) {
        if (checked) {
            checkState = 1;
        } else if (checkCount > 0) {
            checkState = 2;
        } else {
            checkState = 0;
        }
        view.showWrongCounts(checkState, checkCount);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setEditMode(boolean editing, BaseListAdapter listAdapter) {
        // A null adapter leaves every field unchanged.
        if (listAdapter == null) return;
        this.editing = editing;
        // Leaving edit mode clears the selection and select-all, so the applyCheckState call below
        // unchecks every row.
        if (!editing) {
            checkedIds.removeAll(checkedIds);
            checkState = 0;
            selectAll = false;
        }
        listAdapter.setPrintMode(selectAll);
        listAdapter.setEditMode(editing);
        // Entering edit mode with selectAll true checks the printable questions; with it false all
        // rows start unchecked.
        applyCheckState(selectAll, listAdapter);
        view.setWrongEmpty(editing);
    }

    private List<WrongPracticeBookEntity> groupUnitsIntoBooks(List<WrongPracticeUnitEntity> unitList) {
        // Empty input gives an empty list, which loadBookGroups shows as the empty state.
        List<WrongPracticeBookEntity> data = new ArrayList<>();
        if (CommonUtils.isCollectionEmpty(unitList)) return data;

        // Units are grouped into modules first, so each module's count is complete before it is
        // added to a book.
        LinkedHashMap<Integer, WrongPracticeModuleEntity> moduleMap = new LinkedHashMap<>();
        for (int i = 0; i < unitList.size(); i++) {
            WrongPracticeUnitEntity unitEntity = unitList.get(i);
            addUnitToModule(moduleMap, unitEntity);
        }

        LinkedHashMap<Integer, WrongPracticeBookEntity> bookMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, WrongPracticeModuleEntity> entry : moduleMap.entrySet()) {
            addModuleToBook(bookMap, entry.getValue());
        }
        for (Map.Entry<Integer, WrongPracticeBookEntity> entry : bookMap.entrySet()) {
            data.add(entry.getValue());
        }
        return data;
    }

    private void addModuleToBook(LinkedHashMap<Integer, WrongPracticeBookEntity> bookMap, WrongPracticeModuleEntity moduleEntity) {
        WrongPracticeBookEntity bookEntity;
        if (bookMap.containsKey(moduleEntity.getBook_id())) {
            bookEntity = bookMap.get(moduleEntity.getBook_id());
        } else {
            bookEntity = new WrongPracticeBookEntity();
            bookEntity.setBook_id(moduleEntity.getBook_id());
            bookEntity.setBook(moduleEntity.getBook());
            bookMap.put(moduleEntity.getBook_id(), bookEntity);
        }
        bookEntity.setQuestionCount(bookEntity.getQuestionCount() + moduleEntity.getQuestionCount());
        bookEntity.getList().add(moduleEntity);
    }

    private void addUnitToModule(LinkedHashMap<Integer, WrongPracticeModuleEntity> moduleMap, WrongPracticeUnitEntity unitEntity) {
        // A practice-type 3 unit is its own module: its unit id and name become the module id and
        // name.
        if (unitEntity.getPractice_type() == 3) {
            unitEntity.setModule_id(unitEntity.getUnit_id());
            unitEntity.setModule(unitEntity.getUnit());
        }
        WrongPracticeModuleEntity moduleEntity;
        if (moduleMap.containsKey(unitEntity.getModule_id())) {
            moduleEntity = moduleMap.get(unitEntity.getModule_id());
        } else {
            moduleEntity = new WrongPracticeModuleEntity();
            moduleEntity.setBook_id(unitEntity.getBook_id());
            moduleEntity.setBook(unitEntity.getBook());
            moduleEntity.setModule_id(unitEntity.getModule_id());
            moduleEntity.setModule(unitEntity.getModule());
            moduleEntity.setPractice_type(unitEntity.getPractice_type());
            moduleMap.put(unitEntity.getModule_id(), moduleEntity);
        }
        // A module's count is the sum of its units' `wrongs`, e.g. 3 + 5 = 8; a book's count is
        // the sum of its modules' counts.
        moduleEntity.setQuestionCount(moduleEntity.getQuestionCount() + unitEntity.getWrongs());
        moduleEntity.getList().add(unitEntity);
    }

    public void loadBookGroups(List<WrongPracticeUnitEntity> unitList, WrongPracticeBookAdapter bookAdapter) {
        List<WrongPracticeBookEntity> data = groupUnitsIntoBooks(unitList);
        // No books switches the view to its loading/empty state; otherwise the data is set and
        // load-more is turned off, since this list isn't paged.
        if (CommonUtils.isCollectionEmpty(data)) {
            view.setWrongLoading(true, false);
        } else {
            bookAdapter.setData(data);
            view.end();
            view.cancel();
        }
    }

    public void deleteChecked(BaseListAdapter listAdapter) {
        // With no checked ids no request is sent, which also keeps the comma removal below from
        // running on an empty builder.
        if (view == null || CommonUtils.isCollectionEmpty(checkedIds)) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            view.sendEvent(getStringRes(R.string.net_unavailable), null, false);
            return;
        }
        showLoading();
        StringBuilder sd = new StringBuilder();
        for (Integer id : checkedIds) {
            sd.append(id);
            sd.append(",");
        }
        sd.deleteCharAt(sd.length() - 1);
        final String ids = sd.toString();
        // Same type mapping as printQuestions.
        int pt = listType == 1 ? 1 : 2;
        LogUtils.logInfo("deleteQuestion", "pt:" + pt + ",ids:" + ids);
        remoteSource.submitWrongIds(pt, ids, new ResultCallback<EmptyEntity>() {

            @Override
            public void onSuccess(ResultEntity<EmptyEntity> entity) {
                hideLoading();
                // The selection isn't cleared here; the view gets the adapter back to handle what
                // follows the delete.
                view.showWrongFilter(listAdapter);
            }

            @Override
            public void onFailure(String msg, int errorCode, String message) {
                hideLoading();
                showMessage(msg);
            }
        });
    }

    public void decreaseBookCount(int moduleId, int unitQuestionCount, WrongPracticeBookAdapter bookAdapter) {
        // Stays 0 when no module matches, so the first row is refreshed in that case.
        int position = 0;
        for (int i = 0; i < bookAdapter.getItemCount(); i++) {
            WrongPracticeBookEntity bookEntity = bookAdapter.getItem(i);
            boolean find = false;
            for (WrongPracticeModuleEntity moduleEntity : bookEntity.getList()) {
                // Only the first module with this id changes; its count and its book's count both
                // fall by the removed amount, e.g. 12 and 30 become 8 and 26 after removing 4.
                if (moduleEntity.getModule_id() == moduleId) {
                    moduleEntity.setQuestionCount(moduleEntity.getQuestionCount() - unitQuestionCount);
                    position = i;
                    find = true;
                    break;
                }
            }
            if (find) {
                bookEntity.setQuestionCount(bookEntity.getQuestionCount() - unitQuestionCount);
                break;
            }
        }
        bookAdapter.refreshItem(position);
    }
}
