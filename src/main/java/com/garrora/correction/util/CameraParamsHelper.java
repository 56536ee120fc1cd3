/*
 * Chooses preview and picture sizes and checks focus and picture-format support for the legacy
 * Camera API. getBestPreviewSize sorts the supported sizes by width and matches them against the
 * screen's usable area, rejecting anything below 1280x720 while alternatives remain.
 * getBestPictureSize then matches picture sizes to the chosen preview's aspect ratio. Both go
 * through findClosestSize, whose maxHeightDiff argument switches between the two matching modes,
 * with findNearestAspectSize as the fallback when no size lies within the ratio tolerance.
 */
package com.garrora.correction.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.garrora.correction.R;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;

import java.util.Collections;
import java.util.List;

public class CameraParamsHelper {
    private static CameraParamsHelper instance;

    private CameraParamsHelper() {
    }

    /**
     * Lazily creates the shared instance on first call; the helper holds no state of its own.
     */
    public static CameraParamsHelper getInstance() {
        if (instance == null) {
            instance = new CameraParamsHelper();
        }
        return instance;
    }

    /**
     * Exact string comparison against the supported modes, logging the outcome either way.
     */
    public boolean isFocusModeSupported(List<String> modes, String mode) {
        boolean supported = false;
        for (int i = 0; i < modes.size(); i++) {
            if (mode.equals(modes.get(i))) {
                supported = true;
                Log.i("JCameraView", "FocusMode supported " + mode);
                break;
            }
        }
        if (!supported) {
            Log.i("JCameraView", "FocusMode not supported " + mode);
        }
        return supported;
    }

    /**
     * Linear scan for an exact format constant; unboxing compares values, not Integer identity.
     */
    public boolean isFormatSupported(List<Integer> formats, int format) {
        boolean supported = false;
        for (int i = 0; i < formats.size(); i++) {
            if (format == formats.get(i)) {
                supported = true;
                Log.i("JCameraView", "Formats supported " + format);
                break;
            }
        }
        if (!supported) {
            Log.i("JCameraView", "Formats not supported " + format);
        }
        return supported;
    }

    /**
     * Returns null when either argument is null or no picture sizes are reported; a single
     * supported size is returned without matching.
     */
    public Camera.Size getBestPictureSize(Camera.Parameters parameters, Camera.Size previewSize) {
        if (previewSize == null || parameters == null) {
            return null;
        }

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes.size() <= 0) {
            return null;
        }

        if (sizes.size() == 1) {
            return sizes.get(0);
        }

        Point previewSizePoint = new Point();
        previewSizePoint.x = previewSize.width;
        previewSizePoint.y = previewSize.height;

        // Ascending width order matters because equal-ratio ties in findClosestSize go to the
        // later, wider entry.
        Collections.sort(sizes, (o1, o2) -> {
            if (o1.width == o2.width) {
                return 0;
            } else {
                return o1.width > o2.width ? 1 : -1;
            }
        });

