/*
 * Manages coupon rules and coupon "plans" (rules of type PLAN that cover one goods item), plus the
 * coupons under them and the tenants they are assigned to. Reads go through the MyBatis-style
 * mappers, which return view objects that are then filled in with extra lookups. Writes go through
 * the repositories and CRUD services. In the plan flows a rule row is created first, its sid is
 * then stamped on goods links, coupons and tenant assignments (MyCoupon rows), and deletes run in
 * the reverse order. New coupon numbers take a date-keyed counter from the Redis cache. Plan
 * tenant rules allow at most one coupon per plan for each tenant, and tenants must be dealers when
 * assigned through updateCouponSuiteTenants.
 */
package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.CommonVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponPlanTenantBatchAddCondition;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.TenantCouponVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.TenantInfoVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.gmc.mapper.CouponExclusiveMapper;
import com.drarenor.dap.middleware.gmc.mapper.CouponMapper;
import com.drarenor.dap.middleware.gmc.mapper.CouponRuleMapper;
import com.drarenor.dap.middleware.gmc.mapper.MyCouponMapper;
import com.drarenor.dap.middleware.gmc.repository.CouponRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MyCouponRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleSuitableGoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleSuitableGoodsService;
import com.drarenor.dap.middleware.gmc.support.cache.RedisCache;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Spring service bean; every collaborator is field-injected, so the class holds no state of its
 * own beyond these references.
 */
@Service
public class CouponRuleServiceImpl implements CouponRuleService {

    /**
     * Date pattern used by getCouponNum, both as the Redis counter key and as the prefix of the
     * number part, so the counter restarts with each new calendar day.
     */
    public static final String FORMAT_YYYY_MM_DD = "yyyyMMdd";

    @Autowired
    private CouponRuleMapper couponRuleMapper;

    @Autowired
    private CouponRuleCrudService couponRuleCrudService;

    @Autowired
    private CouponRuleSuitableGoodsService couponRuleSuitableGoodsService;

    @Autowired
    private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;

    @Autowired
    private CouponExclusiveService couponExclusiveService;

    @Autowired
    private CouponExclusiveMapper couponExclusiveMapper;

    @Autowired
    private CouponRepository couponRepository;

    @Autowired
    private CouponMapper couponMapper;

    @Autowired
    private CouponRuleRepository couponRuleRepository;

    @Autowired
    private CouponRuleSuitableGoodsCrudService couponRuleSuitableGoodsCrudService;
    @Autowired
    private RedisCache redisCache;
    @Autowired
    private MyCouponRepository myCouponRepository;

    @Autowired
    private MyCouponMapper myCouponMapper;

    @Autowired
    private CouponCrudService couponCrudService;

    @Autowired
    private IamService iamService;

    @Autowired
    private RemoteLMCService remoteLMCService;

    @Override
    public PageSerializable getCouponRuleList(CouponSearchParamVO couponSearchParamVO, int pageNum, int pageSize, String orderBy) {
        // Paging arguments are handed straight to the mapper; the returned list is then enriched
        // one rule at a time, costing one extra goods query per rule on the page.
        List<CouponRuleVO> couponRules = couponRuleMapper.findCouponRules(couponSearchParamVO, pageNum, pageSize, orderBy);
        couponRules.forEach(couponRuleVO -> {
            List<CouponRuleSuitableGoods> couponRuleSuitableGoods = couponRuleSuitableGoodsRepository.findByCouponRuleSid(couponRuleVO.getSid());
            couponRuleVO.setSuitableGoods(couponRuleSuitableGoods);
        });
        return new PageSerializable(couponRules);
    }

    @Override
    public CouponRuleVO getCouponRuleInfo(long sid) {

        // Returns null when no rule has this sid; the enrichment below is skipped in that case,
        // and callers must handle the null.
        CouponRuleVO couponRuleVO = couponRuleMapper.findCouponRuleInfo(sid);
        if (couponRuleVO != null) {
            List<CouponRuleSuitableGoods> couponRuleSuitableGoods = couponRuleSuitableGoodsRepository.findByCouponRuleSid(couponRuleVO.getSid());
            couponRuleVO.setSuitableGoods(couponRuleSuitableGoods);
            // Exclusive groups are loaded by rule sid, then each group gets its coupons with one
            // query per group before the groups are attached to the rule.
            List<CouponExclusiveVO> couponExclusiveVOS = couponExclusiveMapper.selectCouponExclusiveByRuleId(sid);
            couponExclusiveVOS.forEach(couponExclusiveVO -> {
                List<CouponInfoVO> couponInfoVOS = couponMapper.queryCouponByExclusiceSid(couponExclusiveVO.getSid());
                couponExclusiveVO.setCoupons(couponInfoVOS);
            });
            couponRuleVO.setExclusiveCoupons(couponExclusiveVOS);
        }
        return couponRuleVO;
    }


