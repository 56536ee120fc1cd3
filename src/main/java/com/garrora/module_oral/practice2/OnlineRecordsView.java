/*
 * View contract for online school records: it receives the record list and their total count, with
 * lifecycle callbacks inherited from LifecycleListener.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_oral.entity.OnlineSchoolRecordsListEntity;

import java.util.List;

public interface OnlineRecordsView extends LifecycleListener {
    void showRecords(List<OnlineSchoolRecordsListEntity> listEntities);

    void setTotalCount(int totalCount);
}
