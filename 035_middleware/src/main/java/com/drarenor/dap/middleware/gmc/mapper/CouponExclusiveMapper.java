/*
 * MyBatis mapper with one query that lists CouponExclusiveVO rows for a coupon rule sid, bound by
 * name as couponRuleSid.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CouponExclusiveMapper {

    /***
     * 查询优惠券对应的所有的exclusive信息
     * @param couponRuleSid
     * @return
     */
    List<CouponExclusiveVO> selectCouponExclusiveByRuleId(@Param(value = "couponRuleSid") long couponRuleSid);
}
