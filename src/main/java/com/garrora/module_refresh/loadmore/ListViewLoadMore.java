/*
 * Adds load-more behaviour to a ListView. setupLoadMore stores the list and, when an attacher is
 * given, hands it a factory that inflates a footer layout and adds it to the list. addFooter and
 * removeFooter then add or remove that one remembered footer. bindScrollListener installs two
 * listeners that call onLoadMore once the last position is visible: one when scrolling settles and
 * one when the selection changes. setupLoadMore must run before addFooter or removeFooter, because
 * both read the list it stores.
 */
package com.garrora.module_refresh.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ListViewLoadMore implements LoadMore {

	private ListView listView;
	private View footerView;

	@Override
	public void addFooter() {
		// Adds only when the list has no footer at all and a footer was created, so repeated calls
		// never stack copies; any other footer already on the list also blocks the add.
		if (listView.getFooterViewsCount() <= 0 && footerView != null) {
			listView.addFooterView(footerView);
		}
	}

	@Override
	public boolean setupLoadMore(View refreshView, LoadMoreView.LoadMoreAttacher attacher, View.OnClickListener listener) {
		final ListView list = (ListView) refreshView;
		listView = list;
		if (attacher != null) {
			// The list is still passed as parent with attachToRoot false, so the footer gets the
			// list's layout params while addFooterView does the attaching.
			final Context context = refreshView.getContext().getApplicationContext();
			attacher.attach(new LoadMoreView.FooterCreator() {
				@Override
				public View createFooter(int layoutId) {
					View footer = LayoutInflater.from(context).inflate(layoutId, list, false);
					// The footer is remembered here so addFooter and removeFooter can work with it
					// later.
					footerView = footer;
					attachFooter(footer);
					return footer;
				}

				public View attachFooter(View footer) {
					list.addFooterView(footer);
					return footer;
				}
			}, listener);
			// True only when an attacher received the footer factory; with false no footer is ever
			// created, so addFooter and removeFooter do nothing.
			return true;
		}
		return false;
	}

	@Override
	public void bindScrollListener(View refreshView, LoadMoreListener loadMoreListener) {
		ListView listView1 = (ListView) refreshView;
		// Both setters replace any scroll or selection listener already on the list.
		listView1.setOnScrollListener(new ScrollLoadListener(loadMoreListener));
		listView1.setOnItemSelectedListener(new SelectionLoadListener(loadMoreListener));
	}

	@Override
	public void removeFooter() {
		if (listView.getFooterViewsCount() > 0 && footerView != null) {
			listView.removeFooterView(footerView);
		}
	}

	private static class ScrollLoadListener implements AbsListView.OnScrollListener {

		private LoadMoreListener loadMoreListener;

		public ScrollLoadListener(LoadMoreListener listener) {
			loadMoreListener = listener;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 0 is SCROLL_STATE_IDLE; for example, with getCount 20 this fires only when position
			// 19 is visible once the scroll has stopped.
			if (scrollState == 0 && view.getLastVisiblePosition() + 1 == view.getCount()) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	private class SelectionLoadListener implements AdapterView.OnItemSelectedListener {

		private LoadMoreListener loadMoreListener;

		public SelectionLoadListener(LoadMoreListener listener) {
			loadMoreListener = listener;
		}

		@Override
		@SensorsDataInstrumented
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same end-of-list test as the scroll listener, run on each selection change; the
			// selection is still reported to the analytics helper afterwards.
			if (parent.getLastVisiblePosition() + 1 == parent.getCount()) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
