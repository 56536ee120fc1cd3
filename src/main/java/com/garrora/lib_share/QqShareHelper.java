/*
 * Wraps the QQ SDK to share links, images and files to QQ friends or Qzone. Each helper holds one
 * Tencent instance, created in the constructor, and one QqShareListener that every SDK share call
 * and onActivityResult hand to the SDK. The listener turns the SDK's complete, error and cancel
 * callbacks into ShareEvent.ShareResult events on the ShareEventBus singleton, so callers learn
 * outcomes from the bus and not from return values. The host Activity must forward its
 * onActivityResult here for those callbacks to fire. shareFile bypasses the SDK and reaches QQ
 * through a send intent.
 */
package com.garrora.lib_share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garrora.lib_share.notify.ShareEvent;
import com.garrora.lib_share.notify.ShareEventBus;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * QQ
 */
public class QqShareHelper {
    /**
     * Stays null if createInstance throws. The share methods then do nothing, and isQQInstalled
     * returns false.
     */
    private Tencent tencent;
    /**
     * There is one listener per helper, shared by all share calls, so every result passes through
     * the same callbacks.
     */
    private QqShareListener listener = new QqShareListener();


    private QqShareHelper(Context context) {
        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        } catch (Exception e) {
            Log.e("Exception:", e.getMessage());
        }
    }

    /**
     * 创建对象
     *
     * @param context 上下文
     */
    public static QqShareHelper create(Context context) {
        return new QqShareHelper(context);
    }

    /**
     * check qq was installed
     */
    public boolean isQQInstalled(Context context) {
        try {
            // A null tencent raises a NullPointerException here, which the catch turns into false.
            return tencent.isQQInstalled(context);
        } catch (Exception e) {
            Log.e("QQShareApi", e.getMessage());
            return false;
        }
    }

    /**
     * Each callback logs and publishes a result, and success is true only from onComplete.
     */
    public class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Log.i("test", "分享完成");
            ShareEvent.ShareResult result = new ShareEvent.ShareResult(true, "");
            ShareEventBus.getInstance().publish(result);
        }

        @Override
        public void onError(UiError uiError) {
            String error = "code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail;
            Log.i("test", "qq error " + error);
            // Only errors carry a message. Cancel publishes a failure with an empty message.
            ShareEvent.ShareResult result = new ShareEvent.ShareResult(false, uiError.errorMessage);
            ShareEventBus.getInstance().publish(result);
        }

        @Override
        public void onCancel() {
            Log.i("test", "qq cancel");
            ShareEvent.ShareResult result = new ShareEvent.ShareResult(false, "");
            ShareEventBus.getInstance().publish(result);
        }
    }

    /**
     * 分享到qq空间
     */
    public void shareToQzone(Activity activity, String title, String summary, String targetUrl,
                             String imageLocalUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", "示例应用");
        // cflag is the only key that differs from shareToFriend.
        params.putInt("cflag", 1);
        if (tencent != null) {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    public void shareImageToFriend(Activity activity, String imageUrl, String title) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                // An empty path returns without publishing any result.
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl", imageUrl);
            bundle.putString("appName", title);
            bundle.putInt("req_type", 5);

            if (tencent != null) {
                tencent.shareToQQ(activity, bundle, listener);
            }
        } catch (Exception e) {
            // Exceptions are reported through the same listener as error code 0, so subscribers
            // still see a failed result.
            listener.onError(new UiError(0, e.getMessage(), e.getMessage()));
        }
    }

    /**
     * 分享到QQ好友
     */
    public void shareToFriend(Activity activity, String title, String summary, String targetUrl,
                              String imageLocalUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", "示例应用");
        if (tencent != null) {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    public void shareImageToQzone(Activity activity, String imageUrl, String title) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl", imageUrl);
            bundle.putString("appName", title);
            bundle.putInt("req_type", 5);
            // This is the same bundle as shareImageToFriend, plus cflag.
            bundle.putInt("cflag", 1);

            if (tencent != null) {
                tencent.shareToQQ(activity, bundle, listener);
            }
        } catch (Exception e) {
            listener.onError(new UiError(0, e.getMessage(), e.getMessage()));
        }
    }

    /**
     * 分享文件
     *
     * @param activity 上下文
     * @param file     要分享的文件
     */
    public void shareFile(Activity activity, File file) {
        try {
            // A null or missing file returns silently. File shares never publish a ShareEvent
            // because the listener is not involved.
            if (file == null) {
                return;
            }
            if (!file.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 a FileProvider content URI is needed, and the authority must match a
                // provider declared as the package name plus .provider.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            //设置多种格式的通用格式
            intent.setType(getMimeType(file.getAbsolutePath()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //允许qq临时访问隐私文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Targets QQ's JumpActivity explicitly, then wraps the intent in a chooser.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            activity.startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (Exception e) {
            Log.e(QqShareHelper.class.getSimpleName(), e.getMessage());
        }
    }

    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String result = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                result = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException ignored) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * QQ分享结果监听
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 添加对QQ回调的处理（QQ分享、QQ空间分享的请求码）
        if (requestCode == 10103 || requestCode == 10104) {
            // Only the QQ share request codes are forwarded. The SDK then calls the shared
            // listener, which publishes the result.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }
}
