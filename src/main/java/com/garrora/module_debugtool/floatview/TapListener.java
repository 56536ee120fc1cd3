/*
 * Callback fired by TapGestureListener for each single tap.
 */
package com.garrora.module_debugtool.floatview;

public interface TapListener {
    void onTap();
}
