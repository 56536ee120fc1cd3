/*
 * Moves content and header together through one shared offset. setOffset shifts the content down
 * by it and keeps the header just above. A downward drag beyond the touch slop is taken from the
 * child only while the list is at its top. Moves then grow the offset, and release either locks it
 * at the refresh height or animates it back to 0. While refreshing is true, touches are ignored.
 * Load more uses a LoadMore picked by list type, and the refreshing, loadingMore and hasMore flags
 * allow one load at a time.
 */
package com.garrora.module_refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_refresh.adapter.HeaderAdapter;
import com.garrora.module_refresh.loadmore.ListViewLoadMore;
import com.garrora.module_refresh.loadmore.LoadMore;
import com.garrora.module_refresh.loadmore.LoadMoreCallback;
import com.garrora.module_refresh.loadmore.LoadMoreView;
import com.garrora.module_refresh.loadmore.RecyclerLoadMore;
import com.garrora.monkey.R;

/**
 * 下拉刷新容器。内容视图（布局中的子视图）滚到顶部后继续下拉，内容随手指下移；松手时超过刷新高度
 * 就进入刷新状态并调用 PtrHandler.onRefreshBegin，否则回弹。刷新结束后调用 refreshComplete() 收起。
 * setLoadMoreEnable(true) 在内容里的列表底部加上加载更多的视图，滚到底部时调用 setOnLoadMoreListener
 * 设置的回调，加载结束后调用 loadMoreComplete(hasMore)。
 */
public class PtrFrameLayout extends FrameLayout {
    /**
     * Passed to onUIChange; subclasses map them to what the header shows.
     */
    protected static final int STATE_PULL = 0;
    protected static final int STATE_RELEASE = 1;
    protected static final int STATE_REFRESHING = 2;
    protected static final int STATE_COMPLETE = 3;

    private final int touchSlop;
    private View header;
    private View content;
    private PtrHandler ptrHandler;
    /**
     * In pixels, from 0 up. The content is moved down by it and the header sits directly above the
     * content.
     */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * True from a release past the threshold until refreshComplete. Meanwhile touches pass through
     * and loadMore does nothing.
     */
    private boolean refreshing;
    private ValueAnimator animator;

