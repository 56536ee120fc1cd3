package org.scilab.forge.jlatexmath.core;

import android.content.Context;

/**
 * Stand-in for the Android jlatexmath port's entry class (not served; this is not it). It keeps
 * the context that formula rendering reads its fonts and sizes from.
 */
public class AjLatexMath {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
