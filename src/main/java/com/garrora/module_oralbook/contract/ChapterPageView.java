package com.garrora.module_oralbook.contract;

import com.garrora.lib_common.log.listener.EventListener;

/**
 * -----------------------------------------
 * @包名 com.garrora.module_oralbook.contract
 * @类名 ChapterPageView
 *
 */
public interface ChapterPageView extends EventListener {

}
