package com.garrora.module_oral.adapter;

import android.content.Context;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * Base of the wrong-question lists: a recycler adapter that knows whether the list is being edited
 * (check boxes shown) and whether the selection is for printing.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> {

    protected boolean editMode;
    protected boolean printMode;

    public BaseListAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    /**
     * Only stores the flag. Call refreshAll() afterwards so rows already bound redraw with the
     * check boxes shown or hidden.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Only stores the flag; rows already bound change only after a refresh.
     */
    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
