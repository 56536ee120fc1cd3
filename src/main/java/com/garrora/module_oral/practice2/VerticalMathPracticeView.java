/*
 * View contract that receives a VerticalMathEntity to display, with inherited status and event
 * callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.module_oral.entity.VerticalMathEntity;

public interface VerticalMathPracticeView extends StatusEventListener, EventListener {
    void showVerticalMath(VerticalMathEntity entity);
}
