/*
 * Drives the timed PK mode of DoodleActivity, swapping the normal duration and title for a
 * countdown view that runs a pausable timer over EnvConfig.timeoutMillis. When the timer ends it
 * plays an optional finish animation and sound, then asks the activity to submit the result.
 * remainingMillis is updated on every tick and feeds getElapsedSeconds. pkBundle supplies the PK
 * type that picks the result page and gates the tracking calls.
 */
package com.garrora.module_oral.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.app.EnvConfig;
import com.garrora.lib_common.base.BaseActivityHelper;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.ui.activity.DoodleActivity;
import com.garrora.module_oral.util.PausableCountDownTimer;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

public class PkPracticePresenter extends BaseActivityHelper {
    private DoodleActivity doodleActivity;
    private Bundle pkBundle;
    private final TextView timerView;
    private PausableCountDownTimer countDownTimer;
    private int durationMillis = EnvConfig.timeoutMillis;
    private long remainingMillis;

    public PkPracticePresenter(DoodleActivity activity, Bundle pkBundle) {
        super(activity);
        doodleActivity = activity;
        this.pkBundle = pkBundle;

        findView(R.id.tvDuration).setVisibility(View.GONE);
        findView(R.id.tvTitleTitle).setVisibility(View.GONE);
        timerView = (TextView) findView(R.id.tvPkTime);
        timerView.setVisibility(View.VISIBLE);
    }

    private void exitAfterEncourage() {
        if (UserDataStore.getInstance().isMusicSwitchOn()) {
            SoundPlayer.play(R.raw.oral_encourage_raw);
        }
        doodleActivity.submitPkResult();
    }

    /**
     * 获取已经练习的秒数
     */
    public long getElapsedSeconds() {
        // Integer division drops partial seconds; e.g. 180000 ms total with 45500 ms remaining
        // gives 134500 / 1000 = 134.
        return (durationMillis - remainingMillis) / 1000;
    }

    public boolean isPkMode() {
        // Bundle.getInt yields 0 for a missing key, so only a nonzero key_pk_type counts; any
        // exception, such as a null bundle, reads as not PK mode.
        try {
            return pkBundle.getInt("key_pk_type") != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 选择PK模式
     */
    public void selectPkMode() {
        int pkType = pkBundle.getInt("key_pk_type");
        String url = AppUtils.buildUrl(WebRouter.normalCompetitionResultUrl);
        String title = getString(R.string.oral_pk_select_title);
        Bundle bundle;
        // Nonzero types open the competition result page without extra arguments and count one
        // more competition entry; type 0 opens the normal result page and passes pkBundle through.
        if (pkType != 0) {
            url = AppUtils.buildUrl(WebRouter.competitionResultUrl);
            bundle = null;
            // 添加进入竞赛的次数
            UserUtils.addCompetitionTimes();
        } else {
            bundle = pkBundle;
        }

        WebRouter.openWebPage(getActivity(), title, url, bundle, true);
    }

    public void pauseTimer() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void reportQuit() {
        if (isPkMode()) {
            TrackUtils.trackButtonClick("jsxdr_springpk", "jsxdr_practice", "quit");
        }
    }

    public void reportMusic() {
        if (isPkMode()) {
            TrackUtils.trackButtonClick("jsxdr_springpk", "jsxdr_practice", "music");
        }
    }

    public void reportPass() {
        if (isPkMode()) {
            TrackUtils.trackButtonClick("jsxdr_springpk", "jsxdr_practice", "pass");
        }
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void resumeTimer() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    public void finishPk() {
        // When the ready dialog exists, submission waits until its finish animation completes.
        if (doodleActivity.readyDialog != null) {
            doodleActivity.readyDialog.playFinishAnimation(() -> exitAfterEncourage());
        } else {
            exitAfterEncourage();
        }
    }

    public void startTimer() {
        if (countDownTimer != null) {
            // Pausing the previous timer keeps it from ticking alongside the new one, which starts
            // again from the full duration.
            countDownTimer.pause();
        }
        countDownTimer = new PausableCountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                long sec = millisUntilFinished / 1000;
                // Reaching ten seconds enlarges the text, moves it down 5dp and changes its
                // colour; integer division makes this apply to any tick with 10000 to 10999 ms
                // left.
                if (sec == 10) {
                    ViewGroup.LayoutParams layoutParams = timerView.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DensityUtils.dp2px(AppUtils.getAppContext(), 5F);
                    }
                    timerView.setTextSize(30F);
                    timerView.setTextColor(Color.parseColor("#F96D3F"));
                }
                String text = "";
                // Above ten seconds the text is formatted by DateUtils.formatSeconds; from ten
                // down it shows the bare number, e.g. 7.
                if (sec > 10) {
                    text = DateUtils.formatSeconds((int) sec);
                } else {
                    text = String.valueOf(sec);
                }
                timerView.setText(text);
            }

            @Override
            public void onFinish() {
                // Zeroing remainingMillis makes getElapsedSeconds report the full duration once
                // the countdown ends.
                remainingMillis = 0;
                finishPk();
            }
        };
        countDownTimer.start();
    }
}
