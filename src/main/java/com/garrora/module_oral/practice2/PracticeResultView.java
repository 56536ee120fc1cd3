/*
 * View contract that receives a VMPracticeResultEntity to display, with inherited event callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.module_oral.entity.VMPracticeResultEntity;

public interface PracticeResultView extends EventListener {
    void showResult(VMPracticeResultEntity entity);
}
