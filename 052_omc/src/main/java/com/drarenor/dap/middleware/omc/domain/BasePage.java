package com.drarenor.dap.middleware.omc.domain;

/**
 * Paging of a list request: the page number from 1, the page size and the SQL order by clause.
 */
public class BasePage {

    /**
     * Page number and size are boxed, so a request that omits them leaves null here rather than 0.
     */
    private Integer pageNum;
    private Integer pageSize;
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
}
