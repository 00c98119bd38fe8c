package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.plan.TenantInfoVO;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A coupon of a rule or plan, with the tenants it is given to.
 */
@Data
public class CouponInfoVO {
    private Long sid;
    private Long couponRuleSid;
    /**
     * Links the coupon to an exclusive batch; couponRuleSid links it to its rule.
     */
    private Long exclusiveSid;
    private String couponNumber;
    private String name;
    private String category;
    private Integer parValue;
    private Integer availableCondition;
    private Integer discountRate;
    private Integer limitDiscount;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private String useStatus;
    private String remark;
    /**
     * Tenants given this coupon. Each entry's sid is its my_coupon row.
     */
    private List<TenantInfoVO> suitableTenants;
}
