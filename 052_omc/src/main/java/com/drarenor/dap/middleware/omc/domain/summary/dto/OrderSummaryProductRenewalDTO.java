/*
 * Carries renewal counts for an order summary: items expiring within 30 days, within 7 days, and
 * the count held in expiry. Each is a boxed Integer set on its own, and nothing here keeps the
 * 7-day count at or below the 30-day count.
 */
package com.drarenor.dap.middleware.omc.domain.summary.dto;

public class OrderSummaryProductRenewalDTO {

    private Integer expiryWithin30Days;

    private Integer expiryWithin7Days;

    private Integer expiry;

    public Integer getExpiry() {
        return expiry;
    }

    public void setExpiry(Integer expiry) {
        this.expiry = expiry;
    }

    public Integer getExpiryWithin30Days() {
        return expiryWithin30Days;
    }

    public void setExpiryWithin30Days(Integer expiryWithin30Days) {
        this.expiryWithin30Days = expiryWithin30Days;
    }

    public Integer getExpiryWithin7Days() {
        return expiryWithin7Days;
    }

    public void setExpiryWithin7Days(Integer expiryWithin7Days) {
        this.expiryWithin7Days = expiryWithin7Days;
    }
}
