/*
 * Owns a floating view and the debug menu for one context. A click on the floating view opens the
 * menu dialog, and dismissFloat removes the floating view.
 */
package com.garrora.module_debugtool.menu;

import android.content.Context;

import com.garrora.module_debugtool.floatview.FloatView;

public class FloatMenuManager {

    private FloatView floatView;

    private DebugMenu menu;

    public FloatMenuManager(Context context) {
        menu = new DebugMenu(context);
        floatView = new FloatView(context, () -> this.onFloatClick());
    }

    private void onFloatClick() {
        if (menu != null) {
            menu.showDialog();
        }
    }

    public void dismissFloat() {
        if (floatView != null) {
            floatView.removeView();
        }
    }

}