    /**
     * 新增 - 新增优惠券规则
     *
     * @param couponRuleVO
     */
    @Override
    public void create(CouponRuleVO couponRuleVO) {

        // The entity is built from the VO, and the sid returned by create is the key later rows
        // link to.
        CouponRule couponRule = couponRuleVO.generateCouponRule();
        long couponRuleSid = couponRuleCrudService.create(couponRule);
        List<CouponRuleSuitableGoods> couponRuleSuitableGoods = couponRuleVO.getSuitableGoods();
        // Suitable goods are saved for every rule type; only the exclusive-coupon step below
        // depends on the type.
        couponRuleSuitableGoodsService.save(couponRuleSuitableGoods, couponRuleSid);
        if (CouponRuleType.EXCLUSIVE.equals(couponRuleVO.getCouponRuleType())) {
            // The new sid is copied onto the entity so the exclusive records created next point at
            // the rule just inserted.
            couponRule.setSid(couponRuleSid);
            couponExclusiveService.create(couponRuleVO.getExclusiveCoupons(), couponRule);
        }
    }

    /**
     * 修改 - 修改优惠券规则
     *
     * @param couponRuleVO
     */
    @Override
    public void update(CouponRuleVO couponRuleVO) {

        CouponRule couponRule = couponRuleVO.generateCouponRule();
        // The rule row is updated before its child rows are changed; the goods and exclusive steps
        // use the sid carried in the VO.
        couponRuleCrudService.update(couponRule, true);

        //修改适用的商品，先删掉，再增加
        couponRuleSuitableGoodsService.deleteBySid(couponRuleVO.getDeletedSuitableGoodsSid());
        // Flush forces the pending deletes to the database before the save below runs, so old and
        // new goods rows are not both pending in the same batch.
        couponRuleSuitableGoodsRepository.flush();
        couponRuleSuitableGoodsService.save(couponRuleVO.getSuitableGoods(), couponRuleVO.getSid());
        //修改互斥券
        if (CouponRuleType.EXCLUSIVE.equals(couponRuleVO.getCouponRuleType())) {
            // Only EXCLUSIVE rules touch exclusive coupons; unlike create, the sid is not set here
            // and comes from whatever generateCouponRule copied out of the VO.
            couponExclusiveService.create(couponRuleVO.getExclusiveCoupons(), couponRule);
        }
    }

