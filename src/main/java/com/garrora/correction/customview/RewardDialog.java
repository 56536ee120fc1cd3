/*
 * Shows a reward overlay whose content fades in over 500ms as soon as the overlay is built. The
 * close and share buttons both pass their click to the given listener, and hiding goes through
 * setRootVisible, which only toggles the root view. The share button is hidden when
 * ShareCheckUtils.isQQOrWxInstalled returns false. inflateView hides a shown overlay and reports
 * whether it did.
 */
package com.garrora.correction.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.correction.R;
import com.garrora.lib_common.customview.overlay.BaseOverlay;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;

public class RewardDialog extends BaseOverlay  {
    private final View closeButton;
    private final TextView shareButton;
    private ObjectAnimator fadeAnimator;

    public RewardDialog(Context context, View.OnClickListener listener) {
        super(context);
        closeButton = view.findViewById(R.id.ivRewardClose);
        CommonUtils.adjustTopMargin(this.context, closeButton);
        closeButton.setOnClickListener(v -> {
            // Close hides the overlay first and then calls the listener, which may be null.
            dismissDialog();
            if (listener != null) {
                listener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        shareButton = view.findViewById(R.id.tvShare);
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                // Share calls the listener first and hides the overlay only when a listener is
                // set; without a listener, the overlay stays open.
                listener.onClick(v);
                dismissDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (!ShareCheckUtils.isQQOrWxInstalled(AppUtils.getAppContext())) {
            shareButton.setVisibility(View.GONE);
        }
        // The root listener only records the click, but having a listener makes the root consume
        // taps so they do not reach views underneath.
        view.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The fade starts during construction, whether or not the overlay is visible yet.
        startFadeIn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.correction_reward_view_new;
    }

    private void dismissDialog() {
        setRootVisible(false);
    }

    private void startFadeIn() {
        fadeAnimator =
                ObjectAnimator.ofFloat(this.findViewById(R.id.rlRewardContent), "alpha", 0, 1);
        fadeAnimator.setDuration(500);
        fadeAnimator.start();
    }

    public boolean inflateView() {
        // Returns true only when a visible overlay was just hidden, and false when it was already
        // hidden.
        if (isShown()) {
            dismissDialog();
            return true;
        }
        return false;
    }

    public void cancelFadeAnimator() {
        if (fadeAnimator != null) {
            try {
                // Any exception from cancel is printed and swallowed.
                fadeAnimator.cancel();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void setRootVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
