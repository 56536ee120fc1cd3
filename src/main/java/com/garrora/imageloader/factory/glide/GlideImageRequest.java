/*
 * Runs a BaseImageRequest through Glide. Each into call first checks the context, then
 * buildGlideRequest picks the resource type and attaches a MultiTransformation of center crop,
 * blur and rounded corners. buildOptions then layers placeholder, error, cache, size and crop
 * settings on top. Glide finally loads into the view, or into an adapter that forwards callbacks
 * to an ImageTarget. The fields are read at into time, so setters called after into do not affect
 * that load.
 */
package com.garrora.imageloader.factory.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrora.imageloader.BaseImageRequest;
import com.garrora.imageloader.ImageTarget;
import com.garrora.imageloader.transform.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class GlideImageRequest extends BaseImageRequest {

    public GlideImageRequest(Context context, String url) {
        super(context, url);
    }

    private RequestOptions buildOptions() {
        RequestOptions options = new RequestOptions();
        if (fitCenterEnabled) {
            options = options.fitCenter();
        }
        // A nonzero resource id wins over a Drawable. When neither is set, no placeholder is
        // applied; error follows the same rule.
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        } else if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        if (errorRes != 0) {
            options = options.error(errorRes);
        } else if (errorDrawable != null) {
            options = options.error(errorDrawable);
        }
        if (!animateEnabled) {
            options = options.skipMemoryCache(true);
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // One nonzero dimension is enough to call override, and the other dimension is passed as
        // it stands, even if it is 0.
        if (overrideWidth != 0 || overrideHeight != 0) {
            options = options.override(overrideWidth, overrideHeight);
        }
        // This is the exact complement of the case in which buildGlideRequest builds a
        // transformation list, so center crop is applied once, either here or at the head of that
        // list. For example, blurRadius 5, blurSampling 0 and roundRadius 0 skip the blur, leave
        // the list empty, and set centerCrop here.
        if (centerCropEnabled && (blurRadius == 0 || blurSampling == 0) && roundRadius == 0) {
            options = options.centerCrop();
        }
        if (skipCache) {
            options = options.dontAnimate();
        }
        if (circleEnabled) {
            options = options.circleCrop();
        }
        return options;
    }

    public void into(ImageView target) {
        // A null context, or a destroyed Activity (finishing, before API 17), ends the call
        // silently, because Glide.with rejects a destroyed Activity.
        if (!isContextValid(context)) {
            return;
        }

        RequestBuilder builder = buildGlideRequest(context, url);
        builder.apply(buildOptions());
        builder.into(target);
    }


    @Override
    public void into(ImageTarget target) {
        if (!isContextValid(context)) {
            return;
        }

        RequestBuilder builder = buildGlideRequest(context, url);
        builder.apply(buildOptions());
        // The anonymous SimpleTarget is built without a size, so Glide loads at the image's
        // original size and adapts its callbacks to the ImageTarget.
        builder.into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition glideAnimation) {
                // The resource is a Bitmap, a GifDrawable or a Drawable, depending on which
                // builder buildGlideRequest chose.
                target.onResourceReady(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Each lifecycle callback runs the superclass first, then forwards the same
                // drawable to the target.
                super.onLoadStarted(placeholder);
                target.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                target.onLoadCleared(placeholder);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                target.onDestroy();
            }
        });
    }

    private RequestBuilder buildGlideRequest(Context context, String url) {
        RequestBuilder builder;
        // bitmapOnly is checked first, so when both bitmapOnly and gifOnly are set, the request
        // loads a Bitmap.
        if (bitmapOnly) {
            builder = Glide.with(context).asBitmap();
            builder.load(url);
        } else if (gifOnly) {
            builder = Glide.with(context).asGif();
            builder.load(url);
        } else {
            builder = Glide.with(context).load(url);
        }

        List<Transformation> transformations = new ArrayList<>();
        // Blur is added only when both values are nonzero; a radius with a sampling of 0 adds
        // nothing.
        if (blurRadius != 0 && blurSampling != 0) {
            transformations.add(new jp.wasabeef.glide.transformations.BlurTransformation(blurRadius, blurSampling));

        }

        if (roundRadius != 0) {
            Transformation transformation;
            // Without a corner type, the single-argument constructor is used.
            if (cornerType != null) {
                transformation = new CenterCropRoundCornerTransform(roundRadius, cornerType);
            } else {
                transformation = new CenterCropRoundCornerTransform(roundRadius);
            }
            transformations.add(transformation);
        }
        // CenterCrop is only added when another transformation exists. With an empty list,
        // buildOptions applies centerCrop instead.
        if (centerCropEnabled && transformations.size() > 0) {
            transformations.add(0, new CenterCrop());
        }
        // MultiTransformation rejects an empty list and applies its entries in order: center crop
        // when enabled, then blur, then rounded corners.
        if (transformations.size() > 0) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new MultiTransformation(transformations));
            builder.apply(options);
        }
        return builder;
    }

    private boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions fall back to
            // isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return false;
                }
            } else {
                if (((Activity) context).isFinishing()) {
                    return false;
                }
            }
        }
        // Contexts that are not an Activity, such as the application context, always pass.
        return true;
    }
}