        // Double.MAX_VALUE means no height difference ever reaches the threshold, so only aspect
        // ratio decides. Example: preview 1920x1080 (ratio 0.5625) rejects 4000x3000 (0.75, off by
        // more than 0.1) and keeps 3840x2160.
        return findClosestSize(sizes, previewSizePoint, Double.MAX_VALUE);
    }

    /**
     * The context is passed on to pickPreviewSize, which casts it to Activity, so it must be one.
     */
    public Camera.Size getBestPreviewSize(Camera.Parameters parameters, Context context) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.size() <= 0) {
            return null;
        }
        if (sizes.size() == 1) {
            return sizes.get(0);
        } else {
            Collections.sort(sizes, (o1, o2) -> {
                if (o1.width == o2.width) {
                    return 0;
                } else {
                    return o1.width > o2.width ? 1 : -1;
                }
            });

            return pickPreviewSize(sizes, context);
        }
    }

    /**
     * Recursive: drops a chosen size smaller than 1280x720 and picks again from the rest; once one
     * size remains it is returned even if small.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizes, Context context) {
        if (sizes.size() == 1) {
            return sizes.get(0);
        }
        Point screenPoint = getScreenPoint((Activity) context);
        // Double.MIN_VALUE enables the exact-screen-size shortcut and makes any nonzero height
        // difference compete on closeness to the target height.
        Camera.Size size = findClosestSize(sizes, screenPoint, Double.MIN_VALUE);
        int index = sizes.indexOf(size);
        // Example: screen 1080x2000 gives target 2000x1080; 1280x720 is taken first (height off by
        // 360), then 1920x1080 (height exact) replaces it and passes this check.
        if (size.height < 720 || size.width < 1280) {
            sizes.remove(index);
            size = pickPreviewSize(sizes, context);
        }
        return size;
    }

    private Point getScreenPoint(Activity activity) {
        Point point = new Point();
        int screenWidth = DensityUtils.getScreenWidth(activity);
        // Height is the usable area rather than the full screen, so matching targets the visible
        // preview region.
        int activityHeight = getAvailableHeight();
        point.x = screenWidth;
        point.y = activityHeight;
        return point;
    }

    /**
     * Screen height minus status bar and the bottom control panel.
     */
    public static int getAvailableHeight() {
        Context context = AppUtils.getAppContext().getApplicationContext();
        int statusBarHeight = DensityUtils.getStatusBarHeight(context);
        int screenHeight = DensityUtils.getScreenHeight(context);
        int bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.correction_bottom_height);
        return screenHeight - statusBarHeight - bottomHeight;
    }

    /**
     * Camera sizes are landscape, so the screen point is normalised with the long side as width;
     * the ratio compared is height over width.
     */
    private Camera.Size findClosestSize(List<Camera.Size> sizes, Point point, double maxHeightDiff) {
        double tolerance = 0.1;
        int targetHeight = Math.min(point.x, point.y);
        int targetWidth = Math.max(point.x, point.y);
        double aspectTolerance = tolerance;
        double targetRatio = (double) targetHeight / targetWidth;
        Camera.Size size = null;
        double minDiff = Double.MAX_VALUE;
        float lastHeightDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Only in preview mode does an exact width-and-height match end the search
            // immediately, even before the ratio test.
            if (maxHeightDiff == Double.MIN_VALUE) {
                if (s.width == targetWidth && s.height == targetHeight) {
                    size = s;
                    break;
                }
            }

            double ratio = (double) s.height / s.width;
            double ratioDiff = Math.abs(targetRatio - ratio);
            // Sizes whose ratio differs from the target by more than 0.1 are never chosen here.
            if (ratioDiff > aspectTolerance) {
                continue;
            }
            float thisHeightDiff = Math.abs(s.height - targetHeight);
            // The threshold mode keeps the size with the strictly smallest height gap; the else
            // branch keeps the best ratio, and <= lets later, wider sizes win ties.
            if (thisHeightDiff >= maxHeightDiff) {
                if (thisHeightDiff < lastHeightDiff) {
                    size = s;
                    lastHeightDiff = thisHeightDiff;
                }
            } else {
                if (ratioDiff <= minDiff) {
                    size = s;
                    minDiff = ratioDiff;
                    lastHeightDiff = thisHeightDiff;
                }
            }
        }
        // A null result here means no size passed the tolerance; the fallback then takes the
        // nearest ratio.
        return findNearestAspectSize(sizes, size, targetRatio);
    }

    private Camera.Size findNearestAspectSize(List<Camera.Size> sizes, Camera.Size findSize, double targetRatio) {
        // The fallback compares height over width against the height-over-width target.
        if (findSize == null) {
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size s: sizes) {
                double ratio = (double)s.height / s.width;
                double ratioDiff = targetRatio - ratio;
                // Strict < keeps the first, narrowest size among equal ratio gaps.
                if (Math.abs(ratioDiff) < minDiff) {
                    findSize = s;
                    minDiff = Math.abs(ratioDiff);
                }
            }
        }

        // sizes.get(0) is the last resort for a null result.
        if (findSize == null) {
            return sizes.get(0);
        }
        return findSize;
    }
}
