package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.gmc.repository.CouponTypeRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * Coupon type CRUD. The base service does all its work on the repository returned below.
 */
@Service
public class CouponTypeCrudServiceImpl extends BaseEntityManagerService<CouponType> implements CouponTypeCrudService {

    @Autowired
    private CouponTypeRepository couponTypeRepository;

    @Override
    protected JpaRepository getRepository() {
        return couponTypeRepository;
    }
}
