/*
 * Binds each wrong-question row of a day-grouped list and routes its taps to an
 * OnQuestionActionListener. convertWithPosition stores the row position as the tag of every
 * clickable view and registers the adapter itself as their click listener. onClick reads that tag
 * back to find the entity and choose a callback. The inherited editMode and printMode flags pick
 * icons, colours and visibility during binding, and they decide which taps reach the listener.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.imageloader.BitmapTarget;
import com.garrora.imageloader.ImageLoader;
import com.garrora.imageloader.ImageRequest;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongShootQuestionEntity;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Starts with an empty list of entities and inflates oral_item_wrong_shoot_question for every row.
 */
public class WrongShootAdapter extends BaseListAdapter<WrongShootQuestionEntity> implements View.OnClickListener {

    private OnQuestionActionListener listener;

    public WrongShootAdapter(Context context, OnQuestionActionListener listener) {
        super(context, R.layout.oral_item_wrong_shoot_question, new ArrayList<WrongShootQuestionEntity>());
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views bound by convertWithPosition carry their adapter position as tag; an untagged view
        // or a missing listener leaves nothing to act on.
        if (v.getTag() == null || listener == null) {
            return;
        }
        final int tag = (int) v.getTag();

        WrongShootQuestionEntity itemData = getItem(tag);
        if (v.getId() == R.id.rl_question_content) {
            // The question body is only selectable in edit mode, and in print mode an unprintable
            // item is refused with a hint instead.
            if (!editMode || !checkPrintable(itemData)) {
                return;
            }
            listener.onQuestionClick(tag);
        } else if (v.getId() == R.id.iv_question_img) {
            // In edit mode the image behaves like the question body and toggles selection; outside
            // it, the tap opens the image and is tracked.
            if (editMode) {
                if (!checkPrintable(itemData)) {
                    return;
                }
                listener.onQuestionClick(tag);
            } else {
                listener.onImageClick(tag);
                TrackUtils.trackButtonClick("wrong_book", "wrong_offline", "wrong_questions");
            }
        } else if (v.getId() == R.id.ll_time_container) {
            if (!editMode) {
                return;
            }
            // 更新勾选状态
            int state = itemData.getCurrentDayCheckStatus() == 1 ? 0
                    : 1;
            // Status 1 flips to 0 and any other value flips to 1; e.g. an unchecked day (0)
            // becomes 1 and the listener receives isCheck true for its day_at.
            itemData.setCurrentDayCheckStatus(state);
            listener.onDayCheckChanged(itemData.getDay_at(), state == 1);
        } else if (v.getId() == R.id.tv_targeted_exercises) {
            // The targeted-exercise link stays visible in edit mode but is greyed out there and
            // its taps are ignored.
            if (editMode) {
                return;
            }
            // 靶向练习
            WrongShootQuestionEntity item = getItem(tag);
            listener.onTargetedExerciseClick(item.getTag_id(), item.getBook_unit_id());
        }
    }

    /**
     * Blocks an item only when print mode is on and the entity reports it cannot be printed,
     * showing the oral_print_hint string; otherwise it passes.
     */
    private boolean checkPrintable(WrongShootQuestionEntity item) {
        if (printMode && !item.isPrintable()) {
            ToastUtils.showToastRes(R.string.oral_print_hint);
            return false;
        }
        return true;
    }

    /**
     * 按日期大类型显示日期和分割线
     */
    @Override
    protected void convertWithPosition(BaseViewHolder holder, final WrongShootQuestionEntity entity, final int position) {
        super.convertWithPosition(holder, entity, position);

        View questionContent = holder.findView(R.id.rl_question_content);
        TextView mtvGoPractice = (TextView) holder.findView(R.id.tv_targeted_exercises);
        ImageView mIvQuestionImg = (ImageView) holder.findView(R.id.iv_question_img);

        questionContent.setTag(position);
        questionContent.setOnClickListener(this);

        // The cast assumes the row content sits inside a LinearLayout; its bottom margin is
        // rewritten on every bind further down.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionContent.getLayoutParams();

        // 针对题目进行相关处理
        holder.setVisible(R.id.cb_question, editMode);
        holder.setImageResource2(R.id.cb_question,
                OralQuestionHelper.getWrongQuestionIconByState(entity.isChecked(), printMode));

        // 隐藏和显示靶向练习
        if (entity.getTag_id() != 0) {
            // Only a nonzero tag_id shows the link; in edit mode the grey text and arrow match
            // onClick ignoring it.
            mtvGoPractice.setVisibility(View.VISIBLE);
            mtvGoPractice.setTag(position);
            mtvGoPractice.setOnClickListener(this);
            int textColor = editMode ? R.color.oral_color_b5bac4 : R.color.theme_color;
            mtvGoPractice.setTextColor(this.context.getResources().getColor(textColor));
            int drawablePosition = editMode ? R.drawable.oral_wrong_arrow_gray : R.drawable.oral_wrong_arrow_yellow;
            mtvGoPractice.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawablePosition, 0);
        } else {
            mtvGoPractice.setVisibility(View.GONE);
        }

