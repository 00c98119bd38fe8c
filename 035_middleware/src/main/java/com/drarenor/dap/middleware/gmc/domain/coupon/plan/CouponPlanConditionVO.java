package com.drarenor.dap.middleware.gmc.domain.coupon.plan;

import lombok.Data;

/**
 * Search of dealer plans: content matches plan code or name, goods content goods code or name.
 */
@Data
public class CouponPlanConditionVO {
    private String content;
    private String goodsContent;
    private Boolean status;
    /**
     * Default paging is the first page with ten rows when the request omits them.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;
}
