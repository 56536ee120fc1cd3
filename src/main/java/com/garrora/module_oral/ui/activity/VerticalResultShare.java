/*
 * Share image for the vertical-math result screen. It passes the captured bitmap to
 * PracticeShareImage and reports its own event name.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Bitmap;

import com.garrora.module_oral.share.PracticeShareImage;

 class VerticalResultShare extends PracticeShareImage {

    VerticalResultShare(VerticalMathPracticeResultActivity activity, Bitmap oralShareBitmap) {
        super(oralShareBitmap);
    }

    @Override
    public String getEventName() {
        return "VerticalPractice_result_SendOut";
    }
}
