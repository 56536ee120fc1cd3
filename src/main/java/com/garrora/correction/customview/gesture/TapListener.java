/*
 * Receives a tap position with the view's scale, translation and pivot.
 */
package com.garrora.correction.customview.gesture;

public interface TapListener {
   void onTap(float x, float y, float scale, float translationX, float translationY, float pivotX, float pivotY);
}
