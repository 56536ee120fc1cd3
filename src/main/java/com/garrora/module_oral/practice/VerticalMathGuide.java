/*
 * Shows a one-time Lottie guide overlay for vertical math over a given container. showGuide sets
 * the persisted flag as it shows, so later calls return false even if the guide was never tapped
 * away.
 */
package com.garrora.module_oral.practice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.garrora.module_oral.R;
import com.garrora.utils.UserDataStore;

public class VerticalMathGuide {
    private Context context;

    public VerticalMathGuide(Context context) {
        this.context = context;
    }

    /**
     * Null until showGuide inflates the overlay; stopAnimation checks for that.
     */
    private LottieAnimationView animationView;

    /**
     * Returns whether the guide was added, letting the caller skip work that waits on onDismiss.
     */
    public boolean showGuide(ViewGroup container, Runnable onDismiss) {
        if (UserDataStore.getInstance().isVerticalMathGuideShown()) {
            return false;
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.oral_layout_vertical_math_guide, null);
        container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animationView = rootView.findViewById(R.id.animationView);
        animationView.setSpeed(1.2f);
        //点击任意处退出
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationView.cancelAnimation();
                container.removeView(rootView);
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        UserDataStore.getInstance().setVerticalMathGuideShown();
        return true;
    }

    /**
     * Lets the owner stop the animation, such as when its screen goes away, without removing the
     * overlay.
     */
    public void stopAnimation() {
        if (animationView != null) {
            try {
                animationView.cancelAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
