package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface CouponRuleSuitableGoodsRepository extends BaseEntityRepository<CouponRuleSuitableGoods, Long> {

    /**
     * The sid is boxed here but primitive in the delete below, so only the finder accepts null.
     */
    List<CouponRuleSuitableGoods> findByCouponRuleSid(Long couponRuleSid);

    @Transactional
    void deleteByCouponRuleSid(long couponRuleSid);
}
