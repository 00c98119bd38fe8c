package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface CouponRepository extends BaseEntityRepository<Coupon, Long> {

    /**
     * Single result: null when the rule has no coupon, and an exception when it has several.
     * findCouponByCouponRuleSid returns all of them.
     */
    Coupon findByCouponRuleSid(long couponRuleSid);

    List<Coupon> findCouponByCouponRuleSid(Long couponRuleSid);

    List<Coupon> findByExclusiveSid(long exclusiveSid);

    /**
     * Coupons of the rule that someone holds.
     */
    @Query("select count(m) from MyCoupon m where m.couponRuleSid = ?1")
    int getCouponCount(long couponRuleSid);

    /**
     * Loads every coupon of the exclusive group and removes each one inside the transaction.
     */
    @Transactional
    void deleteByExclusiveSid(long exclusiveSid);

    @Transactional
    void deleteByCouponRuleSid(long couponRuleSid);
}
