/*
 * Callbacks that receive a loaded resource of type T, or the placeholder and error drawables, as a
 * load progresses.
 */
package com.garrora.imageloader;

import android.graphics.drawable.Drawable;

public interface ImageTarget<T> {
    void onResourceReady(T resource);

    void onLoadStarted(Drawable placeholder);

    void onLoadCleared(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onDestroy();
}
