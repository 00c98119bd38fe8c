package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import lombok.Data;

import java.util.List;

/**
 * The tenants a plan coupon is given to; tenants marked deleted are taken off.
 */
@Data
public class CouponSuitableTenantVO {
    private Long couponSid;
    /**
     * One coupon with many tenants; the deleted flag is read for each entry.
     */
    private List<TenantInfoVO> tenants;
}