    /**
     * 删除 - 优惠券基础设置规则 【规则】
     * 在优惠券规则未启用，且未被领取的情况下，可删除规则
     *
     * @param sid
     */
    @Override
    public void remove(long sid) {

        // A missing rule fails fast with its own message, before any of the checks that could
        // block deletion.
        CouponRule couponRule = couponRuleCrudService.findBySid(sid);
        if (couponRule == null) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("没有此券规则[%s]", sid));
        }

        // Reasons are collected rather than thrown one by one, so a rule that is both enabled and
        // already claimed reports both reasons in one message.
        StringBuilder stringBuilder = new StringBuilder();
        if (couponRule.getStatus()) {
            stringBuilder.append(String.format("券规则[%s]为开启状态,", sid));
        }

        // Any coupon under the rule counts as "claimed", so a count of 1 is enough to block
        // deletion.
        int couponCount = couponRepository.getCouponCount(sid);
        if (couponCount > 0) {
            stringBuilder.append(String.format("此券规则[%s]已被领取过,", sid));
        }
        // A non-blank builder means at least one reason was appended; the fixed suffix is added
        // and the whole text becomes the error.
        if (!Strings.isBlank(stringBuilder.toString())) {
            stringBuilder.append("不可删除！");
            throw new BusinessException(I18nError.ERROR_GENERAL, stringBuilder.toString());
        }
        // Deletion only removes the rule row itself; no child rows are removed here, unlike
        // deletePlan.
        couponRuleCrudService.deleteById(sid);
    }

    @Override
    @Transactional
    public Long savePlan(CouponPlanVO couponPlanVO, Goods goods) {

        //优惠券规则中增加新计划
        CouponRule couponRule = new CouponRule();
        // A plan is stored as a rule of type PLAN that starts disabled; enabling is a separate
        // call (enableCouponPlan).
        couponRule.setCode(couponPlanVO.getCode());
        couponRule.setName(couponPlanVO.getName());
        couponRule.setStatus(false);
        couponRule.setCouponRuleType(CouponRuleType.PLAN);
        // The generated sid is read back from the entity via couponRule.getSid() below, rather
        // than from the value create returns.
        couponRuleCrudService.create(couponRule);

        //增加优惠券适用的商品
        CouponRuleSuitableGoods couponRuleSuitableGoods = new CouponRuleSuitableGoods();
        // Each plan is linked to exactly one goods item, copied from the Goods argument.
        couponRuleSuitableGoods.setCouponRuleSid(couponRule.getSid());
        couponRuleSuitableGoods.setGoodsCode(goods.getCode());
        couponRuleSuitableGoods.setGoodsName(goods.getDisplayName());
        couponRuleSuitableGoods.setGoodsCategory(goods.getCategoryId());
        couponRuleSuitableGoodsCrudService.create(couponRuleSuitableGoods);

        //增加优惠券
        List<Coupon> coupons = new ArrayList<>();
        // One Coupon per entry in the VO; for example, rule code "P1" and counter value 42 give
        // the number "P1_<yyyyMMdd>000042_001". The category string must match a CouponCategory
        // constant or valueOf throws.
        couponPlanVO.getCoupons().forEach(c -> {
            Coupon coupon = new Coupon();
            coupon.setCouponRuleSid(couponRule.getSid());
            coupon.setCouponRuleCode(couponRule.getCode());
            coupon.setCouponRuleName(couponRule.getName());
            coupon.setCouponNumber(String.format("%s_%s_001", couponRule.getCode(), getCouponNum()));
            coupon.setCategory(CouponCategory.valueOf(c.getCategory()));
            coupon.setParValue(c.getParValue());
            coupon.setName(c.getName());
            coupon.setRemark(c.getRemark());
            EntityUtils.setCreateFields(coupon);
            coupons.add(coupon);
        });
        // All coupons are saved in one batch; because the method is transactional, they commit
        // together with the rule and goods rows.
        couponRepository.saveAll(coupons);

        // The returned sid is the new plan's rule sid, not a coupon sid.
        return couponRule.getSid();
    }


    @Override
    @Transactional
    public void deletePlan(CouponRule couponRule) {

        //删除券与租户的关系
        myCouponRepository.deleteByCouponRuleSid(couponRule.getSid());

        //删除优惠券
        couponRepository.deleteByCouponRuleSid(couponRule.getSid());

        //删除优惠规则与商品的关系
        couponRuleSuitableGoodsRepository.deleteByCouponRuleSid(couponRule.getSid());

        //删除优惠券规则
        couponRuleCrudService.deleteById(couponRule.getSid());
    }

    @Override
    public PageSerializable searchPlanList(CouponPlanConditionVO conditionVO) {

        // Plans for the requested page come from one query; their coupons are fetched below in a
        // single extra query, not one per plan.
        List<CouponPlanVO> planList = couponMapper.queryCouponPlanByCondition(conditionVO, conditionVO.getPageNum(), conditionVO.getPageSize(), conditionVO.getOrderBy());

        if (!CollectionUtils.isEmpty(planList)) {
            //查询优惠券
            List<CouponInfoVO> couponInfoVOS = couponMapper.queryCouponListByCouponRuleSids(planList.stream().map(CouponPlanVO::getSid).collect(Collectors.toList()));
            // The shared coupon list is split in memory, giving each plan only the coupons whose
            // rule sid equals the plan sid.
            planList.forEach(p -> p.setCoupons(couponInfoVOS.stream().filter(c -> p.getSid() == c.getCouponRuleSid()).collect(Collectors.toList())));
        }
        return new PageSerializable(planList);
    }

    @Override
    public CouponPlanVO getCouponPlanDetail(Long couponPlanSid) {

        // Returns null when no plan matches; enable and disable both turn that into an error.
        return couponMapper.queryCouponPlanDetail(couponPlanSid);
    }

    @Transactional
    @Override
    public void enableCouponPlan(long couponPlanSid) {

        // Reuses the detail query so the plan's goods code and current status come from one read.
        CouponPlanVO couponRule = this.getCouponPlanDetail(couponPlanSid);
        if (null == couponRule) {
            throw new BusinessException("商品计划不存在");
        }

        //只处理没有启用的，启用后改变状态
        if (Boolean.FALSE.equals(couponRule.getStatus())) {
            // An already enabled plan falls through with no change, so calling this twice is
            // harmless. The rules found here are the ones the mapper returns for the same goods
            // code and plan type, given this plan's sid.
            List<CouponRuleVO> couponRules = couponRuleMapper.findEnableCouponPlan(couponRule.getGoodsCode(), couponPlanSid, CouponRuleType.PLAN.name());

            List<CouponRule> updateCouponRules = new ArrayList<>();
            couponRules.forEach(r -> {
                // Each found rule is turned off, so at most this plan stays enabled among them
                // once both saves have run.
                r.setStatus(false);
                updateCouponRules.add(r.generateCouponRule());
            });
            couponRule.setStatus(true);
            // Other rules are saved first and the target plan is updated afterwards, all inside
            // one transaction.
            couponRuleCrudService.saveAll(updateCouponRules);
            couponRuleCrudService.update(couponRule.generateCouponRule());

            //为被停用的计划逐条记录审计日志
            updateCouponRules.forEach(c -> {
                // Each disabled rule gets its own audit call with the same fixed before/after
                // status values; only the sid passed as the last argument differs.
                Map<String, Object> before = new HashMap<>();
                before.put("status", "启用");
                Map<String, Object> after = new HashMap<>();
                after.put("status", "停用");
                List<Map<String, String>> logFields = new ArrayList<>();
                Map<String, String> field = new HashMap<>();
                field.put("fieldName", "status");
                field.put("displayName", "启用状态");
                logFields.add(field);

                Map<String, Object> changeField = new HashMap<>();
                changeField.put("changeType", "update");
                changeField.put("displayName", "启用状态");
                changeField.put("key", "status");
                changeField.put("modifyValue", "停用");
                changeField.put("originValue", "启用");
                changeField.put("type", "simpleProperty");
                List<Map<String, Object>> changeList = new ArrayList<>();
                changeList.add(changeField);

                // The fixed string arguments are passed through as they are; the rule sid is sent
                // as text, for example sid 123 is sent as "123".
                remoteLMCService.logChangeFields(
                        "digiwincloud",
                        "boss-deal",
                        "boss-distribution-plan",
                        "distributionPlan.changeStatus",
                        "om",
                        before,
                        after,
                        logFields,
                        Arrays.asList("sid"),
                        changeList,
                        String.valueOf(c.getSid()));
            });
        }
    }

    @Transactional
    @Override
    public void disableCouponPlan(long couponPlanSid) {

        // Same lookup and missing-plan error as enableCouponPlan.
        CouponPlanVO couponRule = this.getCouponPlanDetail(couponPlanSid);
        if (null == couponRule) {
            throw new BusinessException("商品计划不存在");
        }

        //只处理开启的计划
        if (Boolean.TRUE.equals(couponRule.getStatus())) {
            // A plan stays enabled while any of its coupons has at least one suitable tenant; all
            // tenant assignments must be removed before it can be disabled.
            if (couponRule.getCoupons().stream().anyMatch(c -> !CollectionUtils.isEmpty(c.getSuitableTenants()))) {
                throw new BusinessException("商品计划已有适用租户，不允许停用");
            }

            // Disabled plans skip the whole block, so disabling twice changes nothing.
            couponRule.setStatus(false);
            couponRuleCrudService.update(couponRule.generateCouponRule());
        }
    }

    @Override
    @Transactional
    public Long saveCoupon(CouponInfoVO couponInfoVO) {
        // The owning rule must exist before anything else; its code and name are copied onto a new
        // coupon.
        CouponRule couponRule = couponRuleRepository.findById(couponInfoVO.getCouponRuleSid()).orElseThrow(() -> new BusinessException("商品计划不存在"));

        Coupon coupon;
        //新建优惠券
        if (ObjectUtils.isEmpty(couponInfoVO.getSid()) || couponInfoVO.getSid() <= 0) {
            List<Coupon> counpList = couponRepository.findCouponByCouponRuleSid(couponInfoVO.getCouponRuleSid());
            // Names must be unique within the plan; nullSafeEquals treats two null names as equal,
            // so a second unnamed coupon is also rejected.
            if (counpList.stream().anyMatch(c -> ObjectUtils.nullSafeEquals(couponInfoVO.getName(), c.getName()))) {
                throw new BusinessException("同一计划下的优惠券不允许重复");
            }

            coupon = new Coupon();
            coupon.setCouponRuleSid(couponInfoVO.getCouponRuleSid());
            coupon.setCouponRuleCode(couponRule.getCode());
            coupon.setCouponRuleName(couponRule.getName());
            // The prefix here is the rule sid, not the rule code used in savePlan and
            // copyCouponPlan; for example sid 7 gives "7_<yyyyMMdd>000042_001".
            coupon.setCouponNumber(String.format("%s_%s_001", couponInfoVO.getCouponRuleSid(), getCouponNum()));
            coupon.setCategory(CouponCategory.valueOf(couponInfoVO.getCategory()));
            coupon.setParValue(couponInfoVO.getParValue());
            coupon.setName(couponInfoVO.getName());
            coupon.setRemark(couponInfoVO.getRemark());
            EntityUtils.setCreateFields(coupon);
            couponCrudService.create(coupon);
        } else { //修改优惠券
            // On update only parValue and remark change; name, category and number keep their
            // stored values.
            coupon = couponCrudService.findBySid(couponInfoVO.getSid());
            if (null == coupon) {
                throw new BusinessException("优惠券不存在");
            }

            coupon.setParValue(couponInfoVO.getParValue());
            coupon.setRemark(couponInfoVO.getRemark());
            couponCrudService.update(coupon);
        }

        // Returns the new or existing coupon sid; create is expected to fill in the sid on the
        // entity.
        return coupon.getSid();
    }

    @Override
    @Transactional
    public void deleteCoupon(CouponInfoVO couponInfoVO) {
        //直接删除优惠券与租户的关系
        myCouponRepository.deleteByCouponSidIn(Arrays.asList(couponInfoVO.getSid()));
        // Tenant assignments are removed first, then the coupon row, all within one transaction.
        couponCrudService.deleteById(couponInfoVO.getSid());
    }

    @Override
    @Transactional
    public void updateCouponSuiteTenants(CouponSuitableTenantVO suiteTenantVO) {

        List<MyCoupon> addCoupons = new ArrayList<>();

        // Tenants flagged deleted=true are dropped; a null flag counts as "keep". The resulting
        // ids are the full set of tenants this coupon should keep.
        List<String> tenantIds = suiteTenantVO.getTenants().stream().filter(t -> !ObjectUtils.nullSafeEquals(true, t.getDeleted())).map(TenantInfoVO::getTenantId).collect(Collectors.toList());

        // The coupon's rule sid picks the plan whose tenant assignments are checked below.
        Coupon coupon = couponRepository.findById(suiteTenantVO.getCouponSid()).orElseThrow(() -> new BusinessException("优惠券不存在"));

        //查询该优惠券所属计划分配的租户
        CouponPlanTenantConditionVO conditionVO = new CouponPlanTenantConditionVO();
        conditionVO.setCouponPlanSid(coupon.getCouponRuleSid());
        // The page size is large so that one page holds every assignment in the plan, across all
        // of its coupons.
        List<CouponPlanSuitableTenantVO> existedMyCouponList = myCouponMapper.getCouponSuiteTenants(conditionVO, 1, 9999999, null);
        // Grouping by tenant id collapses duplicates in the request; later steps use the first
        // entry of each group for name and sid.
        Map<String, List<TenantInfoVO>> tenantGroupMap = suiteTenantVO.getTenants().stream().filter(t -> !ObjectUtils.nullSafeEquals(true, t.getDeleted())).
                collect(Collectors.toList()).stream().collect(Collectors.groupingBy(TenantInfoVO::getTenantId, Collectors.toList()));

        List<CouponPlanSuitableTenantVO> deleteCoupons = new ArrayList<>();
        existedMyCouponList.forEach(c -> {
            //当前优惠券已有的适用租户，如果不在传入租户列表中，则删除
            if (coupon.getSid() == c.getCouponSid() && !tenantIds.contains(c.getTenantId())) {
                deleteCoupons.add(c);
            }
        });

        //优惠券与租户关系删除
        if (!CollectionUtils.isEmpty(deleteCoupons)) {
            // Assignments are deleted by the sid of each assignment row, in one batch.
            myCouponRepository.deleteAllByIdInBatch(deleteCoupons.stream().map(TenantInfoVO::getSid).collect(Collectors.toList()));
        }

        //剔除需要删除的数据，不影响判断
        existedMyCouponList.removeAll(deleteCoupons);
        List<CouponPlanSuitableTenantVO> repeatMyCoupons = new ArrayList<>();

        //获取新增优惠券与租户关系
        tenantGroupMap.entrySet().forEach(t -> {
            // At most one existing assignment per tenant is looked at; the first match in the plan
            // decides the case.
            CouponPlanSuitableTenantVO matchTenantCoupon = existedMyCouponList.stream().filter(e -> e.getTenantId().equals(t.getKey())).findFirst().orElse(null);

            //不存在，则为添加的数据
            if (null == matchTenantCoupon) {
                MyCoupon myCoupon = new MyCoupon();
                myCoupon.setTenantId(t.getKey());
                myCoupon.setTenantName(t.getValue().get(0).getTenantName());
                myCoupon.setTenantSid(t.getValue().get(0).getTenantSid());
                myCoupon.setCouponSid(suiteTenantVO.getCouponSid());
                myCoupon.setCouponRuleSid(coupon.getCouponRuleSid());
                myCoupon.setUseStatus(UseStatus.UNUSED);
                myCoupon.setUserSid(0L);
                EntityUtils.setCreateFields(myCoupon);
                addCoupons.add(myCoupon);
            } else if (matchTenantCoupon.getCouponSid() != coupon.getSid()) {
                //已经存在租户但是不同券，则抛出异常
                repeatMyCoupons.add(matchTenantCoupon);
            }
        });

        // All conflicting tenant ids are listed together; the coupon name shown is taken from the
        // first conflict only.
        if (!CollectionUtils.isEmpty(repeatMyCoupons)) {
            throw new BusinessException(String.format("租户[%s]已加入优惠券[%s],不能加入同一计划下的不同优惠券",
                    repeatMyCoupons.stream().map(TenantInfoVO::getTenantId).collect(Collectors.joining(",")), repeatMyCoupons.get(0).getCouponName()));
        }

        //批量添加租户优惠券
        if (!CollectionUtils.isEmpty(addCoupons)) {
            // New tenants are checked against IAM in one call; a size mismatch means some ids were
            // not found.
            List<CommonVO> tenantSimples = iamService.getTenantSimples(addCoupons.stream().map(MyCoupon::getTenantId).collect(Collectors.toList()));
            if (tenantSimples.size() != addCoupons.size()) {
                // The message names each new tenant id missing from the IAM result.
                throw new BusinessException(
                        String.format("添加的适用租户%s不存在", String.join(",", addCoupons.stream().filter(c -> !tenantSimples.stream()
                                        .map(CommonVO::getId).collect(Collectors.toList()).contains(c.getTenantId()))
                                .map(MyCoupon::getTenantId).collect(Collectors.toList()))));
            }
            // Only an explicit false dealer flag fails; a null flag passes this check.
            if (tenantSimples.stream().anyMatch(t -> ObjectUtils.nullSafeEquals(false, t.getDealer()))) {
                throw new BusinessException("仅经销商租户才可添加到商品计划优惠券");
            }
            myCouponRepository.saveAll(addCoupons);
        }
    }

    @Override
    public PageSerializable searchSuiteTenants(CouponPlanTenantConditionVO conditionVO) {
        // Thin paging pass-through to the mapper; the result list is wrapped without changes.
        List<CouponPlanSuitableTenantVO> tenants = myCouponMapper.getCouponSuiteTenants(conditionVO, conditionVO.getPageNum(),
                conditionVO.getPageSize(), conditionVO.getOrderBy());
        return new PageSerializable(tenants);
    }

    @Override
    public Long copyCouponPlan(CouponPlanVO couponPlanVO) {
        // The old plan is read with its coupons, goods code, goods name and category, which are
        // copied below.
        CouponPlanVO oldCouponPlan = couponMapper.queryCouponPlanDetail(couponPlanVO.getSid());

        if (null == oldCouponPlan) {
            throw new BusinessException("原计划不存在");
        }

        //获取旧计划适用的租户信息
        CouponPlanTenantConditionVO conditionVO = new CouponPlanTenantConditionVO();
        conditionVO.setCouponPlanSid(couponPlanVO.getSid());
        // All assignments of the old plan are loaded in one large page so they can be copied onto
        // the new coupons.
        List<CouponPlanSuitableTenantVO> suiteTenants = myCouponMapper.getCouponSuiteTenants(conditionVO, 1, 999999, null);

        //优惠券规则中增加新计划
        CouponRule couponRule = new CouponRule();
        couponRule.setCode(couponPlanVO.getCode());
        couponRule.setName(couponPlanVO.getName());
        couponRule.setStatus(false);
        couponRule.setCouponRuleType(CouponRuleType.PLAN);
        // The copy is a new disabled PLAN rule with the code and name from the request, not from
        // the old plan.
        couponRuleCrudService.create(couponRule);

        //增加优惠券适用的商品
        CouponRuleSuitableGoods couponRuleSuitableGoods = new CouponRuleSuitableGoods();
        couponRuleSuitableGoods.setCouponRuleSid(couponRule.getSid());
        couponRuleSuitableGoods.setGoodsCode(oldCouponPlan.getGoodsCode());
        couponRuleSuitableGoods.setGoodsName(oldCouponPlan.getGoodsName());
        couponRuleSuitableGoods.setGoodsCategory(oldCouponPlan.getCategoryId());
        couponRuleSuitableGoodsCrudService.create(couponRuleSuitableGoods);

        //增加优惠券
        List<Coupon> coupons = new ArrayList<>();
        List<MyCoupon> myCouponList = new ArrayList<>();
        oldCouponPlan.getCoupons().forEach(c -> {
            Coupon coupon = new Coupon();
            // The sid is assigned up front so the MyCoupon rows built below can point at this
            // coupon before it is saved.
            coupon.setSid(SnowFlake.getInstance().newId());
            coupon.setCouponRuleSid(couponRule.getSid());
            coupon.setCouponRuleCode(couponRule.getCode());
            coupon.setCouponRuleName(couponRule.getName());
            coupon.setCouponNumber(String.format("%s_%s_001", couponRule.getCode(), getCouponNum()));
            coupon.setCategory(CouponCategory.valueOf(c.getCategory()));
            coupon.setParValue(c.getParValue());
            coupon.setName(c.getName());
            coupon.setRemark(c.getRemark());
            EntityUtils.setCreateFields(coupon);
            coupons.add(coupon);

            //根据优惠券名称关联租户，然后创建新关系
            List<CouponPlanSuitableTenantVO> filteredTenants = suiteTenants.stream().filter(t ->
                    ObjectUtils.nullSafeEquals(c.getName(), t.getCouponName())).collect(Collectors.toList());
            filteredTenants.forEach(t -> {
                MyCoupon myCoupon = new MyCoupon();
                myCoupon.setTenantId(t.getTenantId());
                myCoupon.setTenantName(t.getTenantName());
                myCoupon.setTenantSid(t.getTenantSid());
                myCoupon.setCouponSid(coupon.getSid());
                myCoupon.setCouponRuleSid(coupon.getCouponRuleSid());
                // Copied assignments start as UNUSED with user sid 0, whatever their state was in
                // the old plan.
                myCoupon.setUseStatus(UseStatus.UNUSED);
                myCoupon.setUserSid(0L);
                EntityUtils.setCreateFields(myCoupon);
                myCouponList.add(myCoupon);
            });
        });
        // Coupons are saved before the assignments that reference them.
        couponRepository.saveAll(coupons);

        //分配租户至优惠券
        myCouponRepository.saveAll(myCouponList);
        return couponRule.getSid();
    }

    @Override
    @Transactional
    public void delSuiteTenant(Long tenantSid,Long sid) {
        // tenantSid wins when both are given, removing every assignment of that tenant; if both
        // are null nothing is deleted.
        if(!Objects.isNull(tenantSid)){
            myCouponRepository.deleteByTenantSid(tenantSid);
        }else if(!Objects.isNull(sid)){
            myCouponRepository.deleteBySid(sid);
        }
    }

    @Override
    @Transactional
    public void batchAddSuiteTenants(CouponPlanTenantBatchAddCondition conditionVO) {
        // An empty or null coupon list returns quietly without touching the database.
        if(CollectionUtils.isEmpty(conditionVO.getCouponVOS())){
            return;
        }
        List<TenantCouponVO> couponVOS=conditionVO.getCouponVOS();
        List<Long> existCouponPlanSids=new ArrayList<>();
        // The tenant's current assignments serve two purposes: dropping requested coupons it
        // already has, and collecting the plans it already belongs to.
        List<MyCoupon> myCoupons = myCouponRepository.findByTenantSid(conditionVO.getTenantSid());
        for (MyCoupon myCoupon : myCoupons) {
            // A request entry is dropped only when both coupon sid and plan sid match an existing
            // assignment.
            couponVOS.removeIf(couponVO1 -> Objects.equals(myCoupon.getCouponSid(),couponVO1.getCouponSid())
                    &&Objects.equals(myCoupon.getCouponRuleSid(),couponVO1.getCouponPlanSid()));
            existCouponPlanSids.add(myCoupon.getCouponRuleSid());
        }
        List<MyCoupon> needAddData=new ArrayList<>();
        for (TenantCouponVO couponVO : couponVOS) {
            // Each remaining coupon must exist; the error uses the name from the request.
            couponRepository.findById(couponVO.getCouponSid()).orElseThrow(()->new BusinessException(
                        String.format("优惠规则[%s]不存在",couponVO.getCouponName())
            ));
            // The plan list grows inside this loop, so two coupons from the same plan in one
            // request fail on the second. Example: tenant has coupon 5 in plan 9; request
            // (5,9),(6,9) drops the first and rejects the second.
            if(existCouponPlanSids.contains(couponVO.getCouponPlanSid())){
                throw new BusinessException(String.format("租户[%s]不能加入同一计划下的不同优惠规则",conditionVO.getTenantId()));
            }
            MyCoupon myCoupon=new MyCoupon();
            myCoupon.setTenantId(conditionVO.getTenantId());
            myCoupon.setTenantName(conditionVO.getTenantName());
            myCoupon.setTenantSid(conditionVO.getTenantSid());
            myCoupon.setCouponSid(couponVO.getCouponSid());
            myCoupon.setCouponRuleSid(couponVO.getCouponPlanSid());
            myCoupon.setUseStatus(UseStatus.UNUSED);
            myCoupon.setUserSid(0L);
            EntityUtils.setCreateFields(myCoupon);
            needAddData.add(myCoupon);
            existCouponPlanSids.add(couponVO.getCouponPlanSid());
        }
        // Nothing new to add means every requested coupon was already assigned, which is reported
        // as an error rather than ignored.
        if(CollectionUtils.isEmpty(needAddData)){
            throw new BusinessException(String.format("勾选的所有经销计划中已存在租户[%s]",conditionVO.getTenantId()));
        }
        myCouponRepository.saveAll(needAddData);
    }

    @Override
    public PageSerializable<CouponPlanSuitableTenantVO> queryPlanTenants(CouponPlanTenantConditionVO conditionVO) {
        // Paged query of plan-to-tenant rows; the result is wrapped without changes.
        List<CouponPlanSuitableTenantVO> tenants = myCouponMapper.
                getCouponPlanTenants(conditionVO, conditionVO.getPageNum(), conditionVO.getPageSize(), conditionVO.getOrderBy());
        return new PageSerializable(tenants);
    }

    @Override
    public List<CouponPlanSuitableTenantVO> searchPlanByTenants(String tenantSidIn) {
        List<Long> tenantSids=new ArrayList<>();
        // Input must be comma-separated decimal numbers with no spaces; an empty string or any
        // non-numeric part makes parseLong throw NumberFormatException.
        for(String string:tenantSidIn.split(",")){
            tenantSids.add(Long.parseLong(string));
        }
        CouponPlanTenantConditionVO conditionVO=new CouponPlanTenantConditionVO();
        conditionVO.setTenantSidIn(tenantSids);
        // This overload of getCouponPlanTenants receives no paging arguments.
        return myCouponMapper.getCouponPlanTenants(conditionVO);
    }

    @Override
    public List<CouponPlanSuitableTenantVO> findCouponRuleByCondition(CouponPlanTenantConditionVO conditionVO) {
        // Passes the condition and its paging fields straight to the rule mapper.
        return couponRuleMapper.findCouponRuleByCondition(conditionVO, conditionVO.getPageNum(),
                conditionVO.getPageSize(), conditionVO.getOrderBy());
    }

    /**
     * Builds the date string followed by a six-digit sequence taken from the Redis counter keyed
     * by that same date string.
     */
    private String getCouponNum() {
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(FORMAT_YYYY_MM_DD);
        String dateStr = dtf.format(now);
        StringBuilder sb = new StringBuilder();
        sb.append(dateStr);
        // The value returned by increment becomes the sequence, so coupons created on the same day
        // get different numbers even across service instances sharing the cache.
        long sequence = redisCache.increment(sb.toString(), 1L);
        // %06d pads to six digits, for example 42 becomes "000042"; values above 999999 just print
        // longer.
        sb.append(String.format("%06d", sequence));
        return sb.toString();
    }
}
