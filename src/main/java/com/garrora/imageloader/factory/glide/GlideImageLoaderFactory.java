/*
 * Glide backend for ImageLoader. init needs no setup, and each createRequest returns a fresh
 * GlideImageRequest, so options never carry over between loads.
 */
package com.garrora.imageloader.factory.glide;

import android.content.Context;

import com.garrora.imageloader.ImageRequest;
import com.garrora.imageloader.factory.ImageLoaderFactory;

public class GlideImageLoaderFactory implements ImageLoaderFactory {

    @Override
    public void init(Context context) {

    }

    @Override
    public ImageRequest createRequest(Context context, String url) {
        return new GlideImageRequest(context, url);
    }
}
