/*
 * A single Runnable drives the countdown by posting itself on the view every 1000 ms. left holds
 * the seconds still to show, and idleText holds the text restored at the end. With the default of
 * 60, the view shows 60 down to 1 and restores its text about 60 s after the start.
 */
package com.garrora.user.fusion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garrora.user.fusion.R;

/**
 * 验证码倒计时按钮
 * startCountDown disables the view and shows the seconds left, once a second; at 0 the view gets
 * back its text and is enabled again.
 */
public class TimeCountDownTextView extends TextView {

    private int timeDuration = 60;
    private int left;
    private CharSequence idleText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A duration of 0 or less restores the text and enables the view on the first tick.
            if (left <= 0) {
                setText(idleText);
                setEnabled(true);
                return;
            }
            setText(getResources().getString(R.string.tal_acc_count_down, left));
            left--;
            postDelayed(this, 1000);
        }
    };

    public TimeCountDownTextView(Context context) {
        super(context);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 倒计时秒数
     */
    public void setTimeDuration(int seconds) {
        timeDuration = seconds;
    }

    public void startCountDown() {
        // Drops a pending tick first, so a restart does not run two chains that count down twice
        // as fast.
        removeCallbacks(tick);
        // Captured only once, so a restart during a countdown does not keep the countdown text as
        // the idle text.
        if (idleText == null) {
            idleText = getText();
        }
        left = timeDuration;
        setEnabled(false);
        // The first tick runs at once, so the full count shows right away.
        tick.run();
    }
}
