package com.drarenor.dap.middleware.domain;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One page of a query result with the total row count.
 */
public class PageData<T> implements Serializable {

    private long total;
    private List<T> list;

    /**
     * Leaves total 0 and list null.
     */
    public PageData() {
    }

    public PageData(long total, List<T> list) {
        this.total = total;
        this.list = list;
    }

    public static <T> PageData<T> zero() {
        // The empty list is immutable, so adding to it throws.
        return new PageData<>(0, Collections.emptyList());
    }

    public static <T> PageData<T> data(long total, List<T> list) {
        return new PageData<>(total, list);
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