    private LoadMoreCallback loadMoreListener;
    private LoadMore loadMore;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private String nomoreText;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default footer text when nothing more can load; setNomoreText replaces it.
        nomoreText = context.getString(R.string.refresh_no_more);
    }

    /**
     * 设置显示在内容上方的头部视图，下拉时露出。
     */
    protected void setHeaderView(View view) {
        header = view;
        // Full width, its own height, pinned to the top. setOffset(0) then lifts it by its own
        // height out of sight.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks from the last child down and keeps the first that isn't the header. With the
        // header at 0 and the XML child at 1, content is child 1. If the header is the only child,
        // content stays null and touches are refused.
        for (int i = getChildCount() - 1; i >= 0 && content == null; i--) {
            if (getChildAt(i) != header) {
                content = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the offset after layout, because the header's position depends on its height,
        // which may have changed.
        setOffset(offset);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /**
     * 刷新结束，收起头部。
     */
    public void refreshComplete() {
        // Does nothing unless a refresh is running, so an extra or early call won't move the
        // views.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        onUIChange(STATE_COMPLETE);
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || content == null) {
            return false;
        }
        // DOWN only records the start. Once a MOVE starts a drag, returning true sends the child a
        // cancel and routes later moves to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This DOWN arrives when no child took the event; the final return true keeps the
                // later events coming here.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                } else {
                    // Half the finger's travel, so the pull feels resisted.
                    setOffset(Math.max(0, offset + (ev.getY() - lastY) / 2));
                    lastY = ev.getY();
                    // Because of the halving, with a 120 px header the finger must travel 240 px
                    // past where the drag began to reach STATE_RELEASE.
                    onUIChange(offset >= refreshHeight() ? STATE_RELEASE : STATE_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up without a drag changes nothing.
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A downward move past the touch slop starts a pull, but only while the list is at its top.
     */
    private void startDrag(MotionEvent ev) {
        // canScrollVertically(-1) false means the list can't scroll further up, i.e. it is at its
        // top. lastY starts here, so the slop travel is not added to the offset.
        if (!dragging && ev.getY() - downY > touchSlop && !scrollTarget().canScrollVertically(-1)) {
            dragging = true;
            lastY = ev.getY();
        }
    }

    private void release() {
        // At or past the threshold, the header is held fully open and onRefreshBegin runs once,
        // after the animation has started.
        if (offset >= refreshHeight()) {
            refreshing = true;
            onUIChange(STATE_REFRESHING);
            animateTo(refreshHeight());
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        } else {
            animateTo(0);
        }
    }

    private int refreshHeight() {
        // Uses the header's height once laid out, else 60 dp: 120 px at density 2.
        if (header != null && header.getHeight() > 0) {
            return header.getHeight();
        }
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void animateTo(float target) {
        // Cancels the previous animation so two animators don't fight over the offset.
        if (animator != null) {
            animator.cancel();
        }
        // Runs for 200 ms from the current offset to the target.
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            // The header's bottom stays level with the content's top: hidden at offset 0, fully
            // shown when offset equals its height.
            header.setTranslationY(value - header.getHeight());
        }
    }

    /**
     * 头部状态变化：STATE_PULL、STATE_RELEASE、STATE_REFRESHING、STATE_COMPLETE。
     */
    protected void onUIChange(int state) {
    }

    /**
     * The list inside the content: the content itself, or the first RecyclerView or ListView in it.
     */
    private View scrollTarget() {
        // Searched again on each call, so a list swapped into the content is found.
        View list = findList(content);
        return list != null ? list : content;
    }

    /**
     * Depth first in child order; returns the first RecyclerView or AbsListView. Any AbsListView
     * counts here, but setupLoadMore accepts only a ListView.
     */
    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public void setOnLoadMoreListener(LoadMoreCallback listener) {
        loadMoreListener = listener;
    }

    /**
     * 开启或关闭加载更多。第一次开启时列表须已设置适配器（RecyclerView 的须为 HeaderAdapter）。
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // If no suitable list is found, loadMore stays null, and a later enable tries the setup
        // again.
        if (enable && loadMore == null) {
            setupLoadMore();
        }
        if (loadMore != null) {
            if (enable) {
                loadMore.addFooter();
            } else {
                loadMore.removeFooter();
            }
        }
    }

    private void setupLoadMore() {
        View list = content == null ? null : findList(content);
        // A RecyclerView counts only if its adapter is already a HeaderAdapter; otherwise load
        // more is not set up.
        if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() instanceof HeaderAdapter) {
            loadMore = new RecyclerLoadMore();
        } else if (list instanceof ListView) {
            loadMore = new ListViewLoadMore();
        } else {
            return;
        }
        loadMoreView = new LoadMoreView();
        // Both the footer click and the list's scroll callback go through loadMore, so they share
        // its checks.
        loadMore.setupLoadMore(list, loadMoreView.attacher(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        loadMore.bindScrollListener(list, this::loadMore);
        updateFooter();
    }

    private void loadMore() {
        // For example, a scroll to the bottom during a pull refresh, or after
        // loadMoreComplete(false), is ignored.
        if (!loadMoreEnable || !hasMore || loadingMore || refreshing || loadMoreListener == null) {
            return;
        }
        // Set before the callback, so repeated scroll events return early until loadMoreComplete.
        loadingMore = true;
        updateFooter();
        // The listener's onRetry is what starts the next load.
        loadMoreListener.onRetry();
    }

    /**
     * 加载更多结束。
     *
     * @param hasMore 是否还有更多数据
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        // false stops further loads until a later call passes true.
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setNomoreText(String text) {
        nomoreText = text;
        updateFooter();
    }

    /**
     * 是否正在刷新或加载更多。
     */
    public boolean isLoading() {
        return loadingMore || refreshing;
    }

    private void updateFooter() {
        if (loadMoreView == null) {
            return;
        }
        // Loading takes priority, then "more" text, then nomoreText.
        if (loadingMore) {
            loadMoreView.setText(getContext().getString(R.string.refresh_loading_more));
        } else if (hasMore) {
            loadMoreView.setText(getContext().getString(R.string.refresh_load_more));
        } else {
            loadMoreView.setText(nomoreText);
        }
    }
}
