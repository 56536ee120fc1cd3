/*
 * A Glide bitmap transformation that first crops the source to fill outWidth by outHeight and then
 * rounds the chosen corners. equals, hashCode and updateDiskCacheKey are all derived from radius
 * and cornerType, so Glide's memory and disk caches keep differently rounded results apart.
 */
package com.garrora.imageloader.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Center-crops to the target size, then rounds the corners that cornerType names (all four when
 * none is given). radius is in pixels.
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {
    /**
     * Fixed identity string hashed into both hashCode and the disk cache key; changing it makes
     * earlier cached results unreachable.
     */
    private static final String ID = "com.garrora.imageloader.transform.CenterCropRoundCornerTransform";

    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private final int radius;
    private final CornerType cornerType;

    public CenterCropRoundCornerTransform(int radius) {
        this(radius, CornerType.ALL);
    }

    public CenterCropRoundCornerTransform(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The top corners get the radius unless only the bottom is rounded, and the reverse for
        // the bottom: BOTTOM with radius 12 passes 0, 0, 12, 12 as topLeft, topRight, bottomRight,
        // bottomLeft.
        float top = cornerType == CornerType.BOTTOM ? 0 : radius;
        float bottom = cornerType == CornerType.TOP ? 0 : radius;
        return TransformationUtils.roundedCorners(pool, cropped, top, top, bottom, bottom);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform
                && ((CenterCropRoundCornerTransform) o).radius == radius
                && ((CenterCropRoundCornerTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes: the radius and then the enum ordinal, each as a 4-byte big-endian int.
        // Reordering CornerType changes the ordinals, and with them every stored key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerType.ordinal()).array());
    }
}
