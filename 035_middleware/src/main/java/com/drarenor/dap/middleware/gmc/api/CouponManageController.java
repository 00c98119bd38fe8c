/*
 * Serves the REST endpoints under /api/gmc/v2/couponmanage for coupon types, coupon rules,
 * exclusive coupons and coupon plans, along with the tenants each plan or coupon applies to.
 * Nearly every handler is a thin adapter: it binds the request, sometimes validates it, then hands
 * it to one injected service, repository or mapper and wraps the result in ResponseEntity or
 * StdData. Paged list endpoints first turn their optional JSON "params" string into a
 * CouponSearchParamVO through getCouponSearchParamVO. Type, rule and exclusive-coupon handlers
 * that write data run in a transaction that rolls back on any Exception. The /plan endpoints carry
 * no @Transactional annotation here.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponPlanTenantBatchAddRequest;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponPlanTenantDelRequest;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleQueryRequest;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantQueryRequest;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponSuitableTenantVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.gmc.mapper.CouponRuleMapper;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponTypeRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.support.validate.ParamValidateService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 优惠券管理
 */
@RestController
@RequestMapping("/api/gmc/v2/couponmanage")
public class CouponManageController {

    @Autowired
    private CouponTypeService couponTypeService;
    @Autowired
    private CouponTypeRepository couponTypeRepository;
    @Autowired
    private CouponRuleService couponRuleService;
    @Autowired
    private CouponExclusiveService couponExclusiveService;
    /**
     * Handlers use this repository directly to check rule codes for duplicates and to load and
     * save plans, without going through CouponRuleService.
     */
    @Autowired
    private CouponRuleRepository couponRuleRepository;
    /**
     * Handlers call this mapper directly to change a rule's status and to check whether a plan
     * name is already taken.
     */
    @Autowired
    private CouponRuleMapper couponRuleMapper;
    @Autowired
    private CouponExclusiveCrudService couponExclusiveCrudService;
    @Autowired
    private ParamValidateService paramValidateService;
    @Autowired
    private GoodsCrudService goodsCrudService;

