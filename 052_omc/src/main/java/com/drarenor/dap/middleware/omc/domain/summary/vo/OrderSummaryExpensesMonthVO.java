/*
 * Turns a monthly expense DTO into a view object. The period's start and end stay LocalDateTime,
 * while the total, paid and billed amounts are turned into strings. The static converter is the
 * only place that formats values; the setters store strings exactly as given.
 */
package com.drarenor.dap.middleware.omc.domain.summary.vo;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryExpensesMonthDTO;

import java.time.LocalDateTime;

public class OrderSummaryExpensesMonthVO {
    /**
     * The period bounds come from the DTO's getStartDateTime and getEndDateTime, renamed here to
     * startTime and endTime.
     */
    private LocalDateTime startTime;

    private LocalDateTime endTime;

    /**
     * The amounts are text holding exactly the toString form of the DTO value, so any scale or
     * trailing zeros in that value carry through unchanged.
     */
    private String amount;

    private String paidAmount;

    private String billedAmount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBilledAmount() {
        return billedAmount;
    }

    public void setBilledAmount(String billedAmount) {
        this.billedAmount = billedAmount;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    /**
     * Convert DTO to VO
     */
    public static OrderSummaryExpensesMonthVO convertDTOToVO(OrderSummaryExpensesMonthDTO orderSummaryExpensesMonthDTO) {
        // A null DTO gives back null instead of a VO with empty fields.
        if (orderSummaryExpensesMonthDTO == null) {
            return null;
        }
        OrderSummaryExpensesMonthVO orderSummaryExpensesMonthVO = new OrderSummaryExpensesMonthVO();
        orderSummaryExpensesMonthVO.setStartTime(orderSummaryExpensesMonthDTO.getStartDateTime());
        orderSummaryExpensesMonthVO.setEndTime(orderSummaryExpensesMonthDTO.getEndDateTime());
        // toString is called directly on each of the three amounts, so every amount must be
        // non-null in the DTO; a null one raises NullPointerException here instead of leaving the
        // field null.
        orderSummaryExpensesMonthVO.setAmount(orderSummaryExpensesMonthDTO.getAmount().toString());
        orderSummaryExpensesMonthVO.setPaidAmount(orderSummaryExpensesMonthDTO.getPaidAmount().toString());
        orderSummaryExpensesMonthVO.setBilledAmount(orderSummaryExpensesMonthDTO.getBilledAmount().toString());
        return orderSummaryExpensesMonthVO;
    }
}
