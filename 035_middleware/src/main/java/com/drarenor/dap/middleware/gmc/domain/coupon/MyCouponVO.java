/*
 * Groups a user's coupons into three lists of GoodsCanUseCouponVO: enabled, used and expired. All
 * three start as empty ArrayLists, so the getters return a list rather than null unless a setter
 * stores null. Each getter returns the live list, which callers may add to.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import java.util.ArrayList;
import java.util.List;

public class MyCouponVO {
    List<GoodsCanUseCouponVO> enableCoupons=new ArrayList<>();

    List<GoodsCanUseCouponVO> usedCoupons=new ArrayList<>();

    List<GoodsCanUseCouponVO> expiredCoupons=new ArrayList<>();

    public List<GoodsCanUseCouponVO> getEnableCoupons() {
        return enableCoupons;
    }

    public void setEnableCoupons(List<GoodsCanUseCouponVO> enableCoupons) {
        this.enableCoupons = enableCoupons;
    }

    public List<GoodsCanUseCouponVO> getUsedCoupons() {
        return usedCoupons;
    }

    public void setUsedCoupons(List<GoodsCanUseCouponVO> usedCoupons) {
        this.usedCoupons = usedCoupons;
    }

    public List<GoodsCanUseCouponVO> getExpiredCoupons() {
        return expiredCoupons;
    }

    public void setExpiredCoupons(List<GoodsCanUseCouponVO> expiredCoupons) {
        this.expiredCoupons = expiredCoupons;
    }
}
