/*
 * Loads wrong-question records page by page, groups them by day for a list adapter, and keeps the
 * check, edit and print selection state in step with the view. `loadList` requests 20 records at a
 * time, using `lastSubmitAt` as the cursor, and hands each page to the view; `onPageLoaded` then
 * merges the page into the adapter and recomputes the day grouping through `assignShowTypes`.
 * After each page is shown, `loadErrorAnalysis` posts that page's question positions for a cause
 * analysis. The selection methods share `checkState` and report every change to the view through
 * `updateCheckState`. `attachView` must run before any request, because it creates `api`.
 */
package com.garrora.module_oral.presenter;

import android.text.TextUtils;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.WrongShootAdapter;
import com.garrora.module_oral.entity.WrongShootQuestionEntity;
import com.garrora.module_oral.entity.WrongShootQuestionListEntity;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.practice2.WrongAnalysisView;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongShootPresenter extends BasePresenter<WrongAnalysisView> {
    /**
     * Null until `attachView` runs; every network call goes through it.
     */
    private OralPresenter api;
    /**
     * Paging cursor: the `submit_at` of the last record shown. Zero marks the next load as the
     * first page.
     */
    private long lastSubmitAt = 0;
    private int filterType = 0;
    /**
     * 0 means none checked, 1 means all checked, 2 means some checked, as derived in
     * `updateSelectionState`; `toggleSelectAll` reads it to decide which way to flip.
     */
    private int checkState;
    private boolean editMode;
    private boolean printMode;
    /**
     * Number of non-printable records counted by the latest `assignShowTypes` call over the whole
     * list. The selection methods use it so that, in print mode, unchecked non-printable records
     * do not stop the state from counting as "all".
     */
    private int unprintableCount;

    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    /**
     * Changing the filter reloads at once from the first page.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        reload();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isPrintMode() {
        return this.printMode;
    }

    /**
     * Clearing the cursor makes `loadList` and `onPageLoaded` treat the next result as a fresh
     * first page.
     */
    public void reload() {
        this.lastSubmitAt = 0;
        loadList(false);
    }

    /**
     * Returns true when the caller must stop. When offline, a load-more only ends the load-more
     * state and shows a message, while a first-page load sends a retry event instead. For a
     * first-page load that goes ahead, the cursor is also reset here, so `loadList(false)`
     * restarts even if `reload` was not called.
     */
    private boolean abortIfOffline(boolean loadMore) {
        if (view == null) {
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (loadMore) {
                hideLoadingIf(loadMore);
                view.showMessage(getStringRes(R.string.net_unavailable_and_set));
            } else {
                view.sendEvent(getStringRes(R.string.net_unavailable), getStringRes(R.string.click_retry), false);
            }
            return true;
        }
        if (!loadMore) {
            showLoading();
            this.lastSubmitAt = 0;
        }
        return false;
    }

    /**
     * Does nothing, and leaves `editMode` unchanged, when the adapter has no data. Leaving edit
     * mode also turns print mode off, so the `setAllChecked` call below then unchecks everything;
     * entering with print mode on pre-checks the printable records.
     */
    public void applyEditMode(boolean edit, WrongShootAdapter adapter) {
        if (adapter == null || CommonUtils.isCollectionEmpty(adapter.getData())) {
            return;
        }
        this.editMode = edit;
        if (!edit) {
            this.printMode = false;
        }
        adapter.setPrintMode(this.printMode);
        adapter.setEditMode(edit);
        setAllChecked(this.printMode, adapter);
        view.setRefreshing(edit);
    }

    /**
     * Only the load-more path needs `view.release()`.
     */
    private void hideLoadingIf(boolean loadMore) {
        if (loadMore) {
            view.release();
        }
    }

    /**
     * Counts checked records to derive the overall state: 5 of 5 gives 1, 0 of 5 gives 0, and 3 of
     * 5 gives 2. An empty or null list leaves the current state untouched.
     */
    private void updateSelectionState(List<WrongShootQuestionEntity> entities) {
        if (CommonUtils.isCollectionEmpty(entities)) {
            return;
        }
        int selected = 0;
        for (WrongShootQuestionEntity entity : entities) {
            if (entity.isChecked()) {
                selected++;
            }
        }
        int state = selected == entities.size() ? 1 : (selected == 0 ? 0 : 2);
        updateCheckState(state, selected);
    }

    @Override
    public void attachView(WrongAnalysisView view) {
        super.attachView(view);
        // Built with the presenter's `tag` each time a view attaches.
        api = new OralPresenter(tag);
    }

    /**
     * 加载错题列表
     */
    public void loadList(boolean loadMore) {
        if (abortIfOffline(loadMore))
            return;
        // Asks for up to 20 records following the cursor under the current filter.
        api.loadWrongShootQuestions(lastSubmitAt, filterType, 20, new ResultCallback<WrongShootQuestionListEntity>() {
            @Override
            public void onSuccess(ResultEntity<WrongShootQuestionListEntity> result) {
                hideLoadingIf(loadMore);
                hideLoading();
                List<WrongShootQuestionEntity> list = result.getData().getList();
                // An empty first page shows the analysis area only for filter 0, and returns
                // before the cursor moves.
                if (lastSubmitAt == 0 && CommonUtils.isCollectionEmpty(list)) {
                    view.setAnalysisVisible(filterType == 0);
                    return;
                }
                // A page shorter than 20 means nothing is left, so further loading is cancelled;
                // an empty load-more page stops here. A full page re-enables loading, so a final
                // page of exactly 20 is followed by one more request that comes back empty.
                if (list.size() < 20) {
                    view.cancel();
                    if (list.size() == 0)
                        return;
                } else {
                    view.begin();
                }
                // Read before the cursor moves on, so this holds only for the first page.
                if (lastSubmitAt == 0) {
                    view.onAnalysisReady();
                }
                view.end();
                view.showWrongShoots(list);
                // Moved only after `showWrongShoots`, so anything reading `lastSubmitAt` during
                // that call still sees the previous cursor (0 on the first page).
                lastSubmitAt = list.get(list.size() - 1).getSubmit_at();
                // The analysis covers only this page's records.
                loadErrorAnalysis(list);


            }

            @Override
            public void onFailure(String msg, int code, String bakmsg) {
                hideLoading();
                hideLoadingIf(loadMore);
                // The cursor is untouched on failure, so a retry requests the same page again.
                if (lastSubmitAt == 0) {
                    view.sendEvent(msg, getStringRes(R.string.click_retry), false);
                } else {
                    view.showMessage(msg);
                }

            }
        });
    }


    /**
     * The only writer of `checkState` other than `setAllChecked`; it also pushes the state and the
     * count to the view.
     */
    private void updateCheckState(int state, int selected) {
        this.checkState = state;
        view.setCounts(state, selected);
    }


    /**
     * Builds one object keyed by record id, each value holding `question` and `position`; for ids
     * 7 and 9 this gives keys "7" and "9". `position` must parse as a JSON array: one malformed
     * value aborts the whole build and returns null, which skips the analysis request. A repeated
     * id overwrites the earlier entry.
     */
    private String buildPositionJson(List<WrongShootQuestionEntity> entities) {
        try {
            if (entities != null && entities.size() != 0) {
                JSONObject obj = new JSONObject();
                for (WrongShootQuestionEntity entity : entities) {
                    JSONObject objItem = new JSONObject();
                    JSONArray array = new JSONArray(entity.getPosition());
                    objItem.put("question", entity.getQuestion_context());
                    objItem.put("position", array);
                    obj.put(String.valueOf(entity.getId()), objItem);
                }
                return obj.length() == 0 ? null : obj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Collects the checked records and sends their ids as one comma-joined string, for example
     * "3,8".
     */
    public void deleteChecked(final WrongShootAdapter adapter) {
        if (view == null)
            return;
        if (!NetworkUtils.isNetworkAvailable()) {
            view.sendEvent(getStringRes(R.string.net_unavailable), null, false);
            return;
        }
        StringBuilder sb = new StringBuilder();
        final List<WrongShootQuestionEntity> items = adapter.getData();
        final List<WrongShootQuestionEntity> checkedEntities = new ArrayList<>();
        final List<String> checkedIds = new ArrayList<>();
        for (WrongShootQuestionEntity entity : items) {
            if (entity.isChecked()) {
                sb.append(entity.getId()).append(",");
                checkedEntities.add(entity);
                checkedIds.add(String.valueOf(entity.getId()));
            }
        }
        if (CommonUtils.isCollectionEmpty(checkedIds)) {
            return;
        }
        // Safe to trim the trailing comma here, because the empty check above guarantees at least
        // one id was appended.
        sb.deleteCharAt(sb.length() - 1);
        String ids = sb.toString();
        showLoading();
        api.deleteWrongRecord(ids, new ResultCallback<EmptyEntity>() {
            @Override
            public void onSuccess(ResultEntity<EmptyEntity> result) {
                hideLoading();
                view.onAnalysisError();
                // Deleting every loaded record reloads from the server. Otherwise the records are
                // removed from the adapter's list in place, and the day grouping is recomputed
                // because headers and counts may have changed.
                if (items.size() == checkedEntities.size()) {
                    reload();
                } else {
                    view.showImages(checkedIds, false);
                    items.removeAll(checkedEntities);
                    adapter.setData(assignShowTypes(items));
                }
                // Runs on both success paths, so selection and edit mode are always cleared after
                // a delete.
                applyEditMode(false, adapter);
            }

            @Override
            public void onFailure(String msg, int code, String bakmsg) {
                hideLoading();
                view.showMessage(msg);
            }
        });

    }


    /**
     * Joins the checked ids into a comma-separated string, passes it to `view.showMessage`, and
     * tracks how many records were chosen.
     */
    public void printChecked(WrongShootAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        List<WrongShootQuestionEntity> items = adapter.getData();
        for (WrongShootQuestionEntity entity : items) {
            if (entity.isChecked()) {
                sb.append(entity.getId()).append(",");
                count++;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        String ids = sb.toString();
        // Must come after the ids are collected, because leaving edit mode unchecks every record.
        applyEditMode(false, adapter);
        view.showMessage(ids);
        TrackUtils.trackButtonClickWithParams("wrong_book", "wrong_offline", "print_x", String.valueOf(count));
    }


    //页面加载返回数据
    public void onPageLoaded(List<WrongShootQuestionEntity> srcData, WrongShootAdapter adapter) {
        // A zero cursor means this is the first page and the adapter's data is replaced. In print
        // mode, earlier check states are carried over by id before the swap, so a refresh keeps
        // the user's picks.
        if (lastSubmitAt == 0) {
            List<WrongShootQuestionEntity> entities = assignShowTypes(srcData);
            if (printMode) {
                copyCheckStates(adapter.getData(), entities);
                adapter.setData(entities);
                updateSelectionState(adapter.getData());
            } else {
                adapter.setData(entities);
                updateCheckState(0, 0);
            }
            view.setWrongTotal(0);
        } else {
            List<WrongShootQuestionEntity> entities = adapter.getData();
            // Later pages are appended to the adapter's list in place. The grouping is then
            // recomputed over the whole list, because a day can span a page boundary and its
            // header or footer may change.
            entities.addAll(srcData);
            adapter.setData(assignShowTypes(entities));
            updateSelectionState(adapter.getData());
        }
    }

    /**
     * Matches records by id with a nested scan. Any record not found in the old list starts
     * checked, with day status 1, so new records appear selected in print mode. An empty source
     * list leaves the destination list as it is.
     */
    private void copyCheckStates(List<WrongShootQuestionEntity> sourceList, List<WrongShootQuestionEntity> destList) {
        if (CommonUtils.isCollectionEmpty(sourceList)) {
            return;
        }
        for (WrongShootQuestionEntity destEntity : destList) {
            boolean processed = false;
            for (WrongShootQuestionEntity srcEntity : sourceList) {
                if (destEntity.getId() == srcEntity.getId()) {
                    destEntity.setChecked(srcEntity.isChecked());
                    destEntity.setCurrentDayCheckStatus(srcEntity.getCurrentDayCheckStatus());
                    processed = true;
                    break;
                }
            }
            if (!processed) {
                destEntity.setChecked(true);
                destEntity.setCurrentDayCheckStatus(1);
            }
        }
    }

    private void loadErrorAnalysis(List<WrongShootQuestionEntity> entities) {
        String positionJson = buildPositionJson(entities);
        if (TextUtils.isEmpty(positionJson)) {
            return;
        }
        api.loadWrongAnalysis(positionJson, new ResultCallback<HashMap<String, AnalyzeEntity>>() {
            @Override
            public void onSuccess(ResultEntity<HashMap<String, AnalyzeEntity>> result) {
                if (result.getData() != null && result.getData().size() > 0 && view != null) {
                    view.showAnalysis(result.getData());
                }
            }

            @Override
            public void onFailure(String msg, int code, String bakmsg) {
                LogUtils.logError("获取错因分析出错:" + msg);
            }
        });
    }

    /**
     * Sets each record's show type by comparing its `day_at` with its neighbours: -1 for the first
     * of a day run, 1 for the last, 0 for the middle, and 2 for a day with a single record. Runs
     * of the same day are assumed to be adjacent. For example, days A, A, B give -1, 1, then B is
     * last (1) and alone, so it becomes 2. Returns null for an empty list.
     */
    public List<WrongShootQuestionEntity> assignShowTypes(List<WrongShootQuestionEntity> entities) {
        if (CommonUtils.isCollectionEmpty(entities)) {
            return null;
        }
        // The unprintable counter is reset on every call, because the whole list is recounted
        // below.
        unprintableCount = 0;
        Map<String, Integer> countMap = new HashMap<>();
        for (int i = 0; i < entities.size(); i++) {
            WrongShootQuestionEntity item = entities.get(i);
            // Counts records per day; the second pass needs the complete counts, so it runs only
            // after this loop ends.
            if (!countMap.containsKey(item.getDay_at())) {
                countMap.put(item.getDay_at(), 1);
            } else {
                countMap.put(item.getDay_at(), countMap.get(item.getDay_at()) + 1);
            }
            // Index 0 is always a header and the last index always a footer, whatever their
            // neighbours are.
            if (i == 0) {
                item.setItemShowType(-1);
            } else if (i == entities.size() - 1) {
                item.setItemShowType(1);
            } else {
                WrongShootQuestionEntity prevItem = entities.get(i - 1);
                WrongShootQuestionEntity nextItem = entities.get(i + 1);
                if (!TextUtils.equals(prevItem.getDay_at(), item.getDay_at())) {
                    item.setItemShowType(-1);
                } else if (!TextUtils.equals(nextItem.getDay_at(), item.getDay_at())) {
                    item.setItemShowType(1);
                } else {
                    item.setItemShowType(0);
                }

            }
            if (!item.isPrintable()) {
                unprintableCount++;
            }
        }
        // Only headers and footers receive the day's record count; a day with a count of 1 is
        // promoted to type 2.
        for (int i = 0; i < entities.size(); i++) {
            WrongShootQuestionEntity item = entities.get(i);
            if (-1 == item.getItemShowType() || 1 == item.getItemShowType()) {
                int num = countMap.get(item.getDay_at());
                item.setDayQustionCount(num);
                if (num == 1) {
                    item.setItemShowType(2);
                }
            }
        }
        return entities;
    }

    public void toggleSelectAll(WrongShootAdapter adapter) {
        if (CommonUtils.isCollectionEmpty(adapter.getData())) {
            return;
        }
        // The state 1 ("all") flips to none; both partial and none flip to all.
        setAllChecked(checkState != 1, adapter);
    }

    public void setAllChecked(boolean checked, WrongShootAdapter adapter) {
        int checkCount = 0;
        checkState = checked ? 1 : 0;
        List<WrongShootQuestionEntity> entities = adapter.getData();
        for (WrongShootQuestionEntity entity : entities) {
            // In print mode, "check all" picks only printable records, while every record's day
            // status still follows the overall state.
            if (printMode && checked) {
                entity.setChecked(entity.isPrintable());
            } else {
                entity.setChecked(checkState == 1);
            }
            entity.setCurrentDayCheckStatus(checkState);
            if (entity.isChecked()) {
                checkCount++;
            }
        }
        adapter.notifyDataSetChanged();
        updateCheckState(checkState, checkCount);
        // The view's `showEmpty` is called only when a print-mode check-all left some records
        // unchecked.
        if (!printMode || !checked || checkCount == adapter.getItemCount())
            return;
        view.showEmpty();
    }

    /**
     * Flips one record, then rescans the whole list to count its day group and the overall total.
     */
    public void toggleItem(int position, WrongShootAdapter adapter) {
        WrongShootQuestionEntity entity = adapter.getItem(position);
        boolean entityChecked = entity.isChecked();
        entity.setChecked(!entityChecked);
        adapter.notifyItemChanged(position);
        int totalCount = 0;
        int checkedCount = 0;
        int unprintableCount1 = 0;
        int totalChecked = 0;
        int headerPos = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            WrongShootQuestionEntity item = adapter.getItem(i);
            if (TextUtils.equals(item.getDay_at(), entity.getDay_at())) {
                totalCount++;
                if (item.isChecked()) {
                    checkedCount++;
                }
                if (!item.isPrintable()) {
                    unprintableCount1++;
                }
                // Records the day's header, meaning the row with type -1 or 2. This relies on
                // `assignShowTypes` having run over the current list.
                if (item.getItemShowType() == -1 || item.getItemShowType() == 2) {
                    headerPos = i;
                }
            }
            if (item.isChecked()) {
                totalChecked++;
            }
        }
        int status;
        if (totalCount == checkedCount) {
            status = 1;
        } else if (checkedCount == 0) {
            status = 0;
        } else {
            // In print mode, when the only unchecked records of the day are non-printable, the day
            // still counts as fully checked; for example, 4 records with 1 non-printable and 3
            // checked give 4 == 3 + 1, so the status is 1.
            status = (printMode && entity.isChecked() && totalCount == checkedCount + unprintableCount1) ? 1 : 2;
        }
        // The header row is refreshed only when its status actually changes.
        if (status != adapter.getItem(headerPos).getCurrentDayCheckStatus()) {
            adapter.getItem(headerPos).setCurrentDayCheckStatus(status);
            adapter.notifyItemChanged(headerPos);
        }
        int totalCheckState;
        if (totalChecked == adapter.getItemCount()) {
            totalCheckState = 1;
        } else if (totalChecked == 0) {
            totalCheckState = 0;
        } else {
            // Uses the list-wide non-printable count from the last grouping, not the day-local one
            // above.
            totalCheckState = (printMode && entity.isChecked() && adapter.getItemCount() == unprintableCount + totalChecked) ? 1 : 2;
        }
        updateCheckState(totalCheckState, totalChecked);
    }


    /**
     * Applies the check to one day's records, but counts checked records across the whole list.
     * The overall state then follows the same print-mode rule as `toggleItem`.
     */
    public void setDayChecked(String day, boolean checked, WrongShootAdapter adapter) {
        int selectedCount = 0;
        List<WrongShootQuestionEntity> entities = adapter.getData();
        for (WrongShootQuestionEntity entity : entities) {
            if (TextUtils.equals(day, entity.getDay_at())) {
                if (printMode && checked) {
                    entity.setChecked(entity.isPrintable());
                } else {
                    entity.setChecked(checked);
                }
            }
            if (entity.isChecked()) {
                selectedCount++;
            }
        }
        adapter.notifyDataSetChanged();
        int total = adapter.getItemCount();
        int state;
        if (selectedCount == total) {
            state = 1;
        } else if (selectedCount == 0) {
            state = 0;
        } else {
            state = (printMode && checked && adapter.getItemCount() == unprintableCount + selectedCount) ? 1 : 2;
        }
        updateCheckState(state, selectedCount);
    }


}
