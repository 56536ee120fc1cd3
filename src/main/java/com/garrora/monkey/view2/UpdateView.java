/*
 * Status listener that can also be told to show an update offer; MainActivity implements it.
 */
package com.garrora.monkey.view2;

import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.update.entity.UpdateEntity;

public interface UpdateView extends StatusEventListener {

	void showUpdateDialog(UpdateEntity updateEntity);
}
