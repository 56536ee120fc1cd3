/*
 * Binds history entries to image tiles, each showing a thumbnail, a question count, a wrong-answer
 * count and a selection checkbox that can be hidden.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.HistoryEntity;

import java.util.ArrayList;

public class HistoryImageAdapter extends BaseRecyclerAdapter<HistoryEntity> {

    public HistoryImageAdapter(Context context) {
        super(context, R.layout.oral_item_history_image, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryEntity item) {
        holder.setText2(R.id.tv_error_left, item.getQuestionImgNums() + "题(错");
        // The wrong count is total minus correct. With 10 questions and 7 correct, the row reads
        // "10题(错", "3" and "题）" across three text views.
        int wrongQuestion = item.getQuestionImgNums() - item.getQuestionImgCorrectNums();
        holder.setText2(R.id.tv_desc_left, wrongQuestion + "");
        holder.setText2(R.id.tv_desc_right, "题）");
        holder.setChecked2(R.id.cb_choose, item.isSelect());
        holder.setVisible(R.id.cb_choose, item.isShowCheckBox());
        holder.loadImage(R.id.iv_cover, item.getThumbImg(), R.mipmap.correction_default_image, R.mipmap.correction_default_image);
    }
}
