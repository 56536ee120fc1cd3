package com.garrora.module_oral.entity;

import java.util.List;

/**
 * One day of daily-practice records: the day and its records.
 */
public class OnlineSchoolRecordsListEntity {

    private String date;
    private List<OnlineSchoolRecordsEntity> list;

    public String getDate() {
        return date;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<OnlineSchoolRecordsEntity> getList() {
        return list;
    }
}
