package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.mapper.CouponRuleSuitableGoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.CouponRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponQueryService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Positive tenants also get held and used marks and their exclusive coupons. Otherwise only the
 * rule list comes back, with hold and used left as the mapper set them.
 */
@Service
public class CouponQueryServiceImpl implements CouponQueryService {

    @Autowired
    private CouponRuleSuitableGoodsMapper couponRuleSuitableGoodsMapper;

    @Autowired
    private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;

    @Autowired
    private CouponRepository couponRepository;

    @Override
    /**
     * The coupons a tenant user can take or use on a goods (the third argument is its category):
     * the enabled free-collection rules of the goods, marked as held or used, and the user's
     * exclusive ones.
     */
    public List<GoodsCanUseCouponVO> getGoodsCanUseCoupon(long tenantSid, long userSid, String categoryId, String goodsCode) {
        // This list is changed in place and extended with addAll below, so the mapper must return
        // a modifiable list.
        List<GoodsCanUseCouponVO> coupons = couponRuleSuitableGoodsMapper.getGoodsCanUseCoupon(goodsCode, categoryId);
        if (tenantSid > 0) {
            // The merge keeps the first row when the user holds several coupons of one rule.
            // Without it, toMap would throw IllegalStateException on the duplicate rule sid.
            Map<Long, GoodsCanUseCouponVO> held = couponRuleSuitableGoodsMapper
                    .getUserHaveGoodsCanUseCoupon(tenantSid, userSid, goodsCode, categoryId).stream()
                    .collect(Collectors.toMap(GoodsCanUseCouponVO::getCouponRuleSid, Function.identity(), (a, b) -> a));
            coupons.forEach(coupon -> {
                GoodsCanUseCouponVO mine = held.get(coupon.getCouponRuleSid());
                coupon.setHold(mine != null);
                // A rule counts as used only when the held coupon it kept has status USED.
                coupon.setUsed(mine != null && Objects.equals(UseStatus.USED.name(), mine.getUsestatus()));
                if (mine != null) {
                    coupon.setCouponSid(mine.getCouponSid());
                }
            });
            List<GoodsCanUseCouponVO> exclusive = couponRuleSuitableGoodsMapper
                    .getUserCanUseExclusiveCoupon(tenantSid, userSid, goodsCode, categoryId);
            // Exclusive coupons are always reported as held and never as used.
            exclusive.forEach(coupon -> {
                coupon.setExclusive(true);
                coupon.setHold(true);
                coupon.setUsed(false);
            });
            coupons.addAll(exclusive);
        }
        coupons.forEach(coupon -> {
            // Exclusive coupons and rules without a count skip the limit. A null exclusive flag
            // counts as not exclusive. With count 100, the limit is reached once 100 coupons of
            // the rule exist.
            if (!Boolean.TRUE.equals(coupon.getExclusive()) && coupon.getCount() != null) {
                coupon.setUpperLimit(couponRepository.getCouponCount(coupon.getCouponRuleSid()) >= coupon.getCount());
            }
            // This makes one query per coupon, exclusive ones included.
            coupon.setSuitableGoods(couponRuleSuitableGoodsRepository.findByCouponRuleSid(coupon.getCouponRuleSid()));
        });
        return coupons;
    }
}
