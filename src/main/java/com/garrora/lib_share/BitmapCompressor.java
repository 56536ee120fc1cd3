/*
 * Encodes a Bitmap as PNG into a byte array and can recycle the bitmap afterwards. The limited
 * variant rejects results of 64 KiB or more.
 */
package com.garrora.lib_share;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * 压缩bitmap
 */
public class BitmapCompressor {

    /**
     * 压缩bitmap
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after encoding, so the caller must not use the bitmap again when
        // isRecycle is true.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return result;
    }

    /**
     * 压缩bitmap (限制在64k之内)
     */
    public static byte[] toPngBytesLimited(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        // Returns null at 65536 bytes or more, so callers get no data rather than data that is too
        // large.
        if (result.length >= 64 * 1024) {
            return null;
        }
        try {
            output.close();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return result;
    }
}
