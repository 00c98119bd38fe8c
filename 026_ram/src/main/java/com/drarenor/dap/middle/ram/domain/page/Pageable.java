package com.drarenor.dap.middle.ram.domain.page;

/**
 * Page request: page number from 1 and page size.
 */
public class Pageable {

    private int pageNum = 1;
    private int pageSize = 10;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Rows to skip before this page.
     */
    public long getOffset() {
        // Page numbers below 1 count as page 1, and the long cast keeps large products from
        // overflowing int. For example, page 3 of size 10 skips 20 rows.
        return (long) (Math.max(pageNum, 1) - 1) * pageSize;
    }
}
