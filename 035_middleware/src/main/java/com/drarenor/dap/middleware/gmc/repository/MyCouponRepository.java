/*
 * Spring Data JPA repository for coupons held by a tenant's user. It offers finders and deletes by
 * coupon, coupon rule, tenant or sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface MyCouponRepository  extends BaseEntityRepository<MyCoupon,Long>{
    List<MyCoupon> findByTenantSidAndUserSid(long customerSid, long userSid);

    void deleteByCouponSidIn(List<Long> couponSidList);
    /**
     * Derived queries bind arguments by position to TenantSid, UserSid and CouponSid, in that
     * order, whatever the Java parameter names are.
     */
    MyCoupon findByTenantSidAndUserSidAndCouponSid(long userSid,long customerSid,long couponSid);

    List<MyCoupon> findByCouponSid(long couponSid);

    void deleteBySidIn(List<Long> sids);

    void deleteByCouponRuleSid(Long sid);

    List<MyCoupon> findByCouponRuleSid(long sid);

    void deleteBySid(Long myCouponSid);

    void deleteByTenantSid(Long tenantSid);

    List<MyCoupon> findByTenantSid(long sid);
}
