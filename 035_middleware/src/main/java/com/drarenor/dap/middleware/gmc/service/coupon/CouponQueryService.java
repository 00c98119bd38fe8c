package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;

import java.util.List;

/**
 * 获取商品可用优惠券服务接口
 */
public interface CouponQueryService {

    /**
     * 获取商品可用优惠券列表
     * @param tenantSid 租户id
     * @param userSid 用户id
     * @param goodsCode 商品编码
     * @param platform 互动平台编码
     * @return
     */
    List<GoodsCanUseCouponVO> getGoodsCanUseCoupon(long tenantSid, long userSid, String goodsCode, String platform);
}
