/*
 * Opens authorizations automatically for the platform goods and attached (accessory) goods linked
 * to a source goods and its sales strategy. It works on two paths. The GoodsAuthDO entry points
 * grant directly through authService.authAndNoticeAndPlatform, while the OrderVO and PreOrderVO
 * entry points build a single-detail PreOrderDTO and hand it to preOrderService.save. Every path
 * needs a grant window, which PlatformDate carries. checkPlatformNeedAuth computes it for platform
 * goods and calculateAccessory for accessories, and both read the tenant's existing CAC
 * authorizations. autoPreOrderProcess gates the pre-order path on the start time being reached,
 * then runs accessories first and platform goods second.
 */
package com.drarenor.dap.middleware.omc.service.preorder.impl;

import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.OmcConstant;
import com.drarenor.dap.middleware.omc.constant.enums.AuthCategory;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.remote.AttachedGoodsVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDetailDTO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderAutoService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Stateless apart from the injected collaborators, so a single Spring bean serves all calls.
 */
@Service
public class PreOrderAutoServiceImpl implements PreOrderAutoService {

    private static final Logger logger = LoggerFactory.getLogger(PreOrderAutoServiceImpl.class);

    /**
     * Reads the tenant's current authorization per goods code; every date calculation in this
     * class depends on it.
     */
    @Autowired
    private CacService cacService;


    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * Persists every pre-order this class builds; nothing here writes pre-orders any other way.
     */
    @Autowired
    private PreOrderService preOrderService;

    @Autowired
    private AuthService authService;

    /**
     * Used only to resolve a using tenant's sid in the dealer case.
     */
    @Autowired
    private IamService iamService;


    /**
     * Direct-grant path for platform goods. For each platform goods linked to the source app code
     * and strategy code, it derives a window, clones the source request onto the platform goods
     * and grants it. The try wraps the whole loop, so an exception on one platform goods also
     * drops the ones after it.
     */
    @Override
    public void autoPreOrder(GoodsAuthDO sourceGoodsAuth) {
        try {
            List<Goods> platformGoods = goodsMapper.findPlatformByCodeAndStrategyCode(sourceGoodsAuth.getAppId(), sourceGoodsAuth.getStrategyCode());
            logger.info("自动开通 商品code={}, 销售方案code={}, 相依商品-销售方案集合:{}", sourceGoodsAuth.getAppId(), sourceGoodsAuth.getStrategyCode(),
                    platformGoods.stream().map(g -> g.getCode() + "-" + g.getDefaultStrategySid()).collect(Collectors.toList()));

            for (Goods platform : platformGoods) {
                // A null result means the tenant has no authorization for the source app, so no
                // window can be derived and this platform goods is skipped.
                PlatformDate platformDate = checkPlatformNeedAuth(sourceGoodsAuth.getTenantId(), sourceGoodsAuth.getAppId(), platform.getCode());
                if (platformDate == null) continue;
                GoodsAuthDO goodsAuthDO = new GoodsAuthDO();
                // The copy must come before the setters below, so that tenant, user and other
                // fields carry over while the target fields are overwritten.
                BeanUtils.copyProperties(sourceGoodsAuth, goodsAuthDO);
                goodsAuthDO.setAppId(platform.getCode());
                goodsAuthDO.setCategory(4);
                goodsAuthDO.setStrategyCode(platform.getDefaultStrategyCode());
                goodsAuthDO.setSourceId("DirectAuthorization");
                // Records the originating app code, so the grant can be traced back to the source
                // app; the memo below repeats it together with the source memo.
                goodsAuthDO.setSourceCode(sourceGoodsAuth.getAppId());
                goodsAuthDO.setMemo(String.format("平台自动授权 来源应用为%s【%s】", sourceGoodsAuth.getAppId(), sourceGoodsAuth.getMemo()));
                // The window comes from checkPlatformNeedAuth, not from the copied source request.
                goodsAuthDO.setEffectiveDateTime(platformDate.getTargetEffectiveTime());
                goodsAuthDO.setExpiredDateTime(platformDate.getTargetExpiredTime());
                goodsAuthDO.setBatchCode(sourceGoodsAuth.getBatchCode());
                authService.authAndNoticeAndPlatform(goodsAuthDO);
            }
        } catch (Exception e) {
            logger.error("自动开通平台商品人工授权", e);

        }
    }

