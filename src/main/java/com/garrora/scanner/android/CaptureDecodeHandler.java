/*
 * Coordinates decoding from the main side. A lazily created singleton Handler starts a
 * DecodeThread, asks the CameraManager to deliver preview frames to that thread's handler, and
 * receives success or failure messages back. A failure immediately requests the next frame, so
 * decoding runs as a loop of one frame at a time. A success posts the text as a ScannerResultEvent
 * and stops requesting, and the darkMode flag, read by the decode thread, pauses that loop.
 */
package com.garrora.scanner.android;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.garrora.eventbus.events.ScannerResultEvent;
import com.garrora.scanner.camera.CameraManager;
import com.garrora.scanner.decode.DecodeThread;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 解码控制类
 * <p>
 * 向解码子线程decodeThread的handler发送解码开始或取消消息，处理各种解码状态和结果
 */
public final class CaptureDecodeHandler extends Handler {
    /**
     * 解码状态枚举
     */
    private enum State {
        PREVIEW, // 预览、解码中
        SUCCESS, // 解码成功，停止解码
        DONE     // 结束解码
    }

    /**
     * SUCCESS also serves as the ready state: restartPreview requests a frame only from SUCCESS,
     * then moves to PREVIEW.
     */
    private State state;

    private DecodeThread decodeThread;

    private boolean darkMode = false;

    private static CaptureDecodeHandler instance;

    /**
     * Synchronized so concurrent first calls share one instance; the no-arg Handler binds to the
     * Looper of the thread making the first call, where handleMessage then runs.
     */
    public synchronized static CaptureDecodeHandler getInstance() {
        if (instance == null) {
            instance = new CaptureDecodeHandler();
        }
        return instance;
    }

    /**
     * CameraManager的弱引用
     */
    private WeakReference<CameraManager> cameraRef;

    public CaptureDecodeHandler() {
    }

    /**
     * 对象实例创建完成，可以开始进行解码工作
     */
    public void startDecoding(CameraManager cameraManager) {
        // A fresh DecodeThread is started on each call, and getHandler waits until its handler
        // exists. State is set to SUCCESS first so the restartPreview call below issues the first
        // frame request.
        decodeThread = new DecodeThread();
        decodeThread.start();
        state = State.SUCCESS;
        cameraRef = new WeakReference<>(cameraManager);
        cameraRef.get().startPreview();
        // Start ourselves capturing previews and decoding.
        restartPreview();
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * 停止预览并结束解码子线程
     */
    public void stopDecoding() {
        // DONE is set first, so a later restartPreview finds no SUCCESS and issues no new request.
        state = State.DONE;
        if (decodeThread != null && cameraRef != null && cameraRef.get() != null) {
            cameraRef.get().stopPreview();
            // quit
            Message quit = Message.obtain(decodeThread.getHandler(), 5);
            // Message 5 tells the decode handler to quit its Looper; join waits at most 500 ms for
            // the thread to end.
            quit.sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // Continue
            }
            // Be absolutely sure we don't send any queued up messages
            removeMessages(3);
            removeMessages(2);
        }
    }

    /**
     * 开始、重新开始预览和解码
     */
    public void restartPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // 向decodeThread中的DecodeHandler发送解码指令
            if (cameraRef.get() != null) {
                // Each request delivers one frame to the decode thread as message 1; the next
                // request comes only from the failure branch below.
                cameraRef.get().requestPreviewFrame(decodeThread.getHandler(), 1);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: // decode succeeded
                state = State.SUCCESS;
                EventBus.getDefault().post(new ScannerResultEvent(((Result) message.obj).getText()));
                break;
            case 2: // decode failed
                // Skipped when decoding never started, since there is no thread to send frames to.
                if (decodeThread == null) {
                    return;
                }
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                if (cameraRef.get() != null) {
                    cameraRef.get().requestPreviewFrame(decodeThread.getHandler(), 1);
                }
                break;
            case 7: // return scan result
                EventBus.getDefault().post(new ScannerResultEvent(((Result) message.obj).getText()));
                break;
            case 6: // restart preview
                restartPreview();
                break;
            default:
                break;
        }

    }

    /**
     * Sending message 2 when leaving dark mode acts like a failed decode, restarting the frame
     * loop that went idle while frames were dropped; message 11 reaches only the default branch.
     */
    public void setDarkMode(boolean flag) {
        darkMode = flag;
        if (flag) {
            //暂停解码
            Message.obtain(getInstance(), 11).sendToTarget();
        } else {
            //恢复解码
            Message.obtain(getInstance(), 2).sendToTarget();
        }
    }

    /**
     * Returns null once the weakly held manager has been collected; the decode thread treats that
     * as a failed decode.
     */
    public CameraManager getCameraManager() {
        return cameraRef.get();
    }
}
