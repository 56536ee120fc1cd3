/*
 * Generic RecyclerView adapter that keeps its own item list, builds one row holder per view type,
 * and hands each bound item to subclass hooks. Holders are made through onCreateViewHolder, then
 * createDefaultHolder, then createHolder, then inflateView, after which bindClickListener attaches
 * the row click. onBindViewHolder passes each non-null item to convertWithPosition, convert and
 * convertDeprecated. Every list method changes the shared data field and then calls
 * notifyDataSetChanged, so each change redraws the whole list.
 */
package com.garrora.lib_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> data;
    private View customView;
    protected LayoutInflater inflater;
    protected int layoutResId;
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        // The caller's list is copied, so later changes to it don't reach the adapter; null
        // becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    public void addData(List<T> newData) {
        // New items are appended to the current list; a null argument would throw from addAll.
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    public void setData(List<T> newData) {
        // The given list is stored itself, not copied, so later addData, clearData or replaceData
        // calls also change the caller's list.
        this.data = newData;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }


    public List<T> getData() {
        return this.data;
    }

    protected int getItemViewTypeBase(int position) {
        return super.getItemViewType(position);
    }

    public T getItem(int position) {
        // Null comes back only for an empty list; on a non-empty list an out-of-range position
        // throws from List.get.
        return this.data.size() == 0 ? null : data.get(position);
    }

    public void replaceData(List<T> users) {
        // When CommonUtils reports the input empty, the current items are kept and nothing is
        // redrawn, so clearing needs clearData.
        if (CommonUtils.isCollectionEmpty(users)) {
            return;
        }
        data.clear();
        this.data.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * While customView is null each holder wraps a freshly inflated layoutId view; otherwise every
     * holder shares that one view.
     */
    protected BaseViewHolder createHolder(ViewGroup parent, int layoutId) {
        if (customView == null) {
            return new BaseViewHolder(context, inflateView(layoutId, parent));
        } else {
            return new BaseViewHolder(context, customView);
        }
    }

    protected BaseViewHolder createDefaultHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, this.layoutResId);
    }

    protected View inflateView(int layoutResId, ViewGroup viewGroup) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView adds
        // the view itself.
        return inflater.inflate(layoutResId, viewGroup, false);
    }

    /**
     * 可以在子类重写去掉点击事件
     */
    protected void bindClickListener(final BaseViewHolder holder) {
        // The listener is read when the holder is created, so holders built before
        // setOnItemClickListener get no row click.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is read at click time, not bind time; NO_POSITION during
                    // removal or relayout skips the callback, but the click is still tracked.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeBase(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseHolder = createDefaultHolder(parent, viewType);
        bindClickListener(baseHolder);
        return baseHolder;
    }


    /**
     * 绑定数据，同时传入 item 的 position
     */
    protected void convertWithPosition(BaseViewHolder helper, T t, int position) {

    }

    @Deprecated
    protected void convertDeprecated(BaseViewHolder helper, T t) {
    }

    protected abstract void convert(BaseViewHolder helper, T t);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped, so a recycled holder keeps whatever it showed before.
        if (data.get(position) != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            // The hooks run in this order, so a later hook can overwrite views set by an earlier
            // one.
            convertWithPosition(viewHolder, data.get(position), position);
            convert(viewHolder, data.get(position));
            convertDeprecated(viewHolder, data.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; this only matters when stable ids are enabled.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
