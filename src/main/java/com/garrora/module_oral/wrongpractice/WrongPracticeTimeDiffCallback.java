/*
 * Tells DiffUtil how two snapshots of per-day practice entries differ. Entries are matched by
 * their day_at string. A matched entry is redrawn when its day, check status or question count
 * changed, and a null list counts as empty.
 */
package com.garrora.module_oral.wrongpractice;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.garrora.module_oral.entity.WrongPracticeTimeEntity;

import java.util.List;

public class WrongPracticeTimeDiffCallback extends DiffUtil.Callback {
    private List<WrongPracticeTimeEntity> oldList;
    private List<WrongPracticeTimeEntity> newList;

    public WrongPracticeTimeDiffCallback(List<WrongPracticeTimeEntity> oldList, List<WrongPracticeTimeEntity> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        WrongPracticeTimeEntity newEntity = newList.get(newItemPosition);
        WrongPracticeTimeEntity oldEntity = oldList.get(oldItemPosition);
        // DiffUtil only asks this for pairs already matched by areItemsTheSame, so the changes
        // that matter here are the check status and the count.
        if (!TextUtils.equals(newEntity.getDay_at(), oldEntity.getDay_at())) {
            return false;
        }
        if (newEntity.getCurrentDayCheckStatus() != oldEntity.getCurrentDayCheckStatus()) {
            return false;
        }
        return newEntity.getQuestionCount() == oldEntity.getQuestionCount();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(newList.get(newItemPosition).getDay_at(), oldList.get(oldItemPosition).getDay_at());
    }
}
