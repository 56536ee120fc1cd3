/*
 * Adds state overlays to BaseFragment: an error or empty layout found in the fragment's own
 * layout, and a loading overlay inflated on demand over the root view. onViewCreated binds the
 * state views before calling the base onViewCreated, so they exist when initView runs. sendEvent
 * shows the error image and message and sendEventOnce the empty image and message, and both call
 * flush first, which passes start2 to the host activity. A visible retry button calls the
 * subclass's onRetry.
 */
package com.garrora.lib_common.base2;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.R;
import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.lib_common.base3.BasePresenter;

public abstract class StatefulFragment<T extends BasePresenter> extends BaseFragment<T> implements EventListener {
    private View errorLayout;//网络错误

    private View loadingLayout;//数据加载等待界面


    private ImageView errorImage;
    private TextView loadingText;
    private TextView retryButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cleared on each view creation so showLoadingLayout inflates a new overlay for the new
        // root view instead of reusing one tied to a destroyed view.
        loadingLayout = null;
        // Must come before super.onViewCreated, which calls initView, so initView can already show
        // state views.
        bindStateViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 子类实现重试方法
     */
    public abstract void onRetry();

    protected void bindStateViews() {

        // Every layout used with this class must include llErrorEmptyLayout, because a listener is
        // set on it right away.
        errorLayout = findView2(R.id.llErrorEmptyLayout);
        // The listener only tracks the click; having one makes the layout clickable, so taps don't
        // reach views behind it.
        errorLayout.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        errorImage = (ImageView) findView2(R.id.loading_image);
        retryButton = (TextView) findView2(R.id.loading_tv_retry);
        loadingText = (TextView) findView2(R.id.loading_text);

        if (retryButton != null) {
            retryButton.setOnClickListener(v -> {
                onRetry();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }



    @Override
    public void sendEvent(String message, String btnRetry, boolean ringtone) {
        flush();
        if(errorLayout == null){
            return;
        }
        // The third argument is passed on as updateRetryButton's loading flag.
        updateRetryButton(btnRetry, ringtone);
        //无网络展示
        showErrorMessage(message);
    }

    /**
     * hide ErrorLayout, then stop2
     */
    @Override
    public void pause() {
        // resume hides the error layout; stop2 is then passed to the host activity.
        resume();
        stop2();;
    }

    /**
     * hide ErrorLayout
     */
    @Override
    public void resume() {
        if(errorLayout == null){
            return;
        }
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * show empty message
     *
     * @param emptyMessage
     */
    public void showEmptyMessage(String emptyMessage) {
        // Empty and error displays differ only in the image, empty_image versus ic_web_error; both
        // show the layout and image and put the message in loading_text.
        if(errorLayout == null){
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.mipmap.empty_image);
        errorImage.setVisibility(View.VISIBLE);
        loadingText.setText(emptyMessage);
    }

    /**
     * show error message
     *
     * @param errorMessage
     */
    public void showErrorMessage(String errorMessage) {
        if(errorLayout == null){
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.mipmap.ic_web_error);
        errorImage.setVisibility(View.VISIBLE);
        loadingText.setText(errorMessage);
    }

    @Override
    public void sendEventOnce(String message, String btnRetry, boolean ringtone) {
        flush();
        if(errorLayout == null){
            return;
        }
        updateRetryButton(btnRetry, ringtone);
        //无数据显示
        showEmptyMessage(message);
    }



    @Override
    public void flush() {
        start2();
    }


    /**
     * 隐藏加载中的界面
     */
    public void hideLoadingLayout() {
        // Any exception is printed and swallowed, leaving the overlay in whatever state it had
        // reached.
        try {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
                // Stopping the animation and clearing the background releases it until
                // showLoadingLayout sets it again.
                ImageView ivLoading = loadingLayout.findViewById(R.id.ivLoading);
                Drawable background = ivLoading.getBackground();
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) background;
                    animation.stop();
                    ivLoading.setBackground(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRetryButton(String retryName, boolean loading) {
        if(errorLayout == null){
            return;
        }
        // A null or empty name hides the button. When loading is false the button gets
        // empty_retry_bg and theme_color text; when true those are left as they were. Example:
        // ("Retry", false) shows a button labelled Retry with those styles.
        if (TextUtils.isEmpty(retryName)) {
            retryButton.setVisibility(View.GONE);
        } else {
            if (!loading) {
                retryButton.setBackgroundResource(R.drawable.empty_retry_bg);
                retryButton.setTextColor(getResources().getColor(R.color.theme_color));
            }
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(retryName);
        }
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorLayout() {
        if(errorLayout == null){
            return;
        }
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * 加载动画
     * */
    public void showLoadingLayout() {
        try {
            // The loading overlay is inflated lazily, once per view, and added on top of the fragment's
            // root view.
            if (loadingLayout == null && getContext() != null && getView() != null && getView() instanceof ViewGroup) {
                ViewGroup contentView = (ViewGroup) getView();
                // Inflated with attachToRoot false, then appended as the root's last child by
                // addView.
                loadingLayout = LayoutInflater.from(getContext()).inflate(R.layout.common_layout_loading, contentView, false);
                contentView.addView(loadingLayout);
                loadingLayout.setOnClickListener(v -> {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            // Stays null, and nothing is shown, when there is no context or view or the root isn't
            // a ViewGroup.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                ImageView ivLoading = loadingLayout.findViewById(R.id.ivLoading);
                // The animation drawable is set on every show because hideLoadingLayout clears it.
                ivLoading.setBackgroundResource(R.drawable.common_anim_loading);
                Drawable background = ivLoading.getBackground();
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) background;
                    animation.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
