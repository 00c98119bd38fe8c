package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;

import java.util.List;

/**
 * 适用商品服务
 */
public interface CouponRuleSuitableGoodsService {

    /**
     * 更新适用商品
     *
     * @param couponRuleSuitableGoods 新的适用商品列表
     * @param couponRuleSId 适用商品所属规则sid
     */
    void save(List<CouponRuleSuitableGoods> couponRuleSuitableGoods, long couponRuleSId);

    /**
     * 通过Sid删除组合适用商品
     * @param sid
     */
    void deleteBySid(List<Long> sid);
}
