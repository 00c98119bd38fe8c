package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * Coupon rule CRUD. The base service does all its work on the repository returned below.
 */
@Service
public class CouponRuleCrudServiceImpl extends BaseEntityManagerService<CouponRule> implements CouponRuleCrudService {

    @Autowired
    private CouponRuleRepository couponRuleRepository;

    @Override
    protected JpaRepository getRepository() {
        return couponRuleRepository;
    }
}
