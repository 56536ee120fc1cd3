/*
 * A GestureDetector bound to a PanListener, which supplies its drag and tap callbacks.
 */
package com.garrora.correction.customview.gesture;

import android.content.Context;
import android.view.GestureDetector;

class PanDetector extends GestureDetector {

    PanDetector(Context context, PanListener listener) {
        super(context, listener);
    }
}
