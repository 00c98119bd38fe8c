package com.drarenor.dap.middleware.omc.domain.report;

import java.time.LocalDateTime;

/**
 * One report row: an order code with its creation time. Both stay null until set, and nothing here
 * checks them.
 */
public class PreOrderReportVO {

    private LocalDateTime createDate;
    private String orderCode;

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