        // 时间和背景设置
        if (entity.getItemShowType() == -1 ||
                entity.getItemShowType() == 2) {
            // 显示时间,如果是今天就显示成今天
            String title = DateUtils.isSameDay(entity.getDay_at()) ? "今天" : entity.getDay_at();
            // Types -1 and 2 carry the day header with date, count and day checkbox, and today's
            // date is replaced by the literal today label.
            holder.setVisible(R.id.ll_time_container, true);
            holder.setText2(R.id.tv_question_time,
                    title);
            holder.setText2(R.id.tv_count_this_day,
                    context.getString(R.string.oral_wrong_question_count, String.valueOf(entity.getDayQustionCount())));
            holder.setVisible(R.id.cb_time, editMode);
            holder.setTag2(R.id.ll_time_container, position);
            holder.setOnClickListener2(R.id.ll_time_container, this);
            // 类型为-1时使用顶部背景,否则使用完整背景
            if (entity.getItemShowType() == -1) {
                holder.setBackgroundResource2(R.id.ll_root_container, R.drawable.oral_wrong_book_item_top);
            } else {
                holder.setBackgroundResource2(R.id.ll_root_container, R.drawable.oral_wrong_book_item_bg);
            }
            int iconState = OralQuestionHelper.getWrongQuestionIcon(entity.getCurrentDayCheckStatus(), printMode);
            holder.setImageResource2(R.id.cb_time, iconState);
        } else {
            holder.setVisible(R.id.ll_time_container, false);
            // Rows without a header use the middle background for type 0 and the bottom background
            // for any other value, such as 1.
            int backgroundResourceId = entity.getItemShowType() == 0 ?
                    R.drawable.oral_wrong_book_item_middle : R.drawable.oral_wrong_book_item_bottom;
            holder.setBackgroundResource2(R.id.ll_root_container, backgroundResourceId);
        }

        // 根据类型设置底部间距
        if (entity.getItemShowType() == 1 ||
                entity.getItemShowType() == 2) {
            // Types 1 and 2 end with the bottom or full background, so they get an 18dp gap after
            // them; -1 and 0 keep 8dp.
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 18F);
        } else {
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 8F);
        }

        // 加载并裁剪题目图片
        mIvQuestionImg.setTag(position);
        mIvQuestionImg.setOnClickListener(this);
        ImageRequest imageRequest = ImageLoader.load(context, entity.getOrigin_img());
        imageRequest.asBitmap();
        imageRequest.into(new BitmapTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                super.onResourceReady(bitmap);
                // Recycled views may be rebound to another row before the load finishes; a tag
                // that no longer matches this position marks the bitmap as stale, so it is
                // dropped.
                if (!Integer.valueOf(position).equals(mIvQuestionImg.getTag())) {
                    return;
                }
                // Cuts a question_width by question_height region starting at (left_x, top_y) out
                // of the full origin_img.
                Bitmap bt = ImageUtils.cropBitmap(bitmap, entity.getQuestion_width(), entity.getQuestion_height(),
                        entity.getLeft_x(), entity.getTop_y());
                mIvQuestionImg.setImageBitmap(bt);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
    }

    /**
     * Left empty because all binding happens in convertWithPosition, which needs the position.
     */
    @Override
    protected void convert(BaseViewHolder holder, WrongShootQuestionEntity item) {

    }

    public interface OnQuestionActionListener {
        void onQuestionClick(int pos);

        void onDayCheckChanged(String day, boolean isCheck);

        void onTargetedExerciseClick(int tagId, int unitId);

        void onImageClick(int pos);
    }
}
