/*
 * Implements the same load-more contract for a RecyclerView whose adapter is a HeaderAdapter. The
 * footer is inflated on demand through the attacher and added to or removed from the adapter's
 * footer list. A scroll listener calls onLoadMore when scrolling settles where the list cannot
 * move further down. The adapter is read in setupLoadMore, so it must be set on the RecyclerView
 * first, and addFooter or removeFooter must come after setup.
 */
package com.garrora.module_refresh.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_refresh.adapter.HeaderAdapter;

public class RecyclerLoadMore implements LoadMore {

	private HeaderAdapter adapter;
	private View footerView;

	@Override
	public void addFooter() {
		// The footer-count guard means a second call, or any other footer already in the adapter,
		// prevents a duplicate add.
		if (adapter.getFooterCount() <= 0 && footerView != null) {
			adapter.addFooterView(footerView);
		}
	}

	@Override
	public boolean setupLoadMore(View refreshView, LoadMoreView.LoadMoreAttacher attacher, View.OnClickListener listener) {
		final RecyclerView recyclerView = (RecyclerView) refreshView;
		// The cast throws if the adapter is not a HeaderAdapter; with no adapter set, this stays
		// null.
		adapter = (HeaderAdapter) recyclerView.getAdapter();
		if (attacher != null) {
			final Context context = refreshView.getContext().getApplicationContext();
			attacher.attach(new LoadMoreView.FooterCreator() {
				@Override
				public View createFooter(int layoutId) {
					View footer = LayoutInflater.from(context).inflate(layoutId, recyclerView, false);
					footerView = footer;
					attachFooter(footer);
					return footer;
				}

				public View attachFooter(View footer) {
					adapter.addFooterView(footer);
					return footer;
				}
			}, listener);
			return true;
		}
		return false;
	}


	@Override
	public void bindScrollListener(View refreshView, LoadMoreListener loadMoreListener) {
		RecyclerView recyclerView = (RecyclerView) refreshView;
		// addOnScrollListener adds rather than replaces, so each call adds one more listener and
		// one more onLoadMore per settle.
		recyclerView.addOnScrollListener(new RecyclerScrollListener(loadMoreListener));
	}

	@Override
	public void removeFooter() {
		if (adapter.getFooterCount() > 0 && footerView != null) {
			adapter.removeFooterView(footerView);
		}
	}

	private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

		private LoadMoreListener loadMoreListener;

		public RecyclerScrollListener(LoadMoreListener listener) {
			loadMoreListener = listener;
		}

		private boolean isAtBottom(RecyclerView recyclerView) {
			// Direction 1 asks about scrolling toward the end; false means the bottom is reached,
			// which includes content too short to scroll.
			return !canScrollDown(recyclerView);
		}

		private boolean canScrollDown(RecyclerView recyclerView) {
			return ViewCompat.canScrollVertically(recyclerView, 1);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Fires once per settle to idle at the bottom, not on every onScrolled frame.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
		}

	}
}
