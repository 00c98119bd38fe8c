package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import lombok.Data;

import java.util.List;

/**
 * Search of plan tenants; contents match ids, codes or names, times are yyyy-MM-dd HH:mm:ss.
 */
@Data
public class CouponPlanTenantConditionVO {
    private Long couponPlanSid;
    private Long couponSid;
    private Long tenantSid;
    /**
     * Restricts the search to these tenant sids, in addition to the single tenantSid.
     */
    private List<Long> tenantSidIn;
    private String tenantContent;
    private String goodsContent;
    private String productCode;
    private String couponPlanContent;
    private String couponName;
    private Boolean couponPlanStatus;
    private String createStartTime;
    private String createEndTime;
    /**
     * Defaults to page 1 with 10 rows. CouponPlanTenantQueryRequest.toCondition overwrites both,
     * together with orderBy.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;
}
