/*
 * No fields; receivers respond to its type alone.
 */
package com.garrora.eventbus.events;

/**
 * 开启扫码界面摄像头事件
 */
public class OpenScannerCameraEvent {
    public OpenScannerCameraEvent() {
    }
}
