/*
 * Runs Runnables on the Android main thread through one Handler bound to the main Looper, held in
 * a lazily created holder singleton. runOnMain runs a task inline when the caller is already on
 * the main thread and posts it otherwise.
 */
package com.garrora.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {


	private Handler handler;


	private MainThreadExecutor() {
		handler = new Handler(Looper.getMainLooper());
	}


	public static MainThreadExecutor getInstance() {
		return InstanceHolder.instance;
	}


	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}


	public void post(Runnable runnable) {
		handler.post(runnable);
	}


	public void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}


	/**
	 * Removes only pending posts of this same Runnable instance; a task that is already running is
	 * not stopped.
	 */
	public void cancel(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}


	public void runOnMain(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}


	private static class InstanceHolder {
		private static MainThreadExecutor instance = new MainThreadExecutor();
	}
}
