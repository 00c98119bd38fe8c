package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.ExpiredCouponVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface MyCouponMapper {

    /**
     * Condition fields are reached as conditionVO.* in the statement, and paging and order are
     * bound as separate values.
     */
    List<CouponPlanSuitableTenantVO> getCouponSuiteTenants(@Param("conditionVO") CouponPlanTenantConditionVO conditionVO,
                                                           @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                                           @Param("orderBy") String orderBy);

    List<CouponPlanSuitableTenantVO> getCouponPlanTenants(@Param("conditionVO") CouponPlanTenantConditionVO conditionVO,
                                                          @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                                          @Param("orderBy") String orderBy);

    /**
     * Unpaged overload. MyBatis keys statements by method name, so this shares one statement with
     * the paged form above, and only conditionVO is bound.
     */
    List<CouponPlanSuitableTenantVO> getCouponPlanTenants(@Param("conditionVO") CouponPlanTenantConditionVO conditionVO);

    List<ExpiredCouponVO> getExpiredCouponInfos();
}
