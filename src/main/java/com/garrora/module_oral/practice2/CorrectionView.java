/*
 * View contract for showing a correction result as a bitmap paired with its CorrectionEntity, with
 * inherited event and analysis callbacks.
 */
package com.garrora.module_oral.practice2;

import android.graphics.Bitmap;

import com.garrora.correction.contract.AnalyzeView;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.lib_common.log.listener.EventListener;

public interface CorrectionView extends EventListener, AnalyzeView {
    void showCorrection(Bitmap bitmap, CorrectionEntity list);
}
