package com.drarenor.dap.middleware.omc.domain.summary.vo;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryBillMonthDTO;

import java.math.BigDecimal;

public class OrderSummaryBillMonthVO {

    private String date;
    private BigDecimal amount;

    /**
     * Copies both fields, and a null dto throws NullPointerException. The BigDecimal instance is
     * shared; it is immutable, so neither side can change the other's amount.
     */
    public static OrderSummaryBillMonthVO convertDTOToVO(OrderSummaryBillMonthDTO dto) {
        OrderSummaryBillMonthVO vo = new OrderSummaryBillMonthVO();
        vo.setDate(dto.getDate());
        vo.setAmount(dto.getAmount());
        return vo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
