package com.drarenor.dap.middleware.domain;

import java.io.Serializable;

/**
 * Paging part of a query: page number (from 1), page size and an order-by clause.
 */
public class Page implements Serializable {

    /**
     * Defaults apply when a field is left out. An explicit null from a request replaces them.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Orders by {@code defaultOrderBy} unless an order is set.
     */
    public void setOrderByOrDefault(String defaultOrderBy) {
        // A blank order, such as "  ", counts as unset.
        if (orderBy == null || orderBy.trim().isEmpty()) {
            this.orderBy = defaultOrderBy;
        }
    }
}
