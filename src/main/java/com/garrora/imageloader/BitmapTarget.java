/*
 * Gives every ImageTarget callback an empty body, so a subclass can override only the callbacks it
 * needs and ignore the rest.
 */
package com.garrora.imageloader;

import android.graphics.drawable.Drawable;

public class BitmapTarget<T> implements ImageTarget<T> {
    @Override
    public void onResourceReady(T resource) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onDestroy() {

    }
}
