/*
 * Carries one coupon rule sid; its NotNull constraint rejects a missing value when Bean Validation
 * runs.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import javax.validation.constraints.NotNull;

public class ReceiveCouponVO {
    @NotNull(message = "优惠券规则Sid不允许为空")
    private Long couponRuleSid;

    public Long getCouponRuleSid() {
        return couponRuleSid;
    }

    public void setCouponRuleSid(Long couponRuleSid) {
        this.couponRuleSid = couponRuleSid;
    }
}