    /**
     * Direct-grant path for accessories attached to the source strategy code. Unlike the platform
     * path, it sets no effective or expired time, so whatever copyProperties carried over from the
     * source request stays in place. One exception aborts the remaining accessories, because the
     * try encloses the loop.
     */
    @Override
    public void autoPreOrderAccessory(GoodsAuthDO sourceGoodsAuth) {
        try {
            List<AttachedGoodsVO> attachedGoodsVOS = goodsMapper.findAttachedByStrategyCode(sourceGoodsAuth.getStrategyCode());
            for (AttachedGoodsVO accessoryGoodsVO : attachedGoodsVOS) {
                GoodsAuthDO goodsAuthDO = new GoodsAuthDO();
                BeanUtils.copyProperties(sourceGoodsAuth, goodsAuthDO);
                goodsAuthDO.setAppId(accessoryGoodsVO.getAttachedGoodsCode());
                // The stored category is the enum ordinal, so reordering the AuthCategory
                // constants would change the value sent.
                goodsAuthDO.setCategory(AuthCategory.Accessory.ordinal());
                logger.warn("主应用-方案：{}-{}，搭配商品-方案：{}-{}，按照搭配商品逻辑进行授权处理", accessoryGoodsVO.getMainGoodsCode(), accessoryGoodsVO.getMainStrategyCode(), accessoryGoodsVO.getAttachedGoodsCode(), accessoryGoodsVO.getAttachedStrategyId());
                // The attached strategy id replaces the source strategy code, so the accessory is
                // granted under its own strategy.
                goodsAuthDO.setStrategyCode(accessoryGoodsVO.getAttachedStrategyId());
                goodsAuthDO.setSourceId("DirectAuthorization");
                goodsAuthDO.setSourceCode(sourceGoodsAuth.getAppId());
                goodsAuthDO.setMemo(String.format("搭配商品 来源应用为%s【%s】", sourceGoodsAuth.getAppId(), sourceGoodsAuth.getMemo()));
                goodsAuthDO.setBatchCode(sourceGoodsAuth.getBatchCode());
                authService.authAndNoticeAndPlatform(goodsAuthDO);
            }
        } catch (Exception e) {
            logger.error("自动开通搭配商品人工授权", e);
        }
    }


    /**
     * Pre-order path for accessories. It runs only for manual-authorization pre-orders, and it
     * looks up accessories by the strategy sid of the first detail.
     */
    @Override
    public void autoPreOrderAccessory(PreOrderVO preOrderVO) {
        logger.info("自动开通搭配商品参数:{}", JsonUtils.objToJson(preOrderVO));
        if (!PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(preOrderVO.getOrderType())) {
            //非人工授权,不自动开通搭配商品
            return;
        }
        List<AttachedGoodsVO> accessoryGoodsVOS = goodsMapper.findAccessoryByStrategySid(preOrderVO.getFirstOrderDetail().getStrategySid());
        for (AttachedGoodsVO accessoryGoodsVO : accessoryGoodsVOS) {

            // Each accessory has its own try, so a failure on one is logged and the rest still get
            // pre-orders.
            try {
                createAccessoryPreorder(preOrderVO, accessoryGoodsVO);
            } catch (Exception e) {
                logger.error("自动开通搭配商品", e);
            }
        }
    }

