package com.drarenor.dap.middleware.omc.domain.summary.dto;

import java.math.BigDecimal;

public class OrderSummaryBillMonthDTO {

    /**
     * date is plain text; this class fixes no format or sort order for it.
     */
    private String date;
    private BigDecimal amount;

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
