/*
 * Static entry point to image loading. init stores a factory after letting it initialise with the
 * context, and load asks that factory for a new chainable ImageRequest, so init must run before
 * any load call. The loadImage methods bypass the factory and call Glide directly.
 */
package com.garrora.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garrora.imageloader.factory.ImageLoaderFactory;

public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Shared across the process. It is null until init runs, and a later init replaces it.
     */
    private static ImageLoaderFactory factory;
    
    public static void init(Context context, ImageLoaderFactory factory) {
        // The factory is initialised before it is stored, so if its init throws, the previously
        // stored factory stays in place.
        factory.init(context);
        ImageLoader.factory = factory;
    }
    
    public static ImageRequest load(Context context, String url) {
        // Throws instead of returning null, so a missing init call fails at the first load.
        if (factory == null) {
            throw new RuntimeException("no init IQzImageLoader");
        }
        return factory.createRequest(context, url);
    }

    public interface LoadFailListener {
        void onLoadFailed(String msg);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        loadImage(context, url, placeholder, error, view, null);
    }

    /**
     * Loads url into view with Glide; a failed load shows error and reports the message to
     * listener (which may be null).
     */
    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view,
                                 final LoadFailListener listener) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        if (listener != null) {
                            // When Glide passes no exception, a fixed message is sent instead.
                            listener.onLoadFailed(e != null ? e.getMessage() : "load fail");
                        }
                        // Returning false leaves the failure to Glide, which then shows the error
                        // resource on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(view);
    }
}