    /**
     * Pre-order path for platform goods driven by a sales order. It passes null for the effective
     * time and the potential customer, so the start comes from checkPlatformNeedAuth.
     */
    @Override
    public void autoPreOrder(OrderVO orderVO) {
        OrderDetailVO detailVO = orderVO.getFirstOrderDetail();
        List<Goods> goods = goodsMapper.findPlatformByCodeAndStrategySid(orderVO.getGoodsCode(), detailVO.getStrategySid());
        logger.info("自动开通 商品code={}, 销售方案sid={}, 相依商品集合:{}", orderVO.getGoodsCode(), detailVO.getStrategySid(), goods.stream().map(Goods::getCode).collect(Collectors.toList()));
        Long useTenantSid = null;
        // A dealer order targets the using tenant only when the dealer flag is exactly true (a
        // null flag counts as false) and both the use-tenant id and name are non-empty.
        boolean isDealer = Objects.equals(true, orderVO.getTenantDealer()) && !ObjectUtils.isEmpty(orderVO.getUseTenantId()) && !ObjectUtils.isEmpty(orderVO.getUseTenantName());
        if (isDealer) {
            // Resolved once before the loop and reused for every platform goods.
            useTenantSid = getTenantSidById(orderVO.getUseTenantId());
        }
        for (Goods platform : goods) {
            // If the IAM lookup returned no sid, it falls back to the ordering tenant even for a
            // dealer order. The tenant id passed here is also the one whose CAC authorizations
            // checkPlatformNeedAuth reads.
            if (isDealer && !Objects.isNull(useTenantSid)) {
                preOrder(platform, useTenantSid, orderVO.getUseTenantId(), orderVO.getUseTenantName(),
                        orderVO.getOrderCode(), orderVO.getBusinessCode(),
                        detailVO.getGoodsCode(), detailVO.getGoodsName(), null, null, orderVO.getCustomerId(), orderVO.getUserId(), orderVO.getBatchCode());
            } else {
                preOrder(platform, orderVO.getTenantSid(), orderVO.getTenantId(), orderVO.getTenantName(),
                        orderVO.getOrderCode(), orderVO.getBusinessCode(),
                        detailVO.getGoodsCode(), detailVO.getGoodsName(), null, null, orderVO.getCustomerId(), orderVO.getUserId(), orderVO.getBatchCode());
            }
        }
    }

    /**
     * Pre-order path driven by an existing pre-order. The first detail's effective time is passed
     * through, and it overrides the computed start inside preOrder. The source bill code serves as
     * the source order code.
     */
    @Override
    public void autoPreOrder(PreOrderVO preOrderVO) {
        PreOrderDetailVO preOrderDetailVO = preOrderVO.getFirstOrderDetail();
        List<Goods> goods = goodsMapper.findPlatformByCodeAndStrategySid(preOrderDetailVO.getGoodsCode(), preOrderDetailVO.getStrategySid());
        logger.info("自动开通 商品code={}, 销售方案sid={}, 相依商品-销售方案集合:{}", preOrderDetailVO.getGoodsCode(), preOrderDetailVO.getStrategySid(),
                goods.stream().map(g -> g.getCode() + "-" + g.getDefaultStrategySid()).collect(Collectors.toList()));
        for (Goods platform : goods) {
            preOrder(platform, preOrderVO.getTenantSid(), preOrderVO.getTenantId(), preOrderVO.getTenantName(),
                    preOrderVO.getSourceBillCode(), preOrderVO.getBusinessCode(),
                    preOrderDetailVO.getGoodsCode(), preOrderDetailVO.getGoodsName(),
                    preOrderDetailVO.getEffectiveDateTime(), preOrderVO.getPotentialCustomerId(), preOrderVO.getCustomerId(), preOrderVO.getUserId(), preOrderVO.getBatchCode());
        }
    }

