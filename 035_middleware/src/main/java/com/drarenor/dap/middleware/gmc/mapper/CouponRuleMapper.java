/*
 * MyBatis mapper for coupon rules. It covers a paged search, lookups of one rule by sid as a view
 * object or as an entity, an enable/disable update, and an existence check on code, name and type
 * together with a sid. It also queries usable coupon plans and rules that match a tenant
 * condition. findCouponRuleInfo, findCouponRuleBySid and updateCouponRuleStatus carry no @Param,
 * so the names their arguments have in the mapped statements depend on MyBatis's default parameter
 * naming.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 优惠券规则Mapper 接口
 */
@Repository
public interface CouponRuleMapper {

    /**
     * 查询优惠券规则
     *
     * @param couponSearchParamVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<CouponRuleVO> findCouponRules(@Param("couponSearchParamVO") CouponSearchParamVO couponSearchParamVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * 查询规则详情
     *
     * @param sid
     * @return
     */
    CouponRuleVO findCouponRuleInfo(long sid);

    /**
     * 查询规则详情
     *
     * @param sid
     * @return
     */
    CouponRule findCouponRuleBySid(long sid);

    /**
     * 启用禁用规则
     *
     * @param enabled
     * @param sid
     */
    void updateCouponRuleStatus(boolean enabled, long sid);

    /**
     * 是否存在
     *
     * @param code
     * @param name
     * @param type
     * @param sid
     * @return
     */
    boolean existed(@Param("code") String code, @Param("name") String name, @Param("type") String type, @Param("sid") long sid);


    /**
     * 找到所以能被使用的优惠券
     *
     *
     * @return
     */
    List<CouponRuleVO> findEnableCouponPlan(@Param("goodsCode") String goodsCode,@Param("couponRuleSid")Long couponRuleSid, @Param("type")String type);

    /**
     * This is paged like findCouponRules. It takes page number, page size and sort text beside the
     * condition, which is bound as conditionVO.
     */
    List<CouponPlanSuitableTenantVO> findCouponRuleByCondition(@Param("conditionVO") CouponPlanTenantConditionVO conditionVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize,@Param("orderBy") String orderBy);
}
