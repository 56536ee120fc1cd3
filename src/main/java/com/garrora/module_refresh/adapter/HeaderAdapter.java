/*
 * Presents the wrapped adapter's rows between a list of header views and a list of footer views in
 * one RecyclerView. Each header or footer gets its own negative view type from its index, which
 * onCreateViewHolder maps back to the stored view. Every other type and every middle position is
 * handed to the wrapped adapter. Positions are translated by subtracting the header count, and the
 * observer registered in the constructor keeps notifications in step with the wrapped data.
 */
package com.garrora.module_refresh.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在它的条目前后加头部和底部视图。
 * Changes notified by the wrapped adapter are passed on with positions moved by the header count.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets view type MIN_VALUE + i and footer j gets MIN_VALUE/2 + j, so the two ranges
     * stay apart while there are fewer than 2^30 headers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Example with two headers: the wrapped adapter inserting at 0 becomes an insert at
        // position 2 here. A move is reported as a full change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each add or remove calls notifyDataSetChanged, so every row rebinds rather than animating
     * one insert.
     */
    public void addHeaderView(View view) {
        setFullWidth(view);
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        setFullWidth(view);
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Gives the view match-parent width and wrap-content height only when it has no layout params
     * yet; params set by the caller are kept.
     */
    private void setFullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        // Trace with 2 headers and 5 wrapped items: position 8 gives inner 6, which is past the 5
        // items, so it is footer index 1 with type MIN_VALUE/2 + 1.
        int inner = position - headers.size();
        if (inner >= adapter.getItemCount()) {
            return TYPE_FOOTER + inner - adapter.getItemCount();
        }
        return adapter.getItemViewType(inner);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            view = headers.get(viewType - TYPE_HEADER);
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            view = footers.get(viewType - TYPE_FOOTER);
        }
        // Any type outside both ranges, including every type the wrapped adapter reports, is
        // created by the wrapped adapter.
        if (view == null) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The same view is handed out again, so its holder is never put in the recycled pool.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions bind nothing, since their holders wrap views that are
        // already built.
        int inner = position - headers.size();
        if (inner >= 0 && inner < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, inner);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Same position mapping, with payloads passed through for partial rebinds.
        int inner = position - headers.size();
        if (inner >= 0 && inner < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, inner, payloads);
        }
    }
}
