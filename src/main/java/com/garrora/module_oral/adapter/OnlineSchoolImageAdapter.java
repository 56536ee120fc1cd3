/*
 * Binds online-school record entries to thumbnail tiles, labelling each tile with either a count
 * of right answers or a score.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.OnlineSchoolRecordsEntity;

import java.util.ArrayList;

public class OnlineSchoolImageAdapter extends BaseRecyclerAdapter<OnlineSchoolRecordsEntity> {

    public OnlineSchoolImageAdapter(Context context) {
        super(context, R.layout.oral_item_online_school_image, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineSchoolRecordsEntity item) {
        // A non-empty right-answer count takes priority and shows as e.g. "8题". Otherwise the rate
        // is shown with the "分" suffix, e.g. "95分".
        if (!TextUtils.isEmpty(item.getRightNum())) {
            holder.setText2(R.id.tv_rate, item.getRightNum() + "题");
        } else {
            holder.setText2(R.id.tv_rate, item.getRate() + "分");
        }
        holder.loadImage(R.id.iv_cover, item.getSmallImgUrl(), R.mipmap.correction_default_image, R.mipmap.correction_default_image);
    }
}
