/*
 * Carries an image path fixed at construction, plus an isSmall flag that starts false and can be
 * set later through setSmall.
 */
package com.garrora.eventbus.events;

/**
 * 查看大图事件
 */
public class EventViewImageConfirm {
	private String path;
	private boolean isSmall;

	public EventViewImageConfirm(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
	public boolean isSmall() {
		return isSmall;
	}

	public void setSmall(boolean small) {
		isSmall = small;
	}
}
