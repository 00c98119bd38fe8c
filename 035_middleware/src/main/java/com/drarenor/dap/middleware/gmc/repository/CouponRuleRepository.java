package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CouponRuleRepository extends BaseEntityRepository<CouponRule, Long> {

    /**
     * True when any rule already has the code.
     */
    boolean existsByCode(String code);
}
