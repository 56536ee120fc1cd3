/*
 * Floating overlay showing a download progress bar and an export label. The bar is looked up once
 * in onViewCreated, so updateProgress relies on that having run, while show, hide and
 * setExportText act only once the overlay's root view exists.
 */
package com.garrora.module_oralbook.customview;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrora.lib_common.customview.overlay.FloatingOverlay;
import com.garrora.module_oralbook.R;
import com.garrora.utils.LogUtils;

public class DownloadProgressView extends FloatingOverlay {

    private ProgressBar progressBar;


    public void updateProgress(int downloadBytes, int totalBytes) {
        // The float multiply avoids integer division collapsing to 0; the percentage is truncated,
        // so 511 of 2048 bytes gives 24.
        int p = (int) ((downloadBytes * 1.0f /totalBytes) * 100);
        LogUtils.logError("sofa:" + p);
        progressBar.setProgress(p);
    }

    public void hide() {
        // Only a visible view is hidden; GONE also gives up its layout space.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oralbook_print_download_view;
    }

    @Override
    protected void onViewCreated(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
    }

    public void setExportText(String text) {
        // The label is found by id on every call, and before the overlay view exists the text is
        // ignored.
        if (view != null) {
            ((TextView)view.findViewById(R.id.tv_export)).setText(text);
        }
    }


    public DownloadProgressView(Context context, int layoutType) {
        super(context, layoutType);
    }
}
