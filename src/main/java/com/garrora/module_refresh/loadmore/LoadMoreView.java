/*
 * Holds a list's footer text view. The attacher it hands out builds that footer through the list's
 * FooterCreator and wires the retry click, after which setText updates the shown status.
 */
package com.garrora.module_refresh.loadmore;

import android.view.View;
import android.widget.TextView;

import com.garrora.monkey.R;

/**
 * 加载更多的底部视图：由列表的 FooterCreator 创建并加到列表底部，显示加载状态，点击时重试。
 */
public class LoadMoreView {

    public interface FooterCreator {
        View createFooter(int layoutId);
    }

    public interface LoadMoreAttacher {
        void attach(FooterCreator creator, View.OnClickListener retryListener);
    }

    private TextView footer;

    public LoadMoreAttacher attacher() {
        return new LoadMoreAttacher() {
            @Override
            public void attach(FooterCreator creator, View.OnClickListener retryListener) {
                // The created view is cast to TextView, so the layout's root must be one; each
                // attach replaces the stored footer.
                footer = (TextView) creator.createFooter(R.layout.refresh_footer_load_more);
                footer.setOnClickListener(retryListener);
            }
        };
    }

    /**
     * Does nothing until attach has run.
     */
    public void setText(CharSequence text) {
        if (footer != null) {
            footer.setText(text);
        }
    }
}
