/*
 * Helpers that prepare content for sharing: they capture views into bitmaps, write a bitmap or a
 * drawable resource as a JPEG in the external cache directory, and check whether QQ or WeChat is
 * installed. Failures are logged and show up as an empty path, a null bitmap or an uncropped
 * capture instead of exceptions.
 */
package com.garrora.lib_share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享工具
 */
public class ShareCheckUtils {
    /**
     * 保存bitmap文件
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap) {
        // The timestamp gives each saved file its own name, so repeated shares do not overwrite
        // each other.
        String fileName = "share" + System.currentTimeMillis() + ".jpg";
        File fileOutput = new File(context.getExternalCacheDir(), fileName);
        try (FileOutputStream stream = new FileOutputStream(fileOutput)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // Returns the absolute path when the file exists afterwards, and an empty string
        // otherwise, never null.
        if (fileOutput.exists()) {
            return fileOutput.getAbsolutePath();
        }
        return "";
    }

    /**
     * 截取view，并裁剪到图片实际显示的区域
     *
     * @param aView		当前view、用于绘制当前截图
     * @param imgView		需要截取的imageview
     */
    public static Bitmap captureViewWithImage(View aView, ImageView imgView) {
        int w = aView.getWidth();
        int h = aView.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        aView.draw(c);
        try {
            // 计算实际宽高
            Drawable d = imgView.getDrawable();
            Rect imageBounds = d.getBounds();
            int ow = imageBounds.width();
            int oh = imageBounds.height();
            Matrix m = imgView.getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            float sx = values[0];// 水平方向
            float sy = values[4];// 垂直方向

            // The displayed image size is the drawable bounds times the matrix scale. For example,
            // 500x500 at scale 2.16 gives 1080x1080.
            int rw = (int) (ow * sx);
            int rh = (int) (oh * sy);

            // Crops only when the image is smaller than the view in some direction, and the crop
            // is centered in aView. For example, a 1080x1920 view holding a 1080x1080 image is
            // cropped starting at y=420.
            if(rh < h || rw < w) {

                Bitmap bitmap = Bitmap.createBitmap(bmp, (int) ((w - rw) / 2f), (int)((h - rh) / 2f), rw, rh);
                return bitmap;
            }

        } catch (Exception e) {
            // Any failure, such as a null drawable or a crop that falls outside the bitmap, falls
            // back to the full capture.
            Log.e("Exception", e.getMessage());
        }
        return bmp;
    }

    /**
     * 是否qq或微信安装
     */
    public static boolean isQQOrWxInstalled(Context context) {
        // Builds a new QQ helper on every call but reuses the WeChat singleton.
        boolean isQQInstalled = QqShareHelper.create(context).isQQInstalled(context);
        boolean isWxInstalled = ShareHelper.getInstance(context).isWxInstalled();
        return isQQInstalled || isWxInstalled;
    }

    public static Bitmap captureView(View aView) {
        try {
            // createBitmap throws for a zero width or height, as before layout, and null is then
            // returned.
            Bitmap returnedBitmap = Bitmap.createBitmap(aView.getWidth(), aView.getHeight(), Bitmap.Config.ARGB_8888);
            // Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            aView.draw(canvas);
            return returnedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String saveResourceIcon(Context context, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        String fileName = "app_share_icon.jpg";
        File fileOutput = new File(context.getExternalCacheDir(), fileName);
        // The fixed name makes this a one-time cache. Once the file exists, it is returned
        // whatever resourceId is passed.
        if (fileOutput.exists()) {
            return fileOutput.getAbsolutePath();
        }
        boolean written = false;
        try (FileOutputStream stream = new FileOutputStream(fileOutput)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        if (written && fileOutput.exists()) {
            return fileOutput.getAbsolutePath();
        }
        // A failed write removes any partial file so the existence check above does not return it
        // next time.
        fileOutput.delete();
        return "";
    }
}
