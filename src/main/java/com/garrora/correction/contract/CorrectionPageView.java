/*
 * Contract that adds two calls to analysis display: one shows a loaded bitmap and one shows a
 * long-course result.
 */
package com.garrora.correction.contract;

import android.graphics.Bitmap;

import com.garrora.lib_common.log.listener.BaseEventListener;

public interface CorrectionPageView extends BaseEventListener,AnalyzeView {
    void showBitmap(Bitmap bitmap);

    void showLongCourse();
}
