/*
 * Carries three product renewal counts, for products expiring within 30 days, within 7 days and
 * already expired, copied one-to-one from the DTO by the static converter. Nothing here fixes how
 * the groups relate, such as whether the 7-day count is also part of the 30-day count; that
 * depends on how the DTO was filled.
 */
package com.drarenor.dap.middleware.omc.domain.summary.vo;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryProductRenewalDTO;

/**
 * @Description Product Renewal Group
 */
public class OrderSummaryProductRenewalVO {

    //Expires in 30 days
    private Integer expiryWithin30Days;

    //Expires in 7 days
    private Integer expiryWithin7Days;

    //Already expired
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

    /**
     * Convert DTO to VO
     */
    public static OrderSummaryProductRenewalVO convertDTOToVO
    (OrderSummaryProductRenewalDTO orderSummaryProductRenewalDTO) {
        // A null DTO yields null rather than a VO with zero counts.
        if (orderSummaryProductRenewalDTO == null) {
            return null;
        }
        OrderSummaryProductRenewalVO orderSummaryProductRenewalVO = new OrderSummaryProductRenewalVO();
        // The Integer counts are copied with no defaulting, so a null count in the DTO stays null
        // rather than becoming 0.
        orderSummaryProductRenewalVO.setExpiryWithin30Days(orderSummaryProductRenewalDTO.getExpiryWithin30Days());
        orderSummaryProductRenewalVO.setExpiryWithin7Days(orderSummaryProductRenewalDTO.getExpiryWithin7Days());
        orderSummaryProductRenewalVO.setExpiry(orderSummaryProductRenewalDTO.getExpiry());
        return orderSummaryProductRenewalVO;
    }
}
