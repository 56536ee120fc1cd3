/*
 * Renders a timeline of online-school records grouped by date. Each outer row is one day, with a
 * day/month marker and a three-column grid of that day's record tiles bound by
 * OnlineSchoolImageAdapter. Tapping a tile passes the matching record to the OnRecordClickListener
 * given at construction, if it is not null.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.OnlineSchoolRecordsEntity;
import com.garrora.module_oral.entity.OnlineSchoolRecordsListEntity;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;

public class OnlineSchoolRecordsAdapter extends BaseRecyclerAdapter<OnlineSchoolRecordsListEntity> {

    /**
     * Receives tile taps; when it is null, taps are ignored.
     */
    private OnRecordClickListener listener;

    public OnlineSchoolRecordsAdapter(Context context, OnRecordClickListener listener) {
        super(context, R.layout.oral_item_online_school_records, new ArrayList<>());
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder holder, OnlineSchoolRecordsListEntity item) {

        // Only adapter position 0 gets the flag marker; every later row gets the circle.
        holder.setImageResource2(R.id.tv_time_line_flag, holder.getAdapterPosition() == 0 ? R.drawable.correction_time_line_flag : R.drawable.correction_time_line_circle);

        // Today's row shows "今" in theme_color and hides the month. Other days show the day of
        // month in color_333, with the month visible.
        holder.setText2(R.id.tv_his_day, DateUtils.isSameDay(item.getDate()) ? "今" : DateUtils.getDayOfMonth(item.getDate()));
        holder.setTextColor2(R.id.tv_his_day, DateUtils.isSameDay(item.getDate()) ? context.getResources().getColor(R.color.theme_color) : context.getResources().getColor(R.color.color_333));
        holder.setVisible(R.id.tv_his_month, !DateUtils.isSameDay(item.getDate()));
        holder.setText2(R.id.tv_his_month, DateUtils.getMonthOfDate(item.getDate()));

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.item_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Rows that are neither today nor at position 0 get a 35dp top margin on the grid,
        // converted to pixels for the device density.
        if (!DateUtils.isSameDay(item.getDate()) && holder.getAdapterPosition() != 0) {
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            itemParams.topMargin = DensityUtils.dp2px(context, 35.0F);
            recyclerView.setLayoutParams(itemParams);
        }
        recyclerView.setFocusable(false);
        BaseRecyclerAdapter<OnlineSchoolRecordsEntity> adapter = new OnlineSchoolImageAdapter(context);
        // The grid position indexes item.getList() directly, which works because the same list is
        // loaded into the inner adapter below.
        adapter.setOnItemClickListener((view, position) -> {
            if (listener != null) {
                listener.onRecordClick((OnlineSchoolRecordsEntity) item.getList().get(position));
            }
        });
        adapter.replaceData(item.getList());
        recyclerView.setAdapter(adapter);
    }


    public interface OnRecordClickListener {
        void onRecordClick(OnlineSchoolRecordsEntity entity);
    }
}
