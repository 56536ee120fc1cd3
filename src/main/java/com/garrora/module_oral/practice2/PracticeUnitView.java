/*
 * View contract for choosing practice material: it shows book parameters, the unit list together
 * with the currently selected PracticeListEntity, and the practice list itself, with inherited
 * event callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.SelectUnitEntity;

import java.util.List;

public interface PracticeUnitView extends EventListener {
    void showBookParam(BookParamEntity bookParamEntity);

    void showUnits(List<SelectUnitEntity> units, PracticeListEntity selectedPracticeListEntity);

    void showPracticeList(List<PracticeListEntity> list);
}
