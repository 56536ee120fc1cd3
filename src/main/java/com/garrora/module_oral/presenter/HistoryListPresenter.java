/*
 * Loads correction history one page at a time from OralPresenter and groups the records into one
 * section per day for CorrectionHistoryAdapter. attachView must run before loading because it
 * creates the api with this presenter's tag. loadHistory first passes the shouldStopLoad check,
 * then requests 15 records and reports list data, total, loading state and whether more pages
 * exist to the HistoryView. groupByDay turns one page into day sections, and updateAdapter merges
 * them into the adapter, using pageIndex to choose between replacing and appending. deleteHistory
 * sends the selected ids as one comma-joined string and reports the result to the view as a
 * boolean.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.PageEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.CorrectionHistoryAdapter;
import com.garrora.module_oral.entity.CorrectionHistoryListEntity;
import com.garrora.module_oral.entity.HistoryEntity;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.practice2.HistoryView;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.NetworkUtils;
import com.garrora.lib_common.base3.BasePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryListPresenter extends BasePresenter<HistoryView> {
    private OralPresenter api;
    /**
     * 1-based number of the next page to request; it is set back to 1 on refresh and increases
     * after each page that is shown.
     */
    private int pageIndex = 1;

    @Override
    public void attachView(HistoryView historyView) {
        super.attachView(historyView);
        this.api = new OralPresenter(tag);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Returns true to abort a load. Without network, load-more and refresh end their indicators
     * and show a short message, while a first load sends a full-screen event. Only a first load
     * shows the loading layout, and a refresh restarts from page 1.
     */
    private boolean shouldStopLoad(boolean isLoadMore, boolean isRefresh) {
        if (view == null) return true;
        if (!NetworkUtils.isNetworkAvailable()) {
            if (isLoadMore || isRefresh) {
                updateLoadingState(isLoadMore, isRefresh);
                showMessage(getStringRes(R.string.net_not_connect));
            } else {
                view.sendEvent(getStringRes(R.string.net_unavailable), "", false);
            }
            return true;
        }

        if (!isLoadMore && !isRefresh) {
            showLoading();
        }

        if (isRefresh) {
            pageIndex = 1;
        }

        return false;
    }

    /**
     * 加载口算历史纪录
     */
    public void loadHistory(final boolean loadMore, final boolean refresh, int historyType) {
        if (shouldStopLoad(loadMore, refresh)) {
            return;
        }

        // correctingMode is true only for history type 273 and selects which of the two words
        // fills the empty-state text and its button.
        final boolean correctingMode = historyType == 273;
        api.loadHistory(historyType, pageIndex, 15, new ResultCallback<PageEntity<HistoryEntity>>() {
            @Override
            public void onSuccess(ResultEntity<PageEntity<HistoryEntity>> response) {
                updateLoadingState(loadMore, refresh);
                hideLoading();

                // An empty first page shows a one-time empty-state event with a button labelled
                // "去" plus the same word, and does not advance pageIndex.
                if (pageIndex == 1 && response.getData().getList().size() == 0) {
                    String errText = String.format(getStringRes(R.string.oral_correction_empty_tips), correctingMode ? "练习" : "检查");
                    view.sendEventOnce(errText, "去" + (correctingMode ? "练习" : "检查"), false);
                } else {
                    view.resume();
                    view.showHistory(response.getData().getList());
                    // pageIndex is increased after showHistory, so code that reads it during that
                    // call still sees the number of the page just loaded.
                    pageIndex++;
                    view.showCount(response.getData().getTotal());

                    // A next page of 0 ends load-more; any other value keeps it on.
                    if (response.getData().getNextPage() == 0) {
                        view.cancel();
                        view.setHasMore(false);
                    } else {
                        view.begin();
                        view.setHasMore(true);
                    }
                }
            }

            @Override
            public void onFailure(String message, int errorCode, String requestID) {
                hideLoading();
                updateLoadingState(loadMore, refresh);

                // A failure on the first page replaces the screen with an error event; on later
                // pages the rows already shown stay and only a message appears.
                if (pageIndex == 1) {
                    view.sendEvent(message, "", false);
                } else {
                    showMessage(message);
                }
            }
        });
    }

    public void deleteHistory(List<String> historyIds, final boolean correctingMode) {
        showLoading();
        StringBuilder builder = new StringBuilder();
        // Each id is followed by a comma and the last comma is then removed, so ["a","b"] becomes
        // "a,b,", then "a,b".
        for (String id : historyIds) {
            builder.append(id).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);

        api.loadWrongByMode(correctingMode, builder.toString(), new ResultCallback<EmptyEntity>() {
            @Override
            public void onSuccess(ResultEntity<EmptyEntity> response) {
                hideLoading();
                // The view learns the outcome through the boolean: true after success, false after
                // failure.
                view.setLoading(true);
            }

            @Override
            public void onFailure(String message, int errorCode, String requestID) {
                view.setLoading(false);
                hideLoading();
                showMessage(message);
            }
        });
    }

    /**
     * release ends a load-more and retry ends a pull-to-refresh; a first load uses neither.
     */
    private void updateLoadingState(boolean isLoadMore, boolean isRefresh) {
        if (isLoadMore) {
            view.release();
        }

        if (isRefresh) {
            view.retry();
        }
    }

    /**
     * Sections are kept in a LinkedHashMap keyed by day, so they follow the order in which each
     * day first appears, and records of the same day join one section even when they are not
     * adjacent. Each record adds its total images minus its correct images, so records of 5/3 and
     * 4/4 on one day give an error count of 2.
     */
    public void groupByDay(List<HistoryEntity> list, CorrectionHistoryAdapter adapter) {
        List<CorrectionHistoryListEntity> datas = adapter.getData();

        LinkedHashMap<String, CorrectionHistoryListEntity> destMap = new LinkedHashMap<>();
        CorrectionHistoryListEntity lastItem;

        for (int i = 0; i < list.size(); i++) {
            HistoryEntity entity = list.get(i);

            if (i == 0) {
                addDayGroup(destMap, entity);
                continue;
            }

            if (destMap.get(entity.getDayAt()) == null) {
                addDayGroup(destMap, entity);
            } else {
                lastItem = destMap.get(entity.getDayAt());
                // Sections made by addDayGroup always hold their first record, so this check
                // passes for every existing day.
                if (lastItem != null && !CommonUtils.isCollectionEmpty(lastItem.getList())) {
                    // 总数-正确数量= 错误数量
                    int errorCount = entity.getQuestionImgNums() - entity.getQuestionImgCorrectNums();
                    lastItem.setErrorCount(lastItem.getErrorCount() + errorCount);
                    lastItem.getList().add(entity);
                }
            }
        }

        updateAdapter(adapter, datas, destMap);
    }

    /**
     * 将按日期分组后的数据更新到列表中
     */
    private void updateAdapter(CorrectionHistoryAdapter adapter, List<CorrectionHistoryListEntity> datas,
                               LinkedHashMap<String, CorrectionHistoryListEntity> destMap) {

        // An empty adapter or page 1 replaces all rows. On a later page, a first section with the
        // same day as the last existing section is merged into it, and the other sections are
        // appended. On a later page with no sections, nothing changes.
        List<CorrectionHistoryListEntity> items = new ArrayList<>();

        for (Map.Entry<String, CorrectionHistoryListEntity> entry : destMap.entrySet()) {
            items.add(entry.getValue());
        }

        if (datas.size() > 0) {
            if (pageIndex == 1) {
                adapter.replaceData(items);
            } else if (!items.isEmpty()) {
                CorrectionHistoryListEntity lastData = datas.get(datas.size() - 1);
                CorrectionHistoryListEntity newFirstData = items.get(0);

                // When a page starts on the same day the previous page ended on, those records
                // join the existing last section instead of starting a duplicate header. The
                // merged section's error count includes the joined records.
                if (lastData.getDayAt().equals(newFirstData.getDayAt())) {
                    // 把两页接上之后合并相邻天的数据
                    datas.get(datas.size() - 1).getList().addAll(newFirstData.getList());
                    // Example: the last section for day D has 3 errors and the new page's D
                    // section has 2, so the merged D section has 5.
                    lastData.setErrorCount(lastData.getErrorCount() + newFirstData.getErrorCount());
                    // 移除最相邻的日期
                    items.remove(0);

                    datas.addAll(items);
                    adapter.setData(datas);
                } else {
                    adapter.addData(items);
                }
            }
        } else {
            adapter.replaceData(items);
        }
    }

    /**
     * 把一天的历史记录表归类，并设置初始化错题数量
     */
    private void addDayGroup(LinkedHashMap<String, CorrectionHistoryListEntity> destMap, HistoryEntity entity) {
        // Starts a day section with this record as its only entry and this record's error count.
        CorrectionHistoryListEntity groupItem = new CorrectionHistoryListEntity();
        groupItem.setDayAt(entity.getDayAt());
        // 总数-正确数量= 错误数量
        int errorCount = entity.getQuestionImgNums() - entity.getQuestionImgCorrectNums();

        groupItem.setErrorCount(errorCount);
        groupItem.getList().add(entity);
        destMap.put(entity.getDayAt(), groupItem);
    }
}
