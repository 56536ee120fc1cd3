/*
 * Share provider that displays a given practice bitmap and, when the share image is produced,
 * stacks a capture of the layout's bottom strip onto that bitmap. The bitmap passed to the
 * constructor is read by both createContentView and createBitmap until reset drops it, so both of
 * them must run before reset.
 */
package com.garrora.module_oral.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.model.BaseShareProvider;
import com.garrora.module_oral.R;
import com.garrora.utils.DensityUtils;

public class PracticeShareImage extends BaseShareProvider {
    private Bitmap shareBitmap;

    public PracticeShareImage(Bitmap bitmap) {
        this.shareBitmap = bitmap;
    }

    @Override
    protected View createContentView(RelativeLayout parent, LayoutInflater inflater) {
        // With attachToRoot true, inflate returns parent itself, so this lookup and the later one
        // in createBitmap search the whole parent.
        View view = inflater.inflate(R.layout.oral_practice_share, parent, true);
        ((ImageView) view.findViewById(R.id.ivPracticeShare)).setImageBitmap(shareBitmap);

        return view;
    }

    @Override
    public void reset() {
        super.reset();
        shareBitmap = null;
    }

    /**
     * Produces one RGB_565 image, so it has no alpha: the share bitmap at the top, with the
     * captured bottom strip drawn over it at offset Y.
     */
    @Override
    protected Bitmap createBitmap(View view) {
        View llPracticeShareBottom = view.findViewById(R.id.llPracticeShareBottom);
        int height = llPracticeShareBottom.getHeight();
        int dpMargin = DensityUtils.dp2px(getContext(), 10.0F);
        // Y is the bitmap height minus oral_share_padding_bottom minus 10dp, and the output height
        // is Y plus the strip height. For example, height 1920, padding 60px, 10dp as 30px and a
        // strip of 200 give Y 1830 and an output of 2030, so the strip hides the bitmap's last
        // 90px.
        float llPracticeShareBottomY = shareBitmap.getHeight() - getResources3().getDimension(R.dimen.oral_share_padding_bottom) - dpMargin;
        Bitmap rd = Bitmap.createBitmap(shareBitmap.getWidth(), (int) (height + llPracticeShareBottomY), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(rd);
        Paint paint = new Paint();
        canvas.drawBitmap(shareBitmap, 0, 0, paint);

        Bitmap ratioBitmap = ShareCheckUtils.captureView(llPracticeShareBottom);
        // If the capture is null, the area below the source bitmap is left undrawn.
        if (ratioBitmap != null) {
            canvas.drawBitmap(ratioBitmap, 0, llPracticeShareBottomY, paint);
        }
        return rd;
    }

    @Override
    public String getEventName() {
        return "onlineResultSendOut";
    }

    @Override
    protected boolean needsBottomMargin() {
        return false;
    }

    @Override
    public boolean isCloseOnTap() {
        return true;
    }
}
