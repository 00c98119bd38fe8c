/*
 * Holds the money figures for one period of an order summary: a start and end time plus the
 * overall, paid and billed amounts. Nothing here checks that the start comes before the end or
 * that the amounts agree with each other.
 */
package com.drarenor.dap.middleware.omc.domain.summary.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class OrderSummaryExpensesMonthDTO {

    private LocalDateTime startDateTime;

    private LocalDateTime endDateTime;

    /**
     * BigDecimal keeps the scale it was given, so equals on 1.0 and 1.00 is false while compareTo
     * returns 0; compare these amounts with compareTo.
     */
    private BigDecimal amount;

    private BigDecimal paidAmount;

    private BigDecimal billedAmount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBilledAmount() {
        return billedAmount;
    }

    public void setBilledAmount(BigDecimal billedAmount) {
        this.billedAmount = billedAmount;
    }

    public LocalDateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public LocalDateTime getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(LocalDateTime startDateTime) {
        this.startDateTime = startDateTime;
    }
}
