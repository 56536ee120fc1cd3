/*
 * Owns the decode thread's Looper and its DecodeHandler, built with hints for 1D, QR and Data
 * Matrix formats and UTF-8 text. The latch makes getHandler block until run has created the
 * handler, so start must be called before getHandler or the caller waits indefinitely.
 */
package com.garrora.scanner.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 解码子线程
 */
public final class DecodeThread extends Thread {

    /**
     * Handler初始化完成的信号
     */
    private final CountDownLatch handlerReady;

    private Handler handler;

    private final HashMap<DecodeHintType, Object> hints;

    public DecodeThread() {
        handlerReady = new CountDownLatch(1);
        hints = new HashMap<>();
        ArrayList<Object> decodeFormats = new ArrayList<>();
        // 设置可解析的条码格式
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Handler getHandler() {
        try {
            // An interrupt ends the wait early, and the handler may then still be null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(hints);
        // Counted down only after the handler exists, and before loop blocks this thread.
        handlerReady.countDown();
        Looper.loop();
    }
}
