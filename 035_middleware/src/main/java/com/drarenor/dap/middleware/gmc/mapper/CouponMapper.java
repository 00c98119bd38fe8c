/*
 * MyBatis mapper for coupon reads, from per-user coupon lists scoped by tenant and user sid to
 * coupon plan searches and details. Each argument is bound by its @Param name, and the mapped
 * statements refer to it by that name. isEnable returns a boxed Boolean, which MyBatis leaves null
 * when its query finds no row.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.MyCouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CouponMapper {

    /**
     * 查询用户所拥有的优惠券信息
     * @param tenantSid
     * @param userSid
     * @return
     */
    List<CouponInfoVO>  queryCouponInfos(@Param(value = "tenantSid") long tenantSid, @Param(value = "userSid") long userSid);


    /**
     *  查询用户所拥有的，可以购买订购商品的优惠券信息
     * @param tenantSid
     * @param userSid
     * @param goodsCategory
     * @param goodsCode
     * @return
     */
    List<MyCouponInfoVO> queryCouponInfosByUserAndProduct(@Param(value = "tenantSid") long tenantSid, @Param(value = "userSid") long userSid, @Param(value = "goodsCategory") String goodsCategory,@Param(value = "goodsCode") String goodsCode);

    /**
     * 查询某一个优惠券是否可以使用
     *
     * @param tenantSid
     * @param userSid
     * @param couponSid
     * @return
     */
    Boolean isEnable(@Param(value = "tenantSid") long tenantSid, @Param(value = "userSid") long userSid, @Param(value = "couponSid") String couponSid);

    /**
     * 查询优惠券排他性中的所有优惠劵
     *
     * @param exclusiveSid
     * @return
     */
    List<CouponInfoVO> queryCouponByExclusiceSid(@Param(value = "exclusiveSid") long exclusiveSid);

    /**
     * This search has the same shape as the other list mappers here: a condition object plus page
     * number, page size and sort text. The page arguments are boxed Integers, so a caller can pass
     * null.
     */
    List<CouponPlanVO> queryCouponPlanByCondition(@Param(value = "condition") CouponPlanConditionVO condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    CouponPlanVO queryCouponPlanDetail(@Param("couponRuleSid") Long couponRuleSid);

    /**
     * Takes a list of rule sids, bound as couponRuleSids, and returns coupons for all of them in
     * one call.
     */
    List<CouponInfoVO> queryCouponListByCouponRuleSids(@Param("couponRuleSids")List<Long> couponRuleSids);

}
