/*
 * Plays raw audio in three ways. Static play(resId) starts a one-shot player that releases itself.
 * play(resId, loop) drives the single instance player that pause, resume and close act on. play()
 * beeps and vibrates, but only after setEnabled(true). Errors are logged and swallowed, so a
 * missing resource or an audio failure leaves silence and the caller goes on.
 */
package com.garrora.lib_common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.garrora.utils.AppUtils;
import com.garrora.utils.LogUtils;

/**
 * 播放音效/背景音乐(raw 资源)。play() 播放提示音并振动(扫码成功), 需先 setEnabled(true)。
 */
public class SoundPlayer {
    private final Context context;
    private MediaPlayer player;
    /**
     * This flag gates only play(); the methods that play resources ignore it.
     */
    private boolean enabled = false;

    public SoundPlayer(Context context) {
        // Keeps the application context, so the player holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 播放一次 raw 音效, 播完释放
     */
    public static void play(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(AppUtils.getAppContext(), resId);
            // create returns null when the resource cannot be prepared, and then there is nothing
            // to release.
            if (mp == null) {
                return;
            }
            // The player is kept nowhere else, so the end of playback is the only point where it
            // is released.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 播放 raw 资源, 会先停掉本对象正在播放的声音
     */
    public void play(int resId, boolean loop) {
        // close runs first, so this object holds at most one player; the old one is stopped and
        // released.
        close();
        try {
            player = MediaPlayer.create(context, resId);
            if (player == null) {
                return;
            }
            player.setLooping(loop);
            player.start();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 提示音并振动
     */
    public void play() {
        if (!enabled) {
            return;
        }
        try {
            // Volume 80 out of 100 on the notification stream, a 150 ms beep, then a 200 ms
            // vibration.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // After a non-looping sound ends, isPlaying is false, so resume plays it again from the
        // start. After close, player is null and nothing happens.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void close() {
        if (player != null) {
            try {
                // stop can throw in some player states. It is caught so that release still runs
                // and the field is cleared.
                player.stop();
            } catch (IllegalStateException e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
            player.release();
            player = null;
        }
    }
}
