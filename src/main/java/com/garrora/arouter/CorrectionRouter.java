/*
 * Opens the correction take-photo screen through ARouter by its route path, passing no extras.
 */
package com.garrora.arouter;

import com.alibaba.android.arouter.launcher.ARouter;

public class CorrectionRouter {
    public static void openTakePhoto() {
        ARouter.getInstance()
                .build("/correction/takePhotoActivity")
                .navigation();
    }
}
