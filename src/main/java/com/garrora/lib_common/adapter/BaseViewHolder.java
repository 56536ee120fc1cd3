/*
 * ViewHolder that caches child views by id and offers setters that each return this, so calls can
 * be chained. Every setter goes through findView, which searches under rootView once per id and
 * reuses the cached view on later calls for the same holder. loadImage hands the holder's context
 * and a URL to ImageLoader to fill an ImageView.
 */
package com.garrora.lib_common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.imageloader.ImageLoader;
import com.garrora.imageloader.ImageRequest;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    private final Context context;
    private View rootView;

    protected BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * Builds an ImageLoader request for url, sets the error and placeholder drawables, then loads
     * into the ImageView found by viewId.
     */
    public BaseViewHolder loadImage(int viewId, String url, int placeholderId, int errorId) {
        ImageView view = findView(viewId);
        ImageRequest imageRequest = ImageLoader.load(context, url);
        imageRequest.error(errorId);
        imageRequest.placeholder(placeholderId);
        imageRequest.into(view);
        return this;
    }

    public BaseViewHolder setText2(int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder setBackgroundResource2(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }


    public BaseViewHolder setImageResource2(int viewId, int imgRes) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imgRes);
        return this;
    }

    public BaseViewHolder setTextColor2(int viewId, int textColor) {
        TextView textView = findView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    /**
     * Only CompoundButton and CheckedTextView are checked; any other view type is left as it is
     * without error.
     */
    public BaseViewHolder setChecked2(int viewId, boolean checked) {
        View view = findView(viewId);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their layout space rather than just turning
        // invisible.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }


    /**
     * Set the tag of the view.
     *
     * @param viewId the view viewId
     * @param tag    the tag
     */
    public BaseViewHolder setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }


    /**
     * @param viewId The view id.
     * @return The view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The cache fills lazily: the first call for an id searches the tree, later calls read the
        // SparseArray.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            // An id that isn't found caches null, so later calls search again and the caller gets
            // null; a wrong target type fails with ClassCastException where the result is
            // assigned.
            views.put(viewId, view);
        }
        return (T) view;
    }
}
