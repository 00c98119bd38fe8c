package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponPlanTenantBatchAddCondition;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * 优惠券接口
 */
public interface CouponRuleService {

    /**
     * 根据搜索条件获取优惠券列表
     * @param couponSearchParamVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    PageSerializable getCouponRuleList(CouponSearchParamVO couponSearchParamVO, int pageNum, int pageSize, String orderBy);

    /**
     * 获取优惠券的详细信息
     * @param sid
     * @return
     */
    CouponRuleVO getCouponRuleInfo(long sid);

    /**
     * 新增优惠券规则
     *
     * @param couponRuleVO
     */
    void create(CouponRuleVO couponRuleVO);

    /**
     * 修改优惠券规则
     *
     * @param couponRuleVO
     */
    void update(CouponRuleVO couponRuleVO);

    /**
     * 删除优惠券
     *
     * @param sid
     */
    void remove(long sid);

    /**
     * 保存优惠券方案
     * @param couponPlanVO
     */
    Long savePlan(CouponPlanVO couponPlanVO,Goods goods);

    /**
     * 优惠券方案删除，删除优惠券规则及相关数据，优惠券，优惠券适用商品，优惠券专属（如果有）
     * @param couponRule
     */
    void deletePlan(CouponRule couponRule);

    /**
     * 查询优惠券方案列表
     * @param couponPlanCondition
     */
    PageSerializable searchPlanList(CouponPlanConditionVO couponPlanCondition);

    /**
     * 获取优惠券方案信息
     * @param sid
     * @return
     */
    CouponPlanVO getCouponPlanDetail(Long sid);

    /**
     * 优惠券保存
     * @param couponInfoVO
     * @return
     */
    Long saveCoupon(CouponInfoVO couponInfoVO);

    /**
     * 优惠券删除
     * @param couponInfoVO
     */
    void deleteCoupon(CouponInfoVO couponInfoVO);

    /**
     * 更新优惠券适用租户
     * @param couponSuitableTenantVO
     */
    void updateCouponSuiteTenants(CouponSuitableTenantVO couponSuitableTenantVO);

    /**
     * 查询优惠券适用租户
     * @param tenantCondition
     * @return
     */
    PageSerializable searchSuiteTenants(CouponPlanTenantConditionVO tenantCondition);

    /**
     * 启用优惠券
     * @param sid
     */
    void enableCouponPlan(long sid);
    /**
     * 停用优惠券
     * @param sid
     */
    void disableCouponPlan(long sid);

    /**
     * 复制优惠券方案
     */
    Long copyCouponPlan(CouponPlanVO couponPlanVO);

    /**
     *
     * 分页查询SID下符合条件的适用租户,适用租户清单中没有且是生效状态的优惠券方案
     * @param couponPlanTenantConditionVO 租户查询条件
     * @return 优惠券方案BO列表
     */
    PageSerializable<CouponPlanSuitableTenantVO> queryPlanTenants(CouponPlanTenantConditionVO couponPlanTenantConditionVO);

    /**
     *
     * 删除SID及适用租户数据
     * @param planSid
     * @param tenantSid
     */
    void delSuiteTenant(Long planSid, Long tenantSid);

    /**
     *
     * 批量添加适用租户
     * @param couponPlanTenantBatchAddCondition 批量查询条件
     */
    void batchAddSuiteTenants(CouponPlanTenantBatchAddCondition couponPlanTenantBatchAddCondition);

    /**
     * 通过租户编码查询符合条件的优惠券计划
     * @param tenantCode
     * @return
     */
    List<CouponPlanSuitableTenantVO> searchPlanByTenants(String tenantCode);

    /**
     * 通过包含已有适用租户编码 过滤掉已有的适用优惠券
     * @param couponPlanTenantConditionVO
     * @return
     */
    List<CouponPlanSuitableTenantVO> findCouponRuleByCondition(CouponPlanTenantConditionVO couponPlanTenantConditionVO);
}
