/*
 * Presents the amounts still to be paid: the pending amount as a string, plus counts of pending
 * orders and pending bills. The static converter builds it from the matching DTO. Only the amount
 * is reformatted; the two counts pass through unchanged.
 */
package com.drarenor.dap.middleware.omc.domain.summary.vo;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryPendingPaymentDTO;

/**
 * @Description To Pay
 */
public class OrderSummaryPendingPaymentVO {

    //Amount to be paid
    private String pendingAmount;

    //Orders to be paid
    private Integer pendingOrders;

    //Bills to be paid
    private Integer pendingBills;

    public String getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public Integer getPendingBills() {
        return pendingBills;
    }

    public void setPendingBills(Integer pendingBills) {
        this.pendingBills = pendingBills;
    }

    public Integer getPendingOrders() {
        return pendingOrders;
    }

    public void setPendingOrders(Integer pendingOrders) {
        this.pendingOrders = pendingOrders;
    }

    /**
     * Convert DTO to VO
     */
    public static OrderSummaryPendingPaymentVO convertDTOToVO
    (OrderSummaryPendingPaymentDTO orderSummaryPendingPaymentDTO) {
        // A null DTO yields null, so callers must check the result before use.
        if (orderSummaryPendingPaymentDTO == null) {
            return null;
        }
        OrderSummaryPendingPaymentVO orderSummaryPendingPaymentVO = new OrderSummaryPendingPaymentVO();
        // Only the amount goes through toString, so it must be non-null in the DTO or this line
        // throws NullPointerException. The two Integer counts are copied as they are and may stay
        // null.
        orderSummaryPendingPaymentVO.setPendingAmount(orderSummaryPendingPaymentDTO.getPendingAmount().toString());
        orderSummaryPendingPaymentVO.setPendingOrders(orderSummaryPendingPaymentDTO.getPendingOrders());
        orderSummaryPendingPaymentVO.setPendingBills(orderSummaryPendingPaymentDTO.getPendingBills());
        return orderSummaryPendingPaymentVO;
    }
}
