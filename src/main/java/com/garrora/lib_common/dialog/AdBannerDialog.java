/*
 * Fills a full-screen banner layout with an ad picture and a close control. The constructor sets
 * the theme. show(data, listener) sets the content view, turns off back-key and outside-touch
 * cancelling, stretches the window to the screen, loads the ad picture into the image view, and
 * passes image clicks to the caller's listener, while the close icon dismisses the dialog.
 */
package com.garrora.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.imageloader.ImageLoader;
import com.garrora.lib_common.R;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.utils.AppUtils;

public class AdBannerDialog extends Dialog {

    public AdBannerDialog(Context context) {
        super(context, R.style.popupDialogBlack);
    }

    public void show(LaunchEntity.AdsBean data,View.OnClickListener imgClickListener) {
        setContentView(R.layout.common_layout_banner);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView ivBannerImg = findViewById(R.id.ivBannerImg);
        ivBannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loader is given the application context, not the dialog's. The first drawable shows
        // while the picture loads and the second shows if loading fails.
        ImageLoader.loadImage(AppUtils.getAppContext(), data.getPic(),
                R.drawable.common_load_placeholder, R.drawable.common_error_placeholder, ivBannerImg);
        ivBannerImg.setOnClickListener(imgClickListener);

        // The dialog is dismissed before the analytics helper records the click.
        findViewById(R.id.ivBannerClose).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

}
