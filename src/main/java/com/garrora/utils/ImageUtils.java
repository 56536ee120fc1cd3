/*
 * Prepares photos and bitmaps: it downsizes and rotates an image file into a new JPEG, reads EXIF
 * orientation, and scales, rotates, crops and saves bitmaps. It also maps a tap on the preview to
 * a focus rectangle and estimates brightness from raw bytes. compressImage chains a bounds-only
 * decode, a subsampled decode and scaleBitmapDown, then uses getExifRotation to choose
 * rotateAndSaveBitmap or saveBitmapToFile. Both of those write into FileUtils.getImgDir() under a
 * new random name. rotateAndSaveBitmap and rotateBitmap recycle the bitmap they are given, so
 * callers must not use it afterwards.
 */
package com.garrora.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 压缩图片
     */
    public static String compressImage(String path) {
        try {
            // 仅获取图片尺寸，不载入图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // The sample size is the larger whole ratio of a side to 1280, so 4000x3000 gives
            // max(3, 2) = 3. The decoder treats values below 1 as 1 and rounds others down to a
            // power of two, so this only roughly shrinks; scaleBitmapDown then fits the result.
            int inSampleSize = Math.max((int) Math.floor(width * 1.0f / 1280.0f), (int) Math.floor(height * 1.0f / 1280.0f));
            // 获得图片尺寸后开始读取图片内容
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                // An undecodable file, like any exception, returns the original path.
                return path;
            } else {
                bitmap = scaleBitmapDown(bitmap);
                int Angle = getExifRotation(path);
                String result;
                if (Angle > 0) {
                    result = rotateAndSaveBitmap(bitmap, Angle, 90);
                } else {
                    File imageFile = saveBitmapToFile(bitmap, FileUtils.newJpgFileName(), 90);
                    result = imageFile.getPath();
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * 获取照片较短的一边
     *
     * @param path 照片路径
     * @return 较短边长度
     */
    public static int getImageShortSide(String path) {
        try {
            // 仅获取图片尺寸，不载入图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the header is read, so no pixel memory is allocated.
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            return width >= height ? height : width;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 从exif信息中获取照片旋转角度
     */
    public static int getExifRotation(String path) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Log.e("Exception", e.getMessage());
        }
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees. Normal, mirrored and unknown
            // orientations, and files that cannot be opened, give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    /**
     * 将照片缩放至1280以内
     */
    public static Bitmap scaleBitmapDown(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScale = width / 1280.0f;
        float hightScale = height / 1280.0f;
        // The longer side sets the factor: 2560x1920 gives scaleMax 2 and a 0.5 scale, so
        // 1280x960. At exactly 1280 the factor is 1 and a new bitmap is still made; the input is
        // not recycled.
        float scaleMax = Math.max(widthScale, hightScale);
        if (scaleMax < 1) {
            // 不需要缩放, 原样返回
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float scale = (1.0f / scaleMax);
        matrix.setScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }

    public static File saveBitmapToFile(Bitmap bitmap, String fileName, int quality) {
        final String fileDir = FileUtils.getImgDir();
        File file = new File(fileDir, fileName);
        try {
            // createNewFile returns false when the file already exists, and the stream then
            // overwrites it. The File is returned even if writing failed.
            boolean res = file.createNewFile();
            LogUtils.logError("create result:" + res);
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            LogUtils.logError("save bitmap fail:" + e.getMessage());
        }
        return file;
    }

    public static String rotateAndSaveBitmap(Bitmap bitmap, int degree, int quality) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        // Filtering is off. The input bitmap is recycled once the rotated copy is saved.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        File rotatedFile = saveBitmapToFile(rotatedBitmap, FileUtils.newJpgFileName(), quality);
        String result = rotatedFile.getPath();
        bitmap.recycle();
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (degrees != 0 && null != src) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            m.setRotate(degrees, ((float) src.getWidth()) / 2, ((float) src.getHeight()) / 2);
            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            // The source is recycled only when createBitmap returned a different bitmap. A
            // 0-degree rotation or a null source returns the input as is.
            if (src != dst) {
                src.recycle();
            }
            return dst;
        } else {
            return src;
        }
    }

    /**
     * 计算点击聚焦的区域 (取值-1000~1000)
     *
     * @param width         判断聚焦所用宽度
     * @param height        判断聚焦所用高度
     * @param factor        聚焦区域相对宽高的比例
     * @param x             触摸聚焦点
     * @param y             触摸聚焦点
     * @param previewLeft   预览区域左边界
     * @param previewRight  预览区域右边界
     * @param previewTop    预览区域上边界
     * @param previewBottom 预览区域下边界
     * @return 聚焦区域
     */
    public static Rect calculateTapFocusRect(int width, int height, float factor, float x, float y,
                                             int previewLeft, int previewRight, int previewTop, int previewBottom) {
        // Maps a tap in view pixels into a -1000..1000 space spanning the preview, for an area of
        // width*factor by height*factor pixels that starts half an area before the tap. With a
        // preview 0..2000 wide, unitX is 1 and centerX is 1000. Width 200 with factor 0.1 gives
        // areaWidth 20, and tap x 1500 gives left (1500-10-1000)/1 = 490 and right 510. Right and
        // bottom build on the already clamped left and top.
        int areaWidth = (int) (width * factor);
        int areaHeight = (int) (height * factor);
        int centerX = (previewLeft + previewRight) / 2;
        int centerY = (previewTop + previewBottom) / 2;
        // 预览区域内每个聚焦坐标单位对应的像素数
        double unitX = ((double) previewRight - previewLeft) / 2000.0;
        double unitY = ((double) previewBottom - previewTop) / 2000.0;
        int left = clamp((int) ((x - areaWidth / 2 - centerX) / unitX), -1000, 1000);
        int top = clamp((int) ((y - areaHeight / 2 - centerY) / unitY), -1000, 1000);
        int right = clamp((int) (left + areaWidth / unitX), -1000, 1000);
        int bottom = clamp((int) (top + areaHeight / unitY), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * [抽样]判断是否需要补光
     *
     * @param bytes  图片原始数据
     * @param width  图片宽度
     * @param height 图片高度
     * @return 是否需要补光
     */
    public static boolean isDarkImage(byte[] bytes, int width, int height) {
        // Sums unsigned byte values every proportion bytes over the first width*height bytes, or
        // the whole array if shorter; proportion is height/100 but at least 1. The int index
        // truncates each step. sum/area is integer division, then it is multiplied by proportion,
        // and results below 70 count as dark. For 640x400 with every byte 100: step 4, sum
        // 6,400,000, divided by 256,000 gives 25, times 4 gives 100, so not dark.
        int area = width * height;
        if (bytes.length < area) {
            area = bytes.length;
        }
        int sum = 0;
        // 取样比例
        float proportion = Math.max(1F, height / 100F);
        for (int i = 0; i < area; i += proportion) {
            sum += bytes[i] & 0xFF;
        }
        return (int) (sum / area * proportion) < 70;
    }

    /**
     * bitmap 裁剪
     *
     * @param width  裁剪所需要的宽
     * @param height 裁剪所需要的高
     */
    public static Bitmap cropBitmap(Bitmap originalBitmap, int width, int height, int x, int y) {
        // A non-positive origin becomes 1. The size is cut back so the area stays inside the
        // bitmap; a size at or below 0 returns null.
        if (x <= 0) {
            // A bitmap 100 pixels wide with x 0 and width 100 moves x to 1, so right would be 101
            // and width drops to 99.
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        int currentRight = width + x;
        int currentBottom = height + y;
        if (currentRight > originalBitmap.getWidth()) {
            width -= currentRight - originalBitmap.getWidth();
        }
        if (currentBottom > originalBitmap.getHeight()) {
            height -= currentBottom - originalBitmap.getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(originalBitmap, x, y, width, height);
    }

}
