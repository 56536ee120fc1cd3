/*
 * Base for the share content providers that ShareActivity drives. setupLayout builds the content
 * view inside the activity's content layout. captureImage has the subclass render that view to a
 * bitmap and saves it to the cache. reset drops all three fields when the activity is destroyed.
 * The state lives in image, imagePath and contentView, so captureImage needs setupLayout to have
 * filled contentView first, and the getters return null before a capture or after reset.
 */
package com.garrora.lib_share.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrora.lib_share.R;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.utils.AppUtils;

public abstract class BaseShareProvider {

    /**
     * Falls back to an empty string if the app context lookup or the formatting throws.
     */
    protected String getString(int id,Object... args) {
        try {
            return AppUtils.getAppContext().getString(id, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    protected Bitmap image;
    protected String imagePath;
    protected View contentView;

    protected abstract View createContentView(RelativeLayout rootLayout, LayoutInflater inflater);

    protected abstract Bitmap createBitmap(View view);

    protected Context getContext() {
        return AppUtils.getAppContext();
    }

    protected Resources getResources3() {
        return getContext().getResources();
    }

    public void setupLayout(RelativeLayout rlShareContent, LayoutInflater inflater) {
        try {
            // The margin is applied only when a subclass overrides needsBottomMargin to return
            // false, and only if the parent supplies margin params.
            if (!needsBottomMargin()) {
                ViewGroup.LayoutParams layoutParams = rlShareContent.getLayoutParams();
                if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = (int) getResources3().getDimension(R.dimen.share_bottom_height);
                }
            }
            contentView = createContentView(rlShareContent, inflater);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void captureImage() {
        try {
            image = createBitmap(contentView);
            // A null bitmap skips the cache save, so imagePath keeps whatever value it held
            // before.
            if (image != null) {
                imagePath = ShareCheckUtils.saveBitmapToCache(getContext(), image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        image = null;
        imagePath = null;
        contentView = null;
    }

    public void onViewCreated(View view) {
    }

    /**
     * Null means ShareActivity sends no analytics event for the share result.
     */
    public String getEventName() {
        return null;
    }

    /**
     * 返回 false 时，内容布局底部留出底部栏高度的间距
     */
    protected boolean needsBottomMargin() {
        return true;
    }

    /**
     * 是否通过点击区域之外关闭分享窗
     */
    public boolean isCloseOnTap() {
        return false;
    }
}
