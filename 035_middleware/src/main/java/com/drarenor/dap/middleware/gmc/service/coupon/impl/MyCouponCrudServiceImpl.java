package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.gmc.repository.MyCouponRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.MyCouponCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Coupons held by tenant users; a user holds a coupon once.
 */
@Service
public class MyCouponCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<MyCoupon> implements MyCouponCrudService {

    @Autowired
    private MyCouponRepository myCouponRepository;

    @Override
    protected UnionKey createUnionKey() {
        // The same coupon held under another tenant or another user is a separate holding.
        return UnionKey.create().apply(MyCoupon.class).add("tenantSid").add("userSid").add("couponSid");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return myCouponRepository;
    }

    /**
     * Spring Data returns null when no holding matches.
     */
    @Override
    public MyCoupon findByTenantSidAndUserSidAndCouponSid(long tenantSid, long userSid, long couponSid) {
        return myCouponRepository.findByTenantSidAndUserSidAndCouponSid(tenantSid, userSid, couponSid);
    }
}
