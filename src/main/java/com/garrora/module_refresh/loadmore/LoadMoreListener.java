/*
 * Called each time the end of the list is reached.
 */
package com.garrora.module_refresh.loadmore;

public interface LoadMoreListener {
	void onLoadMore();
}
