package com.garrora.module_oralbook.contract;

import com.garrora.lib_common.log.listener.BaseEventListener;

/**
 * -----------------------------------------
 *
 * @包名 com.garrora.module_oralbook.contract
 * @类名 TeachGradeView
 */
public interface TeachGradeView  extends BaseEventListener {

}