    @GetMapping("/coupontype/list")
    public ResponseEntity<?> getCouponTypeList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                               @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                               @RequestParam(name = "orderBy", defaultValue = "create_date desc") String orderBy,
                                               @RequestParam(name = "params", required = false) String params) {
        // A null or empty params string gives a blank search object, and malformed JSON becomes a
        // BusinessException, so the service always gets a non-null condition.
        CouponSearchParamVO couponSearchParamVO = getCouponSearchParamVO(params);
        // orderBy goes to the service exactly as received; its default "create_date desc" carries
        // no table alias, unlike the rule list below.
        PageSerializable couponTypeList = couponTypeService.getCouponTypeList(couponSearchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(couponTypeList);
    }

    /**
     * 获取指定分类下的赠券类型列表
     *
     * @param couponCategory 优惠券分类
     * @return
     */
    @GetMapping("/coupontype/{couponCategory}")
    public ResponseEntity<?> getCouponTypeByCategory(@PathVariable CouponCategory couponCategory) {
        // The query passes status true, so disabled types are left out; the result is the whole
        // list, with no paging.
        List<CouponType> couponTypes = couponTypeRepository.getAllByStatusAndCategory(true, couponCategory);
        return ResponseEntity.ok(couponTypes);
    }

    /**
     * 保存单个优惠券类型
     *
     * @param couponType
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/coupontype")
    public ResponseEntity<?> saveCouponType(@Validated @RequestBody CouponType couponType) {
        // @Validated runs the bean constraints on the body before this line, and a failure there
        // never reaches the service.
        couponTypeService.save(couponType);
        // The body is the HttpStatus.OK constant itself, which Jackson writes out as its enum
        // name, not as a data payload.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 设置状态
     *
     * @param couponTypeSid
     * @param status
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/coupontype/{couponTypeSid}/{status}")
    public ResponseEntity<?> saveCouponType(@PathVariable long couponTypeSid, @PathVariable Boolean status) {
        // This method shares its name with the save handler above and is reached through the
        // two-segment path; a status value that cannot be converted to Boolean is rejected before
        // the handler runs.
        couponTypeService.updateCouponTypeStatus(couponTypeSid, status);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/couponrule/list")
    public ResponseEntity<?> getCouponRuleList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                               @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                               @RequestParam(name = "orderBy", defaultValue = "c.create_date desc") String orderBy,
                                               @RequestParam(name = "params", required = false) String params) {
        // The default order "c.create_date desc" uses the alias c, so the rule list query must
        // give its table that alias.
        CouponSearchParamVO couponSearchParamVO = getCouponSearchParamVO(params);
        PageSerializable couponRuleList = couponRuleService.getCouponRuleList(couponSearchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(couponRuleList);
    }

    @GetMapping("/couponrule/{couponRuleSid}")
    public ResponseEntity<?> getCouponRuleInfo(@PathVariable long couponRuleSid) {
        // A missing rule is handled inside the service; the controller returns whatever VO comes
        // back.
        CouponRuleVO couponRuleVO = couponRuleService.getCouponRuleInfo(couponRuleSid);
        return ResponseEntity.ok(couponRuleVO);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/couponrule")
    public ResponseEntity<?> saveCouponRule(@Validated @RequestBody CouponRuleVO couponRuleVO) {
        // 修改现存规则
        if (!StringUtils.isEmpty(couponRuleVO.getSid()) && couponRuleVO.getSid() != 0L) {
            // The update path is taken only when sid is non-null and non-zero; StringUtils.isEmpty
            // on a Long is true only for null. A sid of 0 or a missing sid therefore falls through
            // to creation.
            couponRuleService.update(couponRuleVO);
        }
        // 新建规则
        else {
            // 推荐码类型校验
            if (CouponRuleType.REFERRALCODE.equals(couponRuleVO.getCouponRuleType())) {
                // The referral-code rule of exactly one suitable goods item is checked only on
                // creation; an update skips it. Assert.isTrue throws IllegalArgumentException, not
                // BusinessException.
                Assert.isTrue(couponRuleVO.getSuitableGoods().size() == 1, "券规则类型为推荐码类型时适用商品只能单选");
            }
            // Checking for a duplicate code before create makes a repeated code fail with a
            // business error instead of reaching the insert.
            if (couponRuleRepository.existsByCode(couponRuleVO.getCode())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "券规则id已存在");
            }
            couponRuleService.create(couponRuleVO);
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/couponrule/exclusivecoupon")
    public StdData<?> generateExclusiveCoupon(@Validated @RequestBody CouponExclusiveVO couponExclusiveVO) {
        // A null body yields an empty successful StdData and no coupons are generated.
        if (couponExclusiveVO == null) {
            return StdData.ok().build();
        }
        List<CouponInfoVO> coupons = new ArrayList<>();
        // Coupons are generated in memory only. A count of 3 gives three CouponInfoVOs, each with
        // its own SnowFlake id and the same effective and expiry dates; a count of 0 or less gives
        // an empty list.
        for (int i = 0; i < couponExclusiveVO.getCount(); i++) {
            CouponInfoVO couponInfoVO = new CouponInfoVO();
            couponInfoVO.setSid(SnowFlake.getInstance().newId());
            couponInfoVO.setEffectiveDate(couponExclusiveVO.getEffectiveDate());
            couponInfoVO.setExpiredDate(couponExclusiveVO.getExpiredDate());
            coupons.add(couponInfoVO);
        }
        // The creation time is stamped when the request is served, so every coupon in this batch
        // reports the same createDate.
        couponExclusiveVO.setCreateDate(LocalDateTime.now());
        couponExclusiveVO.setCoupons(coupons);
        // 此时不保存到数据库，只返回已经生成好的优惠券
        return StdData.ok(couponExclusiveVO);
    }

    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/couponrule/exclusivecoupon/{exclusiveCouponSid}")
    public StdData<?> deleteExclusiveCoupon(@PathVariable long exclusiveCouponSid) {
        // Deletion is delegated by sid and the response carries no data.
        couponExclusiveCrudService.deleteExclusiveCoupon(exclusiveCouponSid);
        return StdData.ok().build();
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/couponrule/exclusivecoupon/{exclusiveCouponSid}/email")
    public ResponseEntity<?> sendExclusiveCouponEmail(@PathVariable long exclusiveCouponSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The logged-in user comes from the request attribute set by the auth layer and goes to
        // the service together with the sid; the service's string map is returned inside StdData.
        Map<String, String> emailMap = couponExclusiveService.sendExclusiveCouponEmail(exclusiveCouponSid, authoredUser);
        return ResponseEntity.ok(StdData.ok(emailMap));
    }

    /**
     * 设置状态
     *
     * @param couponRuleSid
     * @param status
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/couponrule/{couponRuleSid}/status/{status}")
    public ResponseEntity<?> saveCouponRule(@PathVariable long couponRuleSid, @PathVariable Boolean status) {

        // The status change goes straight to the mapper rather than through CouponRuleService, and
        // its argument order is status first, then sid.
        couponRuleMapper.updateCouponRuleStatus(status, couponRuleSid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 删除赠券规则
     *
     * @param sid
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/couponrule/{sid}")
    public ResponseEntity<?> deleteCouponRule(@PathVariable long sid) {
        // Removal is delegated entirely to CouponRuleService, which decides what else is removed
        // along with the rule.
        couponRuleService.remove(sid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 删除优惠券分类
     *
     * @param sid
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/coupontype/{sid}")
    public ResponseEntity<?> deleteCouponType(@PathVariable long sid) {

        // Any dependency checks before removing a type are made inside CouponTypeService.
        couponTypeService.remove(sid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Deserializes the JSON with the project's ObjectMapper factory. Any failure, including
     * mapping errors, becomes a BusinessException with ERROR_GENERAL, and the caught exception is
     * not passed on.
     */
    private CouponSearchParamVO getCouponSearchParamVO(@RequestParam(name = "params", required = false) String params) {
        CouponSearchParamVO couponSearchParamVO;
        try {
            if (StringUtils.isEmpty(params)) {
                couponSearchParamVO = new CouponSearchParamVO();
            } else {
                couponSearchParamVO = JsonUtils.createObjectMapper().readValue(params, CouponSearchParamVO.class);
            }
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
        return couponSearchParamVO;
    }


    /**
     * 公开接口-保存计划
     *
     * @param planVO
     * @return
     */
    @PostMapping("/plan/add")
    public StdData<?> saveCouponPlan(@RequestBody CouponPlanVO planVO) {
        // Parameter validation runs before the goods lookup, so a plan with invalid fields fails
        // without touching the goods table.
        paramValidateService.validateCouponPlanParam(planVO);
        // 对计划中商品存在性 商品是不是套餐商品进行校验.
        Goods goods = goodsCrudService.findByCode(planVO.getGoodsCode());
        // An unknown goods code is reported with the code as the message argument.
        if (null == goods) {
            throw new BusinessException(I18nError.GMC_GOODS_NOT_EXISTED, new Object[]{planVO.getGoodsCode()});
        }
        // Only an onSale value of exactly 1 is accepted; any other value, such as 0, is rejected
        // with the package-goods error.
        if (1 != goods.getOnSale()) {
            throw new BusinessException(I18nError.GOODS_ONSALE_PACKAGE_GOODS_ERROR, new Object[]{planVO.getGoodsCode()});
        }
        // The service receives the goods already loaded here along with the plan, and its return
        // value becomes the response data.
        return StdData.ok(couponRuleService.savePlan(planVO, goods));
    }

    /**
     * 公开接口-只能修改计划名称
     *
     * @param planVO 修改只能修改 计划名称
     * @return
     */
    @PostMapping("/plan/mod")
    public StdData<?> updateCouponPlan(@RequestBody CouponPlanVO planVO) {
        // An unknown sid fails right away with "计划不存在", before the name check runs.
        CouponRule couponRule = couponRuleRepository.findById(planVO.getSid()).orElseThrow(() -> new BusinessException("计划不存在"));
        // 判断计划名称是否存在
        if (couponRuleMapper.existed(null, planVO.getName(), CouponRuleType.PLAN.name(), planVO.getSid())) {
            throw new BusinessException("计划名称已经存在");
        }
        // The name is the only field copied from the request; EntityUtils.setModifyFields stamps
        // the modify fields before the save.
        couponRule.setName(planVO.getName());
        EntityUtils.setModifyFields(couponRule);
        couponRuleRepository.save(couponRule);
        return StdData.ok().build();
    }

    /**
     * 公开接口-复制计划
     *
     * @param planVO
     * @return
     */
    @PostMapping("/plan/copy")
    public StdData<?> copyCouponPlan(@RequestBody CouponPlanVO planVO) {
        // Copying uses validateCouponPlanParam1, which is a different validator from the one used
        // when a plan is added.
        paramValidateService.validateCouponPlanParam1(planVO);
        return StdData.ok(couponRuleService.copyCouponPlan(planVO));
    }

    /**
     * 公开接口-删除计划
     * 计划删除只能删除-禁用状态下的计划
     *
     * @param planVO
     * @return
     */
    @PostMapping("/plan/del")
    public StdData<?> deleteCouponPlan(CouponPlanVO planVO) {
        // There is no @RequestBody here, so sid is bound from query or form parameters. Only a
        // plan whose status is exactly FALSE is deleted; an enabled plan or one with a null status
        // is left as it is, and the call still returns success.
        CouponRule couponRule = couponRuleRepository.findById(planVO.getSid()).orElseThrow(() -> new BusinessException("计划不存在"));
        if (Boolean.FALSE.equals(couponRule.getStatus())) {
            couponRuleService.deletePlan(couponRule);
        }
        return StdData.ok().build();
    }

    /**
     * 公开接口-启用计划
     *
     * @param planVO
     * @return
     */
    @PostMapping("/plan/enable")
    public StdData<?> enableCouponPlan(CouponPlanVO planVO) {
        // sid is bound from request parameters; the service handles missing plans and status
        // checks.
        couponRuleService.enableCouponPlan(planVO.getSid());
        return StdData.ok().build();
    }

    /**
     * 公开接口- 禁用计划
     *
     * @param planVO 必填字段 sid
     * @return
     */
    @PostMapping("/plan/disable")
    public StdData<?> disableCouponPlan(CouponPlanVO planVO) {
        couponRuleService.disableCouponPlan(planVO.getSid());
        return StdData.ok().build();
    }


    /**
     * 公开接口- 获取券计划详情 包含计划下的券
     *
     * @param planVO 必填字段 sid
     * @return
     */
    @GetMapping("/plan/find")
    public StdData<?> getCouponPlan(CouponPlanVO planVO) {
        // The service builds the detail view, including the plan's coupons, from the sid alone.
        return StdData.ok(couponRuleService.getCouponPlanDetail(planVO.getSid()));
    }

    /**
     * 公开接口- 查询券计划列表
     *
     * @param searchCondition
     * @return
     */
    @GetMapping("/plan/search")
    public StdData<?> getCouponPlan(CouponPlanConditionVO searchCondition) {
        // A blank or missing orderBy is replaced with "pr.create_date desc"; the condition object
        // is changed in place before the search.
        searchCondition.setOrderBy(StringUtils.hasText(searchCondition.getOrderBy()) ? searchCondition.getOrderBy() : "pr.create_date desc");
        return StdData.ok(couponRuleService.searchPlanList(searchCondition));
    }


    /**
     * 公开接口- 保存券
     *
     * @param couponInfoVO
     * @return
     */
    @PostMapping("/plan/coupon/add")
    public StdData<?> saveCoupon(@RequestBody CouponInfoVO couponInfoVO) {
        // The same validator and the same saveCoupon call serve both add and mod, so the service
        // has to tell a new coupon from an existing one.
        paramValidateService.validateCouponParam(couponInfoVO);
        return StdData.ok(couponRuleService.saveCoupon(couponInfoVO));

    }

    /**
     * 公开接口- 修改赠券
     *
     * @param couponInfoVO
     * @return
     */
    @PostMapping("/plan/coupon/mod")
    public StdData<?> updateCoupon(@RequestBody CouponInfoVO couponInfoVO) {
        paramValidateService.validateCouponParam(couponInfoVO);
        // This is identical to the add handler; any difference between adding and modifying comes
        // from the VO contents as read by the service.
        return StdData.ok(couponRuleService.saveCoupon(couponInfoVO));
    }

    /**
     * 公开接口- 删除赠券
     *
     * @param couponInfoVO
     * @return
     */
    @PostMapping("/plan/coupon/del")
    public StdData<?> deleteCoupon(@RequestBody CouponInfoVO couponInfoVO) {
        // The coupon is removed without any validation at this layer.
        couponRuleService.deleteCoupon(couponInfoVO);
        return StdData.ok().build();
    }


    /**
     * 公开接口- 批量更新赠券适用的租户集合
     *
     * @param suiteTenantVO
     * @return
     */
    @PostMapping("/plan/coupon/suite/tenant/update")
    public StdData<?> updateSuiteTenants(@RequestBody CouponSuitableTenantVO suiteTenantVO) {
        // Replacement semantics for the tenant collection are entirely defined by the service.
        couponRuleService.updateCouponSuiteTenants(suiteTenantVO);
        return StdData.ok().build();
    }

    /**
     * 公开接口- 获取计划和券下 适用租户信息
     *
     * @param conditionVO
     * @return
     */
    @GetMapping("/plan/coupon/suite/tenant/search")
    public StdData<?> searchSuiteTenants(CouponPlanTenantConditionVO conditionVO) {
        // Filter conditions are bound from query parameters and handed to the service as they are.
        return StdData.ok(couponRuleService.searchSuiteTenants(conditionVO));
    }

    /**
     * 公开接口- 删除计划或赠券下面的适用租户信息
     *
     * @param request
     * @return
     */
    @PostMapping("/plan/coupon/suite/tenant/del")
    public StdData<?> delSuiteTenant(@RequestBody CouponPlanTenantDelRequest request) {
        // The service receives the tenant sid first, then the plan or coupon sid.
        couponRuleService.delSuiteTenant(request.getTenantSid(), request.getSid());
        return StdData.ok().build();
    }

    /**
     * 公开接口- 批量添加计划或赠券下面的适用租户信息
     *
     * @param request
     * @return
     */
    @PostMapping("/plan/coupon/suite/tenant/batch/add")
    public StdData<?> batchAddSuiteTenants(@RequestBody CouponPlanTenantBatchAddRequest request) {
        // validate() must run before toCondition(), so invalid batches fail before any service
        // call.
        request.validate();
        couponRuleService.batchAddSuiteTenants(request.toCondition());
        return StdData.ok().build();
    }

    /**
     * 公开接口- 查询加入tenantSid下的计划信息（加入 + 即加入了哪些计划）
     *
     * @param page
     * @param request
     * @return
     */
    @GetMapping("/plan/coupon/tenant/query")
    public StdData<?> queryPlanTenants(CouponPlanTenantQueryRequest request, Page page) {
        // Paging values bound from the query into Page are merged into the condition by
        // toCondition(page).
        return StdData.ok(couponRuleService.queryPlanTenants(request.toCondition(page)));
    }

    /**
     * 公开接口- 查询加入tenantSid下的计划信息
     *
     * @param tenantSidIn
     * @return
     */
    @GetMapping("/plan/coupon/tenant/search")
    public StdData<?> searchPlanTenants(@RequestParam(name = "tenantSidIn") String tenantSidIn) {
        // tenantSidIn is required; if it is missing, Spring rejects the request with 400 before
        // the handler runs. The raw string goes to the service unparsed.
        return StdData.ok(couponRuleService.searchPlanByTenants(tenantSidIn));
    }

    /**
     * 公开接口- 查询赠券规则
     *
     * @param page
     * @param request
     * @return
     */
    @GetMapping("/rule/coupon/query")
    public StdData<?> queryCouponRule(Page page, CouponRuleQueryRequest request) {
        // PageSerializable takes its total from the list when the list is a PageHelper Page;
        // otherwise the total is just the list size.
        List<CouponPlanSuitableTenantVO> result = couponRuleService.findCouponRuleByCondition(request.toCondition(page));
        return StdData.ok(new PageSerializable(result));
    }

}
