package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface CouponTypeRepository extends BaseEntityRepository<CouponType, Long> {

    /**
     * getAllBy is parsed like findBy, so both status and category must match.
     */
    List<CouponType> getAllByStatusAndCategory(boolean status, CouponCategory category);
}
