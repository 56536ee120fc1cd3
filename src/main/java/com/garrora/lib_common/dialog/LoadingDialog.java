/*
 * Full-screen, non-cancelable loading overlay with an animated spinner. setupLoadingWindow must
 * run first to set the content view and window flags. show() then starts the frame animation on
 * the ivLoading background, and dismiss() stops it and clears the background. Both catch and log
 * any exception instead of throwing.
 */
package com.garrora.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garrora.lib_common.R;
import com.garrora.utils.LogUtils;

import java.lang.reflect.Field;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.popupDialog);
    }

    /**
     * show() and dismiss() look up ivLoading in the layout set here, so this must run before
     * show().
     */
    public void setupLoadingWindow() {
        setContentView(R.layout.common_layout_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // From API 21 the status bar is made translucent and transparent. From API 24 the
        // DecorView's semi-transparent status bar colour field is also set to transparent by
        // reflection, and a failure there is only logged.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class<?> decorViewClz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                    Log.e("Exception",e.getMessage());
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The window is dismissed first. Stopping and clearing the animation afterwards releases
        // the drawable, so the next show() loads a fresh one.
        super.dismiss();
        try {
            ImageView ivLoading = findViewById(R.id.ivLoading);
            Drawable drawable = ivLoading.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                ivLoading.setBackground(null);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    @Override
    public void show() {
        try {
            // Returns early when the dialog is already visible, so repeated calls don't restart
            // the animation.
            if (isShowing()) {
                return;
            }
            super.show();
            ImageView ivLoading = findViewById(R.id.ivLoading);
            // The background is reassigned on every show because dismiss() clears it.
            ivLoading.setBackgroundResource(R.drawable.common_anim_loading);
            Drawable drawable = ivLoading.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }
}
