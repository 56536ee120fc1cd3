/*
 * View contract for update checks that receives a found update and whether the check was silent.
 */
package com.garrora.mine.view;

import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.update.entity.UpdateEntity;

public interface UpdateView extends BaseEventListener {
    /**
     * @param queitUpdate 是否安静更新
     */
    void showUpdate(UpdateEntity updateEntity, boolean queitUpdate);
}
