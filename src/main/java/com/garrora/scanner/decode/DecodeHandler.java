/*
 * Runs on the decode thread and turns one preview frame into a ZXing result. Each decode message
 * carries a frame with its width and height. The frame is rotated a quarter turn, turned into a
 * luminance source by the CameraManager and decoded with the configured hints. Each decodeFrame
 * call ends in exactly one success or failure message to the CaptureDecodeHandler singleton, which
 * drives the next request.
 */
package com.garrora.scanner.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.garrora.scanner.android.CaptureDecodeHandler;
import com.garrora.scanner.camera.CameraManager;

import java.util.Map;

/**
 * 解码子线程handler，接收主线程的解码指令，发送解码结果
 */
public final class DecodeHandler extends Handler {

    /**
     * Cleared by the quit message so messages still queued before the Looper stops are ignored.
     */
    private boolean running = true;
    private final MultiFormatReader reader;

    DecodeHandler(Map<DecodeHintType,Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    /**
     * 解码指令
     *
     */
    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case 1: // decode
                // In dark mode the frame is dropped without any reply, so the request loop stays
                // idle until setDarkMode(false) sends a failure message.
                if(CaptureDecodeHandler.getInstance().isDarkMode()) return;
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 5: // quit
                running = false;
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * 使用Zxing API进行解码，根据结果向主线程解码handler发送解码成功/失败消息
     *
     * @param data   相机解码区域数据
     * @param width  数据宽度
     * @param height 数据高度
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // Rotates the width-by-height luminance plane 90 degrees clockwise: pixel (x, y) lands at
        // row x, column height-1-y of an image that is height pixels wide. With width 4 and height
        // 2, (0,0) goes to index 1 and (3,1) to index 6. Bytes past width*height stay zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After rotation the image is as wide as the old height, so the dimensions are swapped
        // before building the source.
        int tmp = width; // Here we are swapping
        width = height;
        height = tmp;

        CameraManager manager = CaptureDecodeHandler.getInstance().getCameraManager();
        if(manager == null) {
            //相机已释放时发送解码失败消息
            Message.obtain(CaptureDecodeHandler.getInstance(), 2).sendToTarget();
            return;
        }
        PlanarYUVLuminanceSource source = manager.buildLuminanceSource(rotatedData, width, height);

        Result rawResult = null;
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset after every attempt, success or not, so state from one frame does not
                // carry into the next.
                reader.reset();
            }
        }

        if (rawResult != null) {
            Message message = Message.obtain(CaptureDecodeHandler.getInstance(), 3, rawResult);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(CaptureDecodeHandler.getInstance(), 2);
            message.sendToTarget();
        }
    }

}
