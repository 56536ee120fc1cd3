/*
 * Overlay that plays a two-stage intro and a separate finish animation on one image. Construction
 * shows the ready image with its scale animation; the listener then schedules the go image, and
 * after go ends the overlay hides and the callback fires. playFinishAnimation shows the overlay
 * again, runs the finish image with the ready scale animation, hides the overlay, then runs the
 * given runnable.
 */
package com.garrora.module_oral.customview.practice;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.customview.overlay.BaseOverlay;
import com.garrora.module_oral.R;

public class ReadyGoView extends BaseOverlay {

    ImageView imageView;

    public interface ReadyGoCallback{
        public void onFinished();
    }

    /**
     * Optional; when it is null, the go stage ends by hiding the overlay without notifying anyone.
     */
    ReadyGoCallback listener;
    public ReadyGoView(Context context, ReadyGoCallback listener) {
        super(context);
        this.listener = listener;
        inflateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_ready_go_view;
    }

    private void inflateView() {
        imageView = (ImageView) findViewById(R.id.ivReadyGo);
        // Consumes clicks on the overlay root so taps do not reach views beneath it; the handler
        // only reports the click for analytics tracking.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止了点击上层事件
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        playAnimation(true);
    }

    void playAnimation(boolean toPlayReady) {
        imageView.setImageResource(toPlayReady ? R.mipmap.oral_ready : R.mipmap.oral_go);
        imageView.setVisibility(View.VISIBLE);
        //播放动画
        Animation scaleAnim = AnimationUtils.loadAnimation(context, toPlayReady ? R.anim.oral_scale_ready_anim : R.anim.oral_scale_go_anim);
        imageView.setAnimation(scaleAnim);
        // The listener carries toPlayReady so ReadyGoEndRunnable knows whether to follow with the
        // go stage or to finish.
        scaleAnim.setAnimationListener(new ReadyGoAnimationListener(this, toPlayReady));
        scaleAnim.start();
    }

    public void playFinishAnimation(Runnable finishRunnable){
        show();
        imageView.setImageResource(R.mipmap.oral_practice_finish);
        imageView.setVisibility(View.VISIBLE);
        //播放动画
        imageView.clearAnimation();
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.oral_scale_ready_anim);
        imageView.setAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
                if (null != finishRunnable){
                    finishRunnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnim.start();
    }
}
