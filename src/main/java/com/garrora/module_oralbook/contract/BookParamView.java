/*
 * Interface for a view that takes loaded book parameters and shows or hides a loading state.
 */
package com.garrora.module_oralbook.contract;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.log.listener.BaseEventListener;

/**
 * -----------------------------------------
 *
 * @包名 com.garrora.module_oralbook.contract
 * @类名 BookParamView
 * @功能 书本参数页面接口
 */
public interface BookParamView extends BaseEventListener {

    void showBookParams(BookParamEntity bookParam);
    void setLoading(boolean isLoading);

}
