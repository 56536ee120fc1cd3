/*
 * A generic page of results: the items for one page plus the page number, page size, next page and
 * total count, all as received.
 */
package com.garrora.lib_common.entity;

import java.util.List;

public class PageEntity<T> {

    private int page;
    private int page_size;
    private int next_page;
    private int total;
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    /**
     * Returns next_page exactly as sent; it is not worked out from page, page_size or total.
     */
    public int getNextPage() {
        return next_page;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PageEntity{" +
                "page=" + page +
                ", page_size=" + page_size +
                ", next_page=" + next_page +
                ", total=" + total +
                ", list=" + list +
                '}';
    }

}