    /**
     * Runs only once the start is reached: equal counts as reached because of !isBefore. For
     * example, with the start at 10:00 a call at 09:59 is skipped and a call at 10:00 proceeds. A
     * null effective time always takes the skip branch.
     */
    @Override
    public void autoPreOrderProcess(LocalDateTime localDateTime, PreOrderVO preOrderVO) {
        // 授权已到开始时间才开通
        PreOrderDetailVO orderDetail = preOrderVO.getFirstOrderDetail();
        if (orderDetail.getEffectiveDateTime() != null && !localDateTime.isBefore(orderDetail.getEffectiveDateTime())) {
            // 搭配商品预授权单
            this.autoPreOrderAccessory(preOrderVO);
            //平台商品预授权单
            this.autoPreOrder(preOrderVO);
        } else {
            logger.warn("授权[{}]开始时间为[{}],不需要开通平台/搭配商品授权",
                    preOrderVO.getOrderCode(), orderDetail.getEffectiveDateTime());
        }
    }

    /**
     * Builds and saves one manual-authorization pre-order for a single attached goods under the
     * attached strategy. It has no catch of its own, so the caller's per-accessory try absorbs
     * failures such as a missing strategy.
     */
    private void createAccessoryPreorder(PreOrderVO preOrderVO, AttachedGoodsVO accessoryGoodsVO) {
        String tenantName = preOrderVO.getTenantName();
        String tenantId = preOrderVO.getTenantId();
        Long tenantSid = preOrderVO.getTenantSid();
        PreOrderDetailVO detail = preOrderVO.getFirstOrderDetail();
        LocalDateTime effectiveDateTime = detail.getEffectiveDateTime();
        PreOrderDetailDTO detailDTO = new PreOrderDetailDTO();
        GoodsStrategy strategy = goodsMapper.findStrategyBySid(accessoryGoodsVO.getAttachedStrategySid());
        detailDTO.setCategoryId(accessoryGoodsVO.getCategoryId());
        detailDTO.setGoodsSid(accessoryGoodsVO.getAttachedGoodsSid());
        detailDTO.setGoodsCode(accessoryGoodsVO.getAttachedGoodsCode());
        detailDTO.setGoodsName(accessoryGoodsVO.getAttachedGoodsDisplayName());
        detailDTO.setMainStrategy(true);
        detailDTO.setStrategySid(strategy.getId());
        detailDTO.setStrategyCode(strategy.getCode());
        detailDTO.setStrategyName(strategy.getName());
        detailDTO.setModules(strategy.obtainModules());
        // Uses the user count when it is positive, otherwise the usage count. For example,
        // usersNumber 0 and useCount 50 gives 50, while usersNumber 10 gives 10.
        detailDTO.setTotalUsageBound(strategy.getUsersNumber() > 0 ? strategy.getUsersNumber() : strategy.getUseCount());
        // The accessory window depends on whether the tenant already holds the attached goods; see
        // calculateAccessory.
        PlatformDate platformDate = calculateAccessory(tenantId, accessoryGoodsVO, effectiveDateTime, strategy);
        detailDTO.setEffectiveDateTime(platformDate.getTargetEffectiveTime());
        detailDTO.setExpiredDateTime(platformDate.getTargetExpiredTime());
        logger.info("搭配商品{}开通,授权起讫时间对象{}", accessoryGoodsVO.getAttachedGoodsCode(), platformDate);
        PreOrderDTO preOrderDTO = new PreOrderDTO();
        preOrderDTO.setDetails(Collections.singletonList(detailDTO));
        preOrderDTO.setTenantSid(tenantSid);
        preOrderDTO.setTenantId(tenantId);
        preOrderDTO.setTenantName(tenantName);
        preOrderDTO.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
        preOrderDTO.setOrderSource(PreOrderSourceEnum.AutoShipment.name());
        preOrderDTO.setSourceBillCode(preOrderVO.getSourceBillCode());
        preOrderDTO.setBusinessCode(preOrderVO.getBusinessCode());
        // The remark names the main goods code, so the saved pre-order shows which main goods
        // triggered it.
        preOrderDTO.setRemark(I18nCode.PRE_ORDER_AUTO_AUTH_ACCESSORY.getMessage(accessoryGoodsVO.getMainGoodsCode()));
        preOrderDTO.setSendEmail(false);
        preOrderDTO.setCreateById(I18nCode.PRE_ORDER_CREATE_BY_SYSTEM.getMessage());
        preOrderDTO.setPotentialCustomerId(preOrderVO.getPotentialCustomerId());
        preOrderDTO.setCustomerId(preOrderVO.getCustomerId());
        preOrderDTO.setShipmentScenario(String.valueOf(ShipmentScenarioEnum.OTHER.getValue()));
        preOrderDTO.setUserId(preOrderVO.getUserId());
        preOrderDTO.setBatchCode(preOrderVO.getBatchCode());
        preOrderService.save(preOrderDTO);
    }

