/*
 * Binds practice-history entries to list rows showing a title, a right-answer summary, time spent,
 * a selectable checkbox and an optional coloured tag. The tag's border drawable is built at
 * runtime from the entry's hex colour.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.garrora.lib_common.adapter.BaseRecyclerAdapter;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.HistoryEntity;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;

public class PracticeHistoryAdapter extends BaseRecyclerAdapter<HistoryEntity> {
    public PracticeHistoryAdapter(Context context) {
        super(context, R.layout.oral_item_practice_item, new ArrayList<>());
    }


    @Override
    protected void convert(BaseViewHolder holder, HistoryEntity item) {
        int questionNums = item.getQuestionNums();
        // Right answers are derived as total minus wrong: 20 questions with 3 wrong gives
        // "做对17题（20题）".
        int rightQuestion = questionNums - item.getWrongNums();
        holder.setText2(R.id.tvTitle, item.getTitle());
        holder.setText2(R.id.tvDesc, "做对" + rightQuestion + "题（" + questionNums + "题）");
        holder.setText2(R.id.tvTimeCost, "用时：" + DateUtils.formatDurationChinese(item.getTimeCost()));
        holder.setChecked2(R.id.cbChoose, item.isSelect());
        holder.setVisible(R.id.cbChoose, item.isShowCheckBox());
        // The tag is shown only when both its text and its colour are non-empty; otherwise it is
        // hidden for this row.
        if (TextUtils.isEmpty(item.getTag_desc()) || TextUtils.isEmpty(item.getTag_color())) {
            holder.setVisible(R.id.tvBg, false);
        } else {
            holder.setVisible(R.id.tvBg, true);
            holder.setText2(R.id.tvBg, item.getTag_desc());
            TextView v = (TextView) holder.findView(R.id.tvBg);
            // Gravity, a 20dp height and 11dp text size are set in code here. The text colour and
            // the border both come from the same hex string.
            v.setGravity(Gravity.CENTER);
            v.setHeight(DensityUtils.dp2px(context, 20.0F));
            v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            v.setTextColor(Color.parseColor(item.getTag_color()));
            v.setBackground(createTagDrawable(item.getTag_color()));
        }

    }

    /**
     * 创建动态的带边框和圆角的Drawable
     *
     * @param borderColorHex 边框颜色，格式如 "#4CAF50"
     */
    private Drawable createTagDrawable(String borderColorHex) {
        // The drawable has no fill, only a 0.5dp stroke and a 10dp corner radius, so with the 20dp
        // height the tag ends are fully rounded.
        GradientDrawable drawable = new GradientDrawable();
        // 设置边框
        drawable.setStroke(DensityUtils.dp2px(context, 0.5f), Color.parseColor(borderColorHex));
        // 设置圆角半径
        drawable.setCornerRadius(DensityUtils.dp2px(context, 10.0F));
        return drawable;
    }
}
