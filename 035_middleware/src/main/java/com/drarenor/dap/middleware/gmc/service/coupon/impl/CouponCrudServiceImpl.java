/*
 * Spring service that hands the coupon repository to the shared base entity manager, so the
 * operations inherited from the base act on Coupon rows. It also adds a lookup by rule sid that
 * rejects zero before querying.
 */
package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.gmc.repository.CouponRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class CouponCrudServiceImpl extends BaseEntityManagerService<Coupon> implements CouponCrudService {

    @Autowired
    private CouponRepository couponRepository;

    @Override
    protected JpaRepository getRepository() {
        return couponRepository;
    }

    @Override
    public Coupon findByCouponRuleSid(long couponRuleSid) {
        // A rule sid of 0 is refused, so a caller passing an unset long gets an
        // IllegalArgumentException instead of a query.
        if (couponRuleSid==0) {
            throw new IllegalArgumentException("couponRuleSid is 0");
        }
        return couponRepository.findByCouponRuleSid(couponRuleSid);
    }
}
