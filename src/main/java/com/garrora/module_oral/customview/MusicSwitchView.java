/*
 * Builds an overlay panel with two on/off rows, one for sound effects and one for background
 * music, whose switches start from the values in UserDataStore and write changes back to it. Both
 * rows are created in code and put at the top of the layout's root LinearLayout. The
 * background-music switch and the close button also notify an optional MusicSwitchListener. Every
 * click handler here reports the click to the Sensors Data tracker.
 */
package com.garrora.module_oral.customview;

import android.content.Context;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.customview.overlay.BaseOverlay;
import com.garrora.module_oral.R;
import com.garrora.utils.UserDataStore;

public class MusicSwitchView extends BaseOverlay {
    public MusicSwitchView(Context context, MusicSwitchListener musicSwitchListener) {
        super(context);
        // The overlay's root view only reports its own clicks to the tracker.
        view.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));

        LinearLayout llDoodleMusicViewRoot = (LinearLayout) findViewById(R.id.llDoodleMusicViewRoot);

        QZOneLineView effectView = new QZOneLineView(this.context);
        effectView.setTitle("音效")
            .setDividerVisible(false)
            .setArrowVisible(false)
            .setClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v))
            .setSwitch(UserDataStore.getInstance().isMusicSwitchOn(), (buttonView, isChecked) -> UserDataStore.getInstance().setMusicSwitch(isChecked));

        QZOneLineView bgMusicView = new QZOneLineView(this.context);
        bgMusicView.setTitle("背景音乐")
            .setDividerVisible(false)
            .setArrowVisible(false)
            .setClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v))
            .setSwitch(UserDataStore.getInstance().isBgMusicOn(), (buttonView, isChecked) -> {
                // bgMusic 背景音乐
                UserDataStore.getInstance().setBgMusicSwitch(isChecked);
                // The setting is saved before the listener is called, so a listener that reads
                // UserDataStore sees the new value.
                if (musicSwitchListener != null) musicSwitchListener.onBackgroundMusicChanged(isChecked);
            });

        // Indexes 0 and 1 place the effect row first and the music row second, ahead of any
        // children the layout already declares.
        llDoodleMusicViewRoot.addView(effectView, 0);
        llDoodleMusicViewRoot.addView(bgMusicView, 1);

        findViewById(R.id.tvClose).setOnClickListener(v -> {
            // With no listener, tapping close neither notifies nor calls hide(), so the overlay
            // stays on screen; the click is still tracked.
            if (musicSwitchListener != null) {
                musicSwitchListener.onClose();
                hide();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_doodle_music_switch_view;
    }

    /**
     * Only background-music changes and closing are reported; the sound-effect switch has no
     * callback.
     */
    public interface MusicSwitchListener {
        void onClose();

        void onBackgroundMusicChanged(boolean isBackgroundMusicOn);
    }
}
