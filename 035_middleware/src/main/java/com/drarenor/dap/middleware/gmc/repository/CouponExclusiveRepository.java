package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponExclusive;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CouponExclusiveRepository extends BaseEntityRepository<CouponExclusive, Long> {
}
