/*
 * Load-more contract shared by the list and recycler implementations: setup, footer toggling and
 * scroll binding.
 */
package com.garrora.module_refresh.loadmore;

import android.view.View;

public interface LoadMore {

    boolean setupLoadMore(View refreshView, LoadMoreView.LoadMoreAttacher attacher, View.OnClickListener retryListener);

    void addFooter();

    void bindScrollListener(View refreshView, LoadMoreListener loadMoreListener);

    void removeFooter();
}
