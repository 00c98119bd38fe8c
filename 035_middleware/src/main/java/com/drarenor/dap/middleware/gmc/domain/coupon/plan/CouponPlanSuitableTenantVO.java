package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.time.LocalDateTime;

/**
 * A tenant with the plan coupon it holds.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CouponPlanSuitableTenantVO extends TenantInfoVO {
    /**
     * These coupon, plan and goods fields extend the tenant fields. equals also compares the
     * inherited tenant fields.
     */
    private Long couponSid;
    private String couponName;
    private String couponCategory;
    private Integer parValue;
    private Long couponPlanSid;
    private String couponPlanCode;
    private String couponPlanName;
    private Boolean couponPlanStatus;
    private String goodsCode;
    private String goodsName;
    private String productCode;
    private LocalDateTime createDate;
}
