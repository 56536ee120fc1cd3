/*
 * Static helpers that each start one Glide load straight into an ImageView, without the
 * ImageRequest layer. They cover a plain load, a fixed-size load with a timeout and an optional
 * error callback, and rounded-corner loads of a URL or an in-memory Bitmap. A resource id is
 * turned into an android.resource URI and loaded with rounded corners. The rounded and resource
 * helpers catch any exception thrown while building or starting the request and only log it.
 */
package com.garrora.imageloader.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garrora.utils.LogUtils;

public class GlideLoader {

    /**
     * 使用Glide加载图片
     * @param context
     * @param imageView
     */
    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadWithSize(Context context, String url, int width, int height, ImageView imageView) {
        // Passes a null listener, so errors from this load are not reported.
        loadWithCallback(context, url, width, height, imageView, null);

    }

    public interface LoadErrorListener {
        void onError(String msg);
    }

    /**
     * 加载图片，并返回错误回调
     * @param context
     * @param url
     * @param width
     * @param height
     * @param imageView
     * @param listener
     */
    public static void loadWithCallback(Context context, String url, int width, int height,
                                        ImageView imageView, final LoadErrorListener listener) {
        // width and height become Glide's override size. The timeout is 15000 milliseconds.
        RequestOptions options = RequestOptions.overrideOf(width, height)
                .timeout(15000);
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url);
        builder.apply(options);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                // The fixed message is kept when Glide passes no exception.
                String msg = "load fail";
                if (e != null) {
                    msg = e.getMessage();
                }
                if (listener != null) {
                    listener.onError(msg);
                }
                // Returning false leaves Glide to handle the failure on the view as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        builder.into(imageView);
    }

    /**
     * 加载圆角图片
     * @param context
     * @param imageView
     * @param url
     * @param dp
     */
    public static void loadRounded(Context context, ImageView imageView, String url, int dp) {
        try {
            // bitmapTransform sets RoundedCorners as the only transformation, and dp is passed to
            // it unchanged.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(dp));
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url);
            builder.apply(options);
            builder.into(imageView);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller never sees it.
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 加载图片Bitmap图片
     * @param context
     * @param imageView
     * @param image
     * @param dp
     */
    public static void loadBitmapRounded(Context context, ImageView imageView, Bitmap image, int dp) {
        try {
            // The transformations run in array order: CenterCrop first, then RoundedCorners.
            RequestOptions options = new RequestOptions()
                    .transform(new Transformation[]{
                            new CenterCrop(),
                                new RoundedCorners(dp)});
            // The Bitmap itself is the model, so no network or file lookup happens.
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(image);
            builder.apply(options);
            builder.into(imageView);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 加载图片资源图片
     * @param context
     * @param imageView
     * @param resId
     * @param dp
     */
    public static void loadResource(Context context, ImageView imageView, int resId, int dp) {
        try {
            // These lookups throw Resources.NotFoundException for an unknown id, which the catch
            // below logs.
            Resources resources = context.getResources();
            Uri uri = Uri.parse("android.resource://" +
                    resources.getResourcePackageName(resId) + "/" +
                    resources.getResourceTypeName(resId) + "/" +
                    resources.getResourceEntryName(resId));
            // Goes through loadRounded, so a resource gets the same rounding and that method's own
            // exception handling.
            loadRounded(context, imageView, uri.toString(), dp);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }
}
