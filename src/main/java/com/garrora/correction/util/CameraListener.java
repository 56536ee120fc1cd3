/*
 * Callbacks through which the camera preview delivers captured photos, display rotation and
 * brightness results.
 */
package com.garrora.correction.util;

import android.graphics.Bitmap;

public interface CameraListener {
    void onPhotoCaptured(Bitmap bitmap);

    int getDisplayRotation();

    void onBrightnessChecked(boolean isDarkImage);
}