    /**
     * Computes the accessory window. Without an existing authorization, the start is the requested
     * time. The end is MAX_DATE_TIME for resource goods without tenancy and for app-count or
     * no-control goods; otherwise it is the start plus tenancyPeriod months at 23:59:59. For
     * example, a start at 10:30 with a period of 12 ends twelve months later at 23:59:59. With an
     * existing authorization, the existing start is kept and the end is extended, then floored as
     * below.
     */
    private PlatformDate calculateAccessory(String tenantId, AttachedGoodsVO accessoryGoodsVO, LocalDateTime effectiveDateTime, GoodsStrategy strategy) {
        PlatformDate platformDate = PlatformDate.of();
        AuthorizationVO goodsAuthInfo = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenantId, accessoryGoodsVO.getAttachedGoodsCode());
        if (null == goodsAuthInfo) {
            platformDate.setTargetEffectiveTime(effectiveDateTime);
            // The tenancy flag checked here comes from the attached strategy, not from the goods.
            if ((GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(accessoryGoodsVO.getCategoryId())
                    && !ObjectUtils.nullSafeEquals(Boolean.TRUE, strategy.getEnableTenancy()))
                    || GoodsCategoryEnum.isAppCountOrNoControl(accessoryGoodsVO.getCategoryId(), accessoryGoodsVO.getPaymentType())) {
                platformDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
            } else {
                platformDate.setTargetExpiredTime(effectiveDateTime.plusMonths(strategy.getTenancyPeriod())
                        .with(LocalTime.of(23, 59, 59)));
            }

        } else {
            // Origin fields keep the current authorization; within this class only toString reads
            // them, via the log in createAccessoryPreorder.
            platformDate.setOriginEffectiveTime(goodsAuthInfo.getEffectiveTime());
            platformDate.setOriginExpiredTime(goodsAuthInfo.getExpiredTime());
            platformDate.setTargetEffectiveTime(goodsAuthInfo.getEffectiveTime());

            if (GoodsCategoryEnum.isAppCountOrNoControl(accessoryGoodsVO.getCategoryId(), accessoryGoodsVO.getPaymentType())) {
                platformDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
            } else if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(accessoryGoodsVO.getCategoryId())) {
                if (!ObjectUtils.nullSafeEquals(Boolean.TRUE, strategy.getEnableTenancy())) {
                    platformDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
                } else {
                    // Resource goods with tenancy extend from the requested start, not from the
                    // existing expiry.
                    platformDate.setTargetExpiredTime(effectiveDateTime.plusMonths(strategy.getTenancyPeriod())
                            .with(LocalTime.of(23, 59, 59)));
                }
            } else {
                // Other goods extend from the existing expiry. For example, an expiry three months
                // ago plus a period of 12 lands nine months ahead.
                platformDate.setTargetExpiredTime(goodsAuthInfo.getExpiredTime()
                        .plusMonths(strategy.getTenancyPeriod())
                        .with(LocalTime.of(23, 59, 59)));
            }
            // Floors the end at now plus the period, so the previous example becomes now plus 12
            // months. A MAX_DATE_TIME end is never exceeded, so it is left unchanged.
            LocalDateTime sysExpiredDate = LocalDateTime.now().plusMonths(strategy.getTenancyPeriod()).with(LocalTime.of(23, 59, 59));
            if (sysExpiredDate.isAfter(platformDate.getTargetExpiredTime())) {
                platformDate.setTargetExpiredTime(sysExpiredDate);
            }
        }
        logger.warn("主应用-方案：{}-{}，搭配商品-方案：{}{}，按照搭配商品逻辑进行授权处理", accessoryGoodsVO.getMainGoodsCode(), accessoryGoodsVO.getMainStrategyCode(), accessoryGoodsVO.getAttachedGoodsCode(), accessoryGoodsVO.getAttachedStrategyId());
        return platformDate;
    }

    /**
     * Builds one platform-goods pre-order under the platform's default strategy. It returns
     * quietly when the tenant has no authorization for the source goods. If the platform goods is
     * already authorized, the order becomes an app-change order. The whole body is in a try, so
     * callers move on to the next platform goods after any failure.
     */
    private void preOrder(Goods platform, Long tenantSid, String tenantId, String tenantName, String sourceOrderCode, String businessCode, String sourceGoodsCode, String sourceGoodsName, LocalDateTime effectiveDateTime,
                          String potentialCustomerId, String customerId, String userId, String batchCode) {
        try {
            GoodsStrategy strategy = goodsMapper.findStrategyBySid(platform.getDefaultStrategySid());
            // Writes the loaded strategy back onto the Goods instance from the caller's list.
            platform.setSellingStrategy(strategy);
            PreOrderDetailDTO detailDTO = new PreOrderDetailDTO();
            detailDTO.setCategoryId(platform.getCategoryId());
            detailDTO.setGoodsSid(Long.valueOf(platform.getId()));
            detailDTO.setGoodsCode(platform.getCode());
            detailDTO.setGoodsName(platform.getDisplayName());
            detailDTO.setMainStrategy(true);//platform.goods.default is main strategy
            detailDTO.setStrategySid(strategy.getId());
            detailDTO.setStrategyCode(strategy.getCode());
            detailDTO.setStrategyName(strategy.getName());
            detailDTO.setModules(strategy.obtainModules());
            detailDTO.setTotalUsageBound(strategy.getUsersNumber() > 0 ? strategy.getUsersNumber() : strategy.getUseCount());
            // The check runs after the strategy lookup and the detail filling, so those reads
            // happen even when the method then returns early.
            PlatformDate platformDate = checkPlatformNeedAuth(tenantId, sourceGoodsCode, platform.getCode());
            if (platformDate == null) return;

            // A caller-supplied start wins over the computed one; only the expiry always comes
            // from the computed window.
            if (effectiveDateTime != null) {
                detailDTO.setEffectiveDateTime(effectiveDateTime);
            } else {
                detailDTO.setEffectiveDateTime(platformDate.getTargetEffectiveTime());
            }

            detailDTO.setExpiredDateTime(platformDate.getTargetExpiredTime());
            PreOrderDTO preOrderDTO = new PreOrderDTO();
            preOrderDTO.setDetails(Collections.singletonList(detailDTO));
            preOrderDTO.setTenantSid(tenantSid);
            preOrderDTO.setTenantId(tenantId);
            preOrderDTO.setTenantName(tenantName);
            preOrderDTO.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
            preOrderDTO.setOrderSource(PreOrderSourceEnum.AutoShipment.name());
            preOrderDTO.setSourceBillCode(sourceOrderCode);
            preOrderDTO.setBusinessCode(businessCode);
            preOrderDTO.setRemark(I18nCode.PRE_ORDER_AUTO_AUTH.getMessage(sourceGoodsName));
            preOrderDTO.setSendEmail(false);
            preOrderDTO.setCreateById(I18nCode.PRE_ORDER_CREATE_BY_SYSTEM.getMessage());
            preOrderDTO.setPotentialCustomerId(potentialCustomerId);
            preOrderDTO.setCustomerId(customerId);
            preOrderDTO.setShipmentScenario(String.valueOf(ShipmentScenarioEnum.OTHER.getValue()));
            preOrderDTO.setUserId(userId);

            // Looks up the platform goods itself, unlike the source-goods lookup inside
            // checkPlatformNeedAuth.
            AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(
                    preOrderDTO.getTenantId(), detailDTO.getGoodsCode());

            // 已有平台商品授权时按变更处理
            if (authorizationVO == null) {
                preOrderDTO.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
            } else {
                preOrderDTO.setOrderType(PreOrderTypeEnum.APP_CHANGES.getValue());
                // New module objects are built so that the expiry change below does not alter the
                // entries passed unchanged to setOldModules.
                detailDTO.setModules(authorizationVO.getEnabledModules().stream().map(old -> {
                    AuthorizationModuleVO module = new AuthorizationModuleVO();
                    BeanUtils.copyProperties(old, module);
                    return module;
                }).collect(Collectors.toList()));
                // Every current module gets the new target expiry, so the change extends all
                // enabled modules together.
                detailDTO.getModules().forEach(m -> {
                    m.setExpiredTime(platformDate.getTargetExpiredTime());
                });
                // Same user-count-then-usage fallback as the new bound, applied to the current
                // authorization.
                detailDTO.setOldTotalUsageBound(
                        authorizationVO.getTotalUserCount() > 0 ? authorizationVO.getTotalUserCount() : authorizationVO.getTotalUsage());
                detailDTO.setOldEffectiveDateTime(authorizationVO.getEffectiveTime());
                detailDTO.setOldExpiredDateTime(authorizationVO.getExpiredTime());
                detailDTO.setOldModules(authorizationVO.getEnabledModules());
            }
            preOrderDTO.setBatchCode(batchCode);
            preOrderService.save(preOrderDTO);
        } catch (Exception e) {
            logger.error("自动开通平台商品人工授权", e);
        }
    }

    /**
     * Returns null only when the tenant has no authorization for the source goods. Otherwise it
     * starts from the source's start and expiry, using MAX_DATE_TIME for resource goods without
     * tenancy or for app-count/no-control platform goods. When the platform goods is already
     * authorized, it compares the two expiries.
     */
    private PlatformDate checkPlatformNeedAuth(String tenantId, String goodsCode, String platformCode) {
        // The platform goods is reloaded by code, and its category, payment type and tenancy flag
        // decide the expiry rules below.
        Goods platform = goodsMapper.findGoodsByCode(platformCode);
        PlatformDate authDate = PlatformDate.of();
        AuthorizationVO goodsAuthInfo = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenantId, goodsCode);
        if (goodsAuthInfo == null) {
            logger.error("获取租户{}应用{}授权信息失败", tenantId, goodsCode);
            return null;
        }
        authDate.setTargetEffectiveTime(goodsAuthInfo.getEffectiveTime());
        if ((GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(platform.getCategoryId())
                && !ObjectUtils.nullSafeEquals(Boolean.TRUE, platform.getEnableTenancy()))
                || GoodsCategoryEnum.isAppCountOrNoControl(platform.getCategoryId(), platform.getPaymentType())
        ) {
            authDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
        } else {
            authDate.setTargetExpiredTime(goodsAuthInfo.getExpiredTime());
        }
        AuthorizationVO platformAuthInfo = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenantId, platformCode);
        if (platformAuthInfo != null) {
            // Nanoseconds are stripped first, so expiries differing only below a second count as
            // equal. For example, 23:59:59.5 and 23:59:59.0 compare as 0, so the existing
            // authorization is treated as covering.
            int compareTo = platformAuthInfo.getExpiredTime().withNano(0).compareTo(goodsAuthInfo.getExpiredTime().withNano(0));
            // When the existing expiry is the same or later, the window switches to the existing
            // start and expiry. A non-null result is still returned in this branch, so callers
            // still grant using that window.
            if (compareTo >= 0) {
                logger.info("租户[{}]来源商品[{}]的平台商品[{}]的授权取消。已有授权：{} 大于等于将要授权：{}",
                        tenantId, goodsCode, platformCode, platformAuthInfo.getExpiredTime(), goodsAuthInfo.getExpiredTime());

                authDate.setOriginEffectiveTime(platformAuthInfo.getEffectiveTime());
                authDate.setOriginExpiredTime(platformAuthInfo.getExpiredTime());
                authDate.setTargetEffectiveTime(platformAuthInfo.getEffectiveTime());
                if (GoodsCategoryEnum.isAppCountOrNoControl(platform.getCategoryId(), platform.getPaymentType())) {
                    authDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
                } else if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(platform.getCategoryId())) {
                    // Resource goods with tenancy keep the expiry already set above, which is the
                    // source expiry.
                    if (ObjectUtils.nullSafeEquals(Boolean.TRUE, platform.getEnableTenancy())) {
                        //资源使用授权周期
                    } else {
                        authDate.setTargetExpiredTime(OmcConstant.MAX_DATE_TIME);
                    }
                } else {
                    authDate.setTargetExpiredTime(platformAuthInfo.getExpiredTime());
                }
            } else {
                // When the existing expiry is earlier, only the origin fields are filled; the
                // target window stays the source's.
                authDate.setOriginEffectiveTime(platformAuthInfo.getEffectiveTime());
                authDate.setOriginExpiredTime(platformAuthInfo.getExpiredTime());
            }
        }
        return authDate;
    }

    /**
     * Mutable holder for a grant window (target) and, when the tenant already holds the goods,
     * that authorization's window (origin). All fields start null.
     */
    private static class PlatformDate {
        /**
         * 授权的开始日期
         */
        private LocalDateTime targetEffectiveTime;
        /**
         * 授权的失效日期
         */
        private LocalDateTime targetExpiredTime;

        /**
         * 原有授权的开始日期
         */
        private LocalDateTime originEffectiveTime;
        /**
         * 原有授权的失效日期
         */
        private LocalDateTime originExpiredTime;

        /**
         * Returns an empty instance; callers must set the target times before reading them.
         */
        public static PlatformDate of() {
            return new PlatformDate();
        }

        public LocalDateTime getTargetEffectiveTime() {
            return targetEffectiveTime;
        }

        public void setTargetEffectiveTime(LocalDateTime targetEffectiveTime) {
            this.targetEffectiveTime = targetEffectiveTime;
        }

        public LocalDateTime getTargetExpiredTime() {
            return targetExpiredTime;
        }

        public void setTargetExpiredTime(LocalDateTime targetExpiredTime) {
            this.targetExpiredTime = targetExpiredTime;
        }

        public LocalDateTime getOriginEffectiveTime() {
            return originEffectiveTime;
        }

        public void setOriginEffectiveTime(LocalDateTime originEffectiveTime) {
            this.originEffectiveTime = originEffectiveTime;
        }

        public LocalDateTime getOriginExpiredTime() {
            return originExpiredTime;
        }

        public void setOriginExpiredTime(LocalDateTime originExpiredTime) {
            this.originExpiredTime = originExpiredTime;
        }

        /**
         * Used in log output, so all four fields appear when a window is logged.
         */
        @Override
        public String toString() {
            return "PlatformDate{" +
                    "targetEffectiveTime=" + targetEffectiveTime +
                    ", targetExpiredTime=" + targetExpiredTime +
                    ", originEffectiveTime=" + originEffectiveTime +
                    ", originExpiredTime=" + originExpiredTime +
                    '}';
        }
    }

    /**
     * Asks IAM for a single id and returns the sid of the first entry, or null when the list is
     * null or empty.
     */
    private Long getTenantSidById(String tenantId) {
        List<CommonVO> tenantList = iamService.getTenantSimples(Collections.singletonList(tenantId));
        if (!CollectionUtils.isEmpty(tenantList)) {
            return tenantList.get(0).getSid();
        }
        return null;
    }

}
