/*
 * View contract for a paged history list: it shows entries and a count, and toggles the loading
 * state and whether more pages remain.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_oral.entity.HistoryEntity;

import java.util.List;

public interface HistoryView extends LifecycleListener {
    void showHistory(List<HistoryEntity> historyList);

    void setHasMore(boolean hasMore);

    void setLoading(boolean loading);

    void showCount(int count);
}
