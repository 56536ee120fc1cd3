/*
 * Pages through online school records using a date cursor rather than an offset. prepareRequest
 * gates each request: it reports a missing network, shows loading only for a first load, and
 * resets paging state on refresh. loadRecords asks for records up to cursorDate. After a full
 * page, it moves the cursor to the day before the last returned date and increments page. It also
 * adds nested item counts into loadedCount for the total shown. dispatchRecords reads page to
 * decide between replacing and appending adapter data.
 */
package com.garrora.module_oral.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.module_oral.entity.OnlineSchoolRecordsListEntity;
import com.garrora.module_oral.adapter.OnlineSchoolRecordsAdapter;
import com.garrora.module_oral.practice2.OnlineRecordsView;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DateUtils;
import com.garrora.utils.NetworkUtils;

import java.util.List;

public class OnlineRecordsPresenter extends BasePresenter<OnlineRecordsView> {

    private OralPresenter repository;
    /**
     * Starts at 1 and resets to 1 on refresh; it goes up by one after each non-empty successful
     * load. Page 1 means the first screen of data.
     */
    private int page = 1;
    /**
     * Running total of nested record items across all pages since the last refresh.
     */
    private int loadedCount = 0;

    /**
     * Date sent with each request; set to today on attach and on refresh, then moved back page by
     * page.
     */
    private String cursorDate;

    /**
     * Returns true when the request must not go ahead. Without a network, a first load gets a
     * full-screen event, while load-more or refresh stop their indicators and show a short
     * message.
     */
    private boolean prepareRequest(boolean isLoadMore, boolean isRefresh) {
        if (null == view) {
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (!isLoadMore && !isRefresh) {
                view.sendEvent(getStringRes(R.string.net_unavailable), "", false);
            } else {
                updateLoadingState(isLoadMore, isRefresh);
                showMessage(getStringRes(R.string.net_not_connect));
            }
            return true;
        }
        if (!isLoadMore && !isRefresh) {
            showLoading();
        }
        // Refresh restarts paging from today with a zero total.
        if (isRefresh) {
            page = 1;
            loadedCount = 0;
            cursorDate = DateUtils.formatDate(System.currentTimeMillis());
        }
        return false;
    }

    @Override
    public void attachView(OnlineRecordsView mView) {
        super.attachView(mView);
        repository = new OralPresenter(tag);
        cursorDate = DateUtils.formatDate(System.currentTimeMillis());
    }

    public void loadRecords(boolean isLoadMore, boolean isRefresh, long from) {
        if (prepareRequest(isLoadMore, isRefresh)) {
            return;
        }
        repository.loadSchoolRecords(from, cursorDate, new ResultCallback<List<OnlineSchoolRecordsListEntity>>() {
            @Override
            public void onSuccess(ResultEntity<List<OnlineSchoolRecordsListEntity>> result) {
                // Stops the load-more or refresh indicator, whichever started this request.
                updateLoadingState(isLoadMore, isRefresh);
                hideLoading();
                // An empty first page shows the empty-state tips. An empty later page takes the
                // else branch, and since 0 is below 15, it ends paging.
                if (page == 1 && result.getData().size() == 0) {
                    view.sendEventOnce(String.format(getStringRes(R.string.oral_correction_empty_tips),"检查"), "去" + "检查", false);
                } else {
                    view.resume();
                    // showRecords runs before page is incremented, so dispatchRecords reached
                    // during it still sees page 1 for a first load.
                    view.showRecords(result.getData());
                    page++;
                    view.setTotalCount(countItems(result.getData()));
                    // a page with fewer than 15 entries is the last one
                    if (result.getData().size() < 15) {
                        view.cancel();
                    } else {
                        // The next request starts the day before the last shown date, so that date
                        // is not fetched twice.
                        String dateText=result.getData().get(result.getData().size() - 1).getDate();
                        cursorDate = DateUtils.getYesterday(dateText);
                        view.begin();
                    }
                }
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                hideLoading();
                updateLoadingState(isLoadMore, isRefresh);
                // A failure on the first page gets a full-screen event; a failure on later pages
                // only gets a short message.
                if (page == 1) {
                    view.sendEvent(message, "", false);
                } else {
                    showMessage(message);
                }
            }
        });
    }

    /**
     * Adds each group's inner list size to the running total and returns it. Example: a total of
     * 10 plus groups with 3 and 4 items gives 17. An empty or null page returns the total
     * unchanged.
     */
    private int countItems(List<OnlineSchoolRecordsListEntity> entityList) {
        if (CommonUtils.isCollectionEmpty(entityList)) {
            return loadedCount;
        }
        for (OnlineSchoolRecordsListEntity entity : entityList) {
            if (!CommonUtils.isCollectionEmpty(entity.getList())) {
                loadedCount += entity.getList().size();
            }
        }
        return loadedCount;
    }

    /**
     * Both flags can be set, in which case both indicators are stopped.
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
     * Page 1 replaces the adapter contents; any later page appends.
     */
    public void dispatchRecords(List<OnlineSchoolRecordsListEntity> data, OnlineSchoolRecordsAdapter adapter) {
        if (page == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
