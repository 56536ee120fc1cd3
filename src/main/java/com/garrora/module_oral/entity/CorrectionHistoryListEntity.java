/*
 * Groups the history items that share one day_at value. Alongside the items it holds a
 * checkbox-visibility flag, an error count and a select-type code. getCurrentSelectType recomputes
 * that code from the items' isSelect flags.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class CorrectionHistoryListEntity {

    /**
     * Starts empty rather than null, so getCurrentSelectType can loop over it by default. setList
     * may still replace it with null.
     */
    private List<HistoryEntity> list = new ArrayList<>();
    private String day_at;
    private int selectType;//label：全选/全不选/部分选
    private boolean isShowCheckBox;
    private int errorCount;


    /**
     * Counts the selected items and caches the result in selectType: -1 when all are selected, 1
     * when some are, 0 when none are. An empty list gives -1, because 0 selected equals a size of
     * 0. For example, 2 of 5 selected gives 1.
     */
    public int getCurrentSelectType() {
        int size = 0;
        for (HistoryEntity item : list) {
            if (item.isSelect()) {
                size++;
            }
        }
        if (size == list.size()) {
            selectType = -1;
        } else {
            if (size > 0) {
                selectType = 1;
            } else {
                selectType = 0;
            }
        }
        return selectType;
    }

    public String getDayAt() {
        return day_at;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public List<HistoryEntity> getList() {
        return list;
    }

    /**
     * Returns the last cached or set value without recounting, so call getCurrentSelectType first
     * when item flags may have changed.
     */
    public int getSelectType() {
        return selectType;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setDayAt(String day_at) {
        this.day_at = day_at;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setList(List<HistoryEntity> list) {
        this.list = list;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }


    @Override
    public String toString() {
        return "CorrectionHistoryListEntity{" +
                "list=" + list +
                ", day_at='" + day_at + '\'' +
                '}';
    }
}
