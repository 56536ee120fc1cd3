/*
 * Pluggable backend for ImageLoader. init is called from ImageLoader.init before the factory is
 * stored, and createRequest then builds each request.
 */
package com.garrora.imageloader.factory;

import android.content.Context;

import com.garrora.imageloader.ImageRequest;

public interface ImageLoaderFactory {

    /**
     * 初始化
     * @param context
     */
    void init(Context context);

    ImageRequest createRequest(Context context, String url);

}
