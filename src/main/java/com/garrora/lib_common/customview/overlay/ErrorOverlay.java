/*
 * Error and empty-state panel built on FloatingOverlay. Both states share the layout's image,
 * message and retry button; each state shows its own image with the caller's message. The panel
 * starts hidden: showWebError and showEmpty make it visible, and hide makes it gone. Each of these
 * requests focus on the panel.
 */
package com.garrora.lib_common.customview.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.R;

/**
 * 错误提示框
 */

public class ErrorOverlay extends FloatingOverlay {
    private ImageView imageView;
    private TextView retryView;
    private TextView messageView;

    public ErrorOverlay(Context context, int offset) {
        super(context, offset);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_empty_error_layout;
    }

    /**
     * Acts only when the panel is visible, so repeated hides do nothing.
     */
    public void hide() {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            view.requestFocus();
        }
    }


    /**
     * Unlike View.isShown, this checks only the panel's own visibility and ignores its parents.
     */
    public boolean isShown() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onViewCreated(Context context) {
        // Runs from the FloatingOverlay constructor, before this class's constructor body. The
        // assignments persist because these fields have no initializers that would run afterwards.
        imageView = view.findViewById(R.id.loading_image);
        retryView = view.findViewById(R.id.loading_tv_retry);
        messageView = view.findViewById(R.id.loading_text);
    }

    public void setRetryText(String retryText, boolean keepStyle) {
        // Null or empty text hides the retry button. Otherwise, when keepStyle is false, the
        // default background and theme-coloured text are applied before the button is shown.
        if (TextUtils.isEmpty(retryText)) {
            retryView.setVisibility(View.GONE);
        } else {
            if (!keepStyle) {
                retryView.setBackgroundResource(R.drawable.empty_retry_bg);
                retryView.setTextColor(context.getResources().getColor(R.color.theme_color));
            }
            retryView.setVisibility(View.VISIBLE);
            retryView.setText(retryText);
        }
    }

    public void showWebError(String message) {
        if (view == null) {
            return;
        }
        this.view.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.ic_web_error);
        imageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        view.requestFocus();
    }


    public void setRetryListener(final RetryListener listener) {
        // The listener may be null; the click is still reported to the Sensors Data click tracker.
        retryView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void showEmpty(String message) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.empty_image);
        imageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        view.requestFocus();
    }

    public interface RetryListener {
        void onRetry();
    }
}
