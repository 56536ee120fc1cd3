/*
 * Base for full-screen overlays: the constructor inflates the subclass's layout and adds it over
 * an Activity's content with MATCH_PARENT size. A view is created only for an Activity context.
 * Otherwise view stays null: show and hide do nothing, and isShown and findViewById return false
 * and null. getLayoutId is called during base construction, before the subclass's field
 * initializers run.
 */
package com.garrora.lib_common.customview.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 基础Overlay
 */

public abstract class BaseOverlay {
    protected Context context;
    protected View view;

    public BaseOverlay(Context context) {
        this.context = context;
        inflateView();
        if (this.context instanceof Activity) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            ((Activity) this.context).addContentView(view, params);
        }

    }


    private void inflateView() {
        if (context instanceof Activity) {
            // Inflated with a null parent, so the layout params come from the MATCH_PARENT params
            // passed to addContentView.
            view = LayoutInflater.from((Activity) context).inflate(getLayoutId(), null);
        }
    }


    public abstract int getLayoutId();


    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public <T extends View> T findViewById(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShown() {
        return view != null && view.isShown();
    }
}
