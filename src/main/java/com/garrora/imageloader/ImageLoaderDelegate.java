/*
 * Hooks the image loader into the application lifecycle. onCreate installs a Glide-backed factory
 * with the app context, so ImageLoader.load works afterwards; the other callbacks do nothing.
 */
package com.garrora.imageloader;

import androidx.annotation.Keep;

import com.garrora.imageloader.factory.glide.GlideImageLoaderFactory;
import com.garrora.utils.AppUtils;
import com.garrora.utils.IApplicationDelegate;

@Keep
public class ImageLoaderDelegate implements IApplicationDelegate {
    @Override
    public void onCreate() {
        ImageLoader.init(AppUtils.getAppContext(), new GlideImageLoaderFactory());
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
