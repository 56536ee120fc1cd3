/*
 * Callback a retry action can invoke.
 */
package com.garrora.module_refresh.loadmore;

public interface LoadMoreCallback {
	void onRetry();
}
