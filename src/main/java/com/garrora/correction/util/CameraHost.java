/*
 * Empty marker type that the camera preview surface implements.
 */
package com.garrora.correction.util;

public interface CameraHost {
}
