package com.drarenor.dap.middle.ram.domain.page;

import java.io.Serializable;
import java.util.List;

/**
 * One page of rows and the total count of rows.
 */
public class PageData<T> implements Serializable {

    /**
     * Count of all matching rows, not of this page; list holds only the current page.
     */
    private long total;
    private List<T> list;

    /**
     * The list is kept as given, not copied.
     */
    public static <T> PageData<T> of(long total, List<T> list) {
        PageData<T> page = new PageData<>();
        page.setTotal(total);
        page.setList(list);
        return page;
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
