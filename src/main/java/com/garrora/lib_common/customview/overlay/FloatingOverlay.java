/*
 * Base for overlays laid over an Activity's content below a top offset. The view is inflated from
 * the subclass's layout, starts hidden, and consumes all touches, so views underneath don't
 * respond while it is visible. onViewCreated runs after inflation and before the view is added, so
 * subclasses can bind their children there.
 */
package com.garrora.lib_common.customview.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garrora.utils.DensityUtils;

/**
 * 浮层基类
 */

public abstract class FloatingOverlay {
    protected Context context;
    protected View view;

    public FloatingOverlay(Context context, int offset) {
        this.context = context;
        view = createView(this.context);
        // A non-Activity context yields no view, so nothing is added and findViewById returns
        // null.
        if (view != null) {
            onViewCreated(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            // The top margin is the caller's offset plus the status bar height. Example: an offset
            // of 120 px and a 72 px status bar give 192 px.
            params.setMargins(0, offset + DensityUtils.getStatusBarHeight(context), 0, 0);
            ((Activity) this.context).addContentView(view, params);
        }
    }

    private View createView(Context context) {
        if (context instanceof Activity) {
            View view = LayoutInflater.from((Activity) context).inflate(getLayoutId(), null);
            view.setVisibility(View.GONE);
            // Returning true consumes every touch event, which blocks interaction with the views
            // behind the overlay.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return view;
        }
        return null;
    }


    protected abstract int getLayoutId();

    protected abstract void onViewCreated(Context context);

    public <T extends View> T findViewById(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }
}
