/*
 * Holds the options of one image load as protected fields that the builder methods set before
 * returning the same object, so calls can be chained. A subclass reads the fields when the load
 * runs. GlideImageRequest turns them into Glide options and transformations inside its into
 * methods.
 */
package com.garrora.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garrora.imageloader.transform.CenterCropRoundCornerTransform;

public class BaseImageRequest implements ImageRequest {
    protected Context context;
    protected String url;

    protected int placeholderRes;
    protected int errorRes;
    protected Drawable placeholder;
    protected Drawable errorDrawable;

    protected boolean centerCropEnabled;
    /**
     * Starts true. When false, GlideImageRequest neither reads nor writes the memory or disk
     * cache.
     */
    protected boolean animateEnabled = true;
    protected boolean circleEnabled;
    protected boolean bitmapOnly;
    /**
     * When true, GlideImageRequest turns off Glide's animation with dontAnimate.
     */
    protected boolean skipCache;
    protected boolean gifOnly;
    protected boolean fitCenterEnabled;
    protected int overrideWidth;
    protected int overrideHeight;

    /**
     * A radius of 0 means no rounded corners. A nonzero radius adds a
     * CenterCropRoundCornerTransform and moves center crop into the transformation list.
     */
    protected int roundRadius;
    protected CenterCropRoundCornerTransform.CornerType cornerType;

    /**
     * Blur is applied only when both blurRadius and blurSampling are nonzero.
     */
    protected int blurRadius;
    protected int blurSampling;

    public BaseImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public ImageRequest placeholder(int placeholder) {
        // A nonzero resource id takes precedence over the placeholder Drawable field. A value of 0
        // falls back to that field.
        this.placeholderRes = placeholder;
        return this;
    }

    /**
     * A resource id of 0 means no error image.
     */
    @Override
    public ImageRequest error(int error) {
        this.errorRes = error;
        return this;
    }

    @Override
    public ImageRequest asBitmap() {
        this.bitmapOnly = true;
        return this;
    }

    @Override
    public ImageRequest centerCrop() {
        this.centerCropEnabled = true;
        return this;
    }

    @Override
    public ImageRequest roundCorner(int roundRadius) {
        this.roundRadius = roundRadius;
        return this;
    }

    @Override
    public void into(ImageView target) {

    }

    @Override
    public void into(ImageTarget target) {

    }
}
