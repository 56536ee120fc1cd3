package com.garrora.imageloader;

import android.content.Context;

import com.garrora.imageloader.factory.ImageLoaderFactory;

public class ImageLoader {

    private ImageLoader() {
    }

    private static ImageLoaderFactory factory;
    
    /**
     * The factory is stored only after its init returns, so an init that throws leaves the earlier
     * value in place.
     */
    public static void init(Context context, ImageLoaderFactory factory) {
        factory.init(context);
        ImageLoader.factory = factory;
    }
    
    /**
     * Throws RuntimeException until init has been called.
     */
    public static ImageRequest load(Context context, String url) {
        if (factory == null) {
            throw new RuntimeException("no init IQzImageLoader");
        }
        return factory.createRequest(context, url);
    }
}
