/*
 * Bundles outstanding payment figures for an order summary: the pending amount as a BigDecimal
 * plus counts of pending orders and pending bills. The three fields are set independently, with no
 * validation, and read as null until set.
 */
package com.drarenor.dap.middleware.omc.domain.summary.dto;

import java.math.BigDecimal;

public class OrderSummaryPendingPaymentDTO {

    private BigDecimal pendingAmount;

    private Integer pendingOrders;

    private Integer pendingBills;

    public BigDecimal getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(BigDecimal pendingAmount) {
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
}
