package com.drarenor.dap.middleware.gmc.support.validate;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;
public interface ParamValidateService {
    void validateCouponPlanParam(CouponPlanVO planVO);

    void validateCouponPlanParam1(CouponPlanVO planVO);

    void validateCouponParam(CouponInfoVO couponInfoVO);
}
