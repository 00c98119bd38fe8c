package com.drarenor.dap.middleware.gmc.domain.coupon;

import java.util.List;
import lombok.Data;

/**
 * One tenant, by id, sid and name, with the list of coupons it is given.
 */
@Data
public class CouponPlanTenantBatchAddCondition {

    private String tenantId;
    private Long tenantSid;
    private String tenantName;
    private List<TenantCouponVO> couponVOS;
}
