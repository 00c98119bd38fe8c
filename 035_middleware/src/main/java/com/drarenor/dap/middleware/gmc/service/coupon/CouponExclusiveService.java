package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveVO;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;

import java.util.List;
import java.util.Map;

/**
 * @description: 发送邮件方法
 */
public interface CouponExclusiveService {

    /**
     * 保存专属券数量及优惠券列表
     * @param couponExclusiveVOS
     * @param couponRule
     */
    void create(List<CouponExclusiveVO> couponExclusiveVOS, CouponRule couponRule);

    /**
     * 发送邮件接口
     * @param sid
     * @param authoredUser
     * @return
     */
    Map<String, String> sendExclusiveCouponEmail(long sid, AuthoredUser authoredUser);
}
