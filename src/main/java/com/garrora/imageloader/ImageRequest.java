/*
 * Chainable description of one image load. Option methods return the request, and either into call
 * starts the load.
 */
package com.garrora.imageloader;

import android.widget.ImageView;

public interface ImageRequest {
    ImageRequest centerCrop();

    ImageRequest placeholder(int placeholder);

    ImageRequest error(int error);

    ImageRequest asBitmap();

    ImageRequest roundCorner(int radius);

    void into(ImageView target);

    void into(ImageTarget target);
}
