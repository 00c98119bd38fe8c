package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import com.drarenor.dap.middleware.domain.Page;
import lombok.Data;
import org.springframework.beans.BeanUtils;

/**
 * Query of the tenants in dealer plans.
 */
@Data
public class CouponPlanTenantQueryRequest {
    private Long couponPlanSid;
    private Long couponSid;
    private String tenantContent;
    private String goodsContent;
    private String couponPlanContent;
    private Boolean couponPlanStatus;

    /**
     * Copies the matching filters, then takes paging and order from page, which must not be null.
     * tenantSid, tenantSidIn, productCode, couponName and the times stay unset.
     */
    public CouponPlanTenantConditionVO toCondition(Page page) {
        CouponPlanTenantConditionVO condition = new CouponPlanTenantConditionVO();
        BeanUtils.copyProperties(this, condition);
        condition.setPageNum(page.getPageNum());
        condition.setPageSize(page.getPageSize());
        condition.setOrderBy(page.getOrderBy());
        return condition;
    }
}
