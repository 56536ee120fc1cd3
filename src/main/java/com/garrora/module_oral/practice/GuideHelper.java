/*
 * Shows a one-time practice guide overlay on a given container and lets callers stop its Lottie
 * animation. Whether the overlay appears depends on a flag kept in UserDataStore and on the
 * disabled argument. That flag is set as soon as the overlay is added, not when it is dismissed.
 */
package com.garrora.module_oral.practice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.garrora.module_oral.R;
import com.garrora.utils.UserDataStore;

public class GuideHelper {
    private Context context;
    private boolean disabled;
    private LottieAnimationView animationView;

    public GuideHelper(Context context, boolean disabled) {
        this.context = context;
        this.disabled = disabled;
    }

    /**
     * 显示引导
     *
     * @return false表示不显示引导，true表示正常显示引导
     */
    public boolean showGuide(final ViewGroup container, final Runnable onDismiss) {
        if (UserDataStore.getInstance().isPracticeGuideShown() || disabled) {
            // 已显示/不让显示
            return false;
        }
        // Inflated without a parent and added with -1 width and height, i.e. MATCH_PARENT, so it
        // covers the whole container.
        final View guideView = LayoutInflater.from(context).inflate(R.layout.oral_layout_guide, null);
        container.addView(guideView, -1, -1);
        animationView = (LottieAnimationView) guideView.findViewById(R.id.animationView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationView.cancelAnimation();
                container.removeView(guideView);
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        UserDataStore.getInstance().setPracticeGuideShown();
        return true;
    }

    public void stopAnimation() {
        // animationView stays null until showGuide has actually displayed the overlay.
        if (animationView != null) {
            try {
                animationView.cancelAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
