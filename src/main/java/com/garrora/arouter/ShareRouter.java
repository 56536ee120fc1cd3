/*
 * Opens the share web screen and keeps one static listener that links the sharing screen with the
 * share flow. A caller sets a ShareListener. getShareContent and notifyShareResult then forward to
 * it, returning null or doing nothing when none is set. clearShareListener drops it.
 */
package com.garrora.arouter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.launcher.ARouter;

public class ShareRouter {
    /**
     * A single shared slot: a later setShareListener replaces the earlier listener. The reference
     * is kept until clearShareListener runs.
     */
    private static ShareListener listener;

    /**
     * 打开分享页面
     */
    public static void openShareWeb(Activity activity) {
        // is_pic is always true here, and navigation starts from the given activity.
        ARouter.getInstance()
                .build("/share/ShareWebActivity")
                .withBoolean("is_pic", true)
                .withTransition(-1, -1)
                .navigation(activity);
    }

    public static ShareContent getShareContent() {
        if (listener != null) {
            return listener.provideShareContent();
        }
        return null;
    }

    public static void clearShareListener() {
        listener = null;
    }

    public static void notifyShareResult(boolean  isSuccess, String reason) {
        if (listener != null) {
             listener.onShareResult(isSuccess, reason);
        }
    }

    public static void setShareListener(ShareListener shareListener) {
        listener = shareListener;
    }

    public static class ShareContent {
        public Bitmap bitmap;
        public String text;
        public ShareContent(Bitmap b, String t) {
            bitmap = b;
            text = t;
        }
    }

    public interface ShareListener {
        ShareContent provideShareContent();
        void onShareResult(boolean isSuccess, String reason);
    }
}
