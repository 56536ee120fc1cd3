/*
 * Builds a share card and renders it to a bitmap. With showGuard set it inflates the all-correct
 * layout; otherwise it inflates a layout that shows correctRate and a rounded copy of shareBitmap.
 * createBitmap draws only the rlShareLayout view, and reset drops both that view and the bitmap.
 */
package com.garrora.correction.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.correction.R;
import com.garrora.imageloader.glide.GlideLoader;
import com.garrora.lib_share.model.BaseShareProvider;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;

/**
 * Function :分享背景的View
 */
public class CorrectionShareProvider extends BaseShareProvider {

    private Bitmap shareBitmap;
    private int correctRate;
    private View shareLayout;
    private boolean showGuard;

    /**
     * The default uses the all-correct layout, which needs no rate or bitmap.
     */
    public CorrectionShareProvider() {
        this(0, true, null);
    }

    public CorrectionShareProvider(int correctRate, boolean showGuard, Bitmap shareBitmap) {
        this.correctRate = correctRate;
        this.showGuard = showGuard;
        this.shareBitmap = shareBitmap;
    }

    @Override
    protected View createContentView(RelativeLayout parent, LayoutInflater inflater) {
        View v;
        if (showGuard) {
            // With attachToRoot true, inflate returns the parent, so the later lookup searches the
            // whole parent.
            v = inflater.inflate(R.layout.correction_layout_all_correct_share_new, parent, true);
        } else {
            v = inflateShareLayout(parent, inflater);
        }
        // Both layouts must contain rlShareLayout, because createBitmap draws only that view.
        shareLayout = v.findViewById(R.id.rlShareLayout);
        return v;
    }

    private View inflateShareLayout(RelativeLayout parent, LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.correction_layout_share_new, parent, true);
        ((TextView) layout.findViewById(R.id.tvShareTopDesc)).setText(getString(R.string.correction_correct, correctRate + ""));
        ImageView ivShare = layout.findViewById(R.id.ivShareImg);
        // A 10 dp corner radius converted to pixels.
        int radii = DensityUtils.dpToPx(AppUtils.getAppContext(), 10);
        GlideLoader.loadBitmapRounded(AppUtils.getAppContext(), ivShare, shareBitmap, radii);
        return layout;
    }


    @Override
    protected Bitmap createBitmap(View parent) {
        // Uses the laid-out size, so this must run after layout; Bitmap.createBitmap rejects a
        // zero width or height.
        int height = shareLayout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(shareLayout.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        shareLayout.draw(c);
        return bitmap;
    }

    @Override
    public void reset() {
        super.reset();
        // After reset, createBitmap cannot be called again until createContentView runs.
        shareLayout = null;
        shareBitmap = null;
    }

    @Override
    public String getEventName() {
        return "resultSendOut";
    }

}
