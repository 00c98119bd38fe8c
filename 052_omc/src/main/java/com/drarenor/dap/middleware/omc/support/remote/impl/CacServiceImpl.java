/*
 * Sends authorization, cancellation, expiry and query requests to a remote CAC service over REST,
 * building each request body from orders, pre-orders, goods records and selling strategies read
 * through GoodsMapper. Paid orders enter through authorization(OrderVO) and pre-orders through
 * authorization(PreOrderVO). Each chooses a builder that changes the Goods row it loaded in place:
 * strategy, counts, times and source fields are set on it, and it is wrapped in a CacAuth or a
 * plain map. The private authorization(uri, body) then posts it and reports success only on a 2xx
 * reply. Batch grant and cancel first read the tenant's existing authorizations so they can write
 * change logs, which are saved through LmcService only after the CAC call returns. Most query
 * methods log failures and return an empty list or null, while obsoleteTenantAuth, cancelAuth and
 * queryCacRecordCode let exceptions reach the caller.
 */
package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.omc.constant.enums.AuthCategory;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsPaymentEnum;
import com.drarenor.dap.middleware.omc.constant.enums.SourceIdEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderAuthTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.domain.AuthDataVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.CacAuth;
import com.drarenor.dap.middleware.omc.domain.remote.CancelAuth;
import com.drarenor.dap.middleware.omc.domain.remote.EditParamVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.IamApp;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderReportVO;
import com.drarenor.dap.middleware.omc.domain.report.PurchaseCountLogResponse;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.LmcService;
import com.drarenor.dap.middleware.omc.support.tsign.domain.ChangeLogVO;
import com.drarenor.dap.middleware.omc.util.ErrorMessageExtractor;
import com.drarenor.dap.middleware.omc.util.HttpUtil;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Spring service whose injected collaborators and static mapper are shared by every call; apart
 * from those, all request state lives in local variables and in the Goods objects each call loads.
 */
@Service
public class CacServiceImpl implements CacService {

    private static final Logger logger = LoggerFactory.getLogger(CacServiceImpl.class);

    /**
     * Version 3 grant endpoint used by both purchaseAuth flows (order and pre-order), by the
     * accessory flow and by purchaseAuth(GoodsAuthDO).
     */
    private static final String AUTHORIZATIONS = "/api/cac/v3/authorizations";

    /**
     * 更新授权（加购及应用变更）
     */
    private static final String ADD_USER_COUNT = "/api/cac/v4/authorizations/update";

    /**
     * 批量授权及注销授权
     */
    private static final String AUTHORIZATIONS_V4 = "/api/cac/v4/authorizations";

    /**
     * 停用商品和模块的过期时间
     */
    private static final String AUTHORIZATIONS_EXPIRE = "/api/cac/v4/authorizations/tenants/goods/module/expire";

    /**
     * 计算过期时间
     */
    private static final String AUTHORIZATIONS_V4_CALCULATE = "/api/cac/v4/authorizations/calculate";

    /**
     * 停用服务或者课程的过期时间
     */
    private static final String AUTHORIZATIONS_GOODS_EXPIRE = "/api/cac/v4/authorizations/tenants/goods/expire";

    /**
     * 同步授权记录
     */
    private static final String SYNC_RECORD = "/api/cac/v4/record/sync";

    /**
     * Saas出货批量作废授权
     */
    private static final String AUTHORIZATION_OBSOLETE_APPAUTH = "/api/cac/v4/authorizations/obsolete/appauth";

    /**
     * Endpoint that updateInitializeState posts a tenant id, goods code and initialize flag to.
     */
    private static final String AUTHORIZATION_TENANT_GOODS_INITIALIZE_UPDATE = "/api/cac/v4/authorizations/tenant/goods/initialize/update";

    /**
     * Paging parameters are fixed in the path itself; queryAuthorization reads only the "list"
     * field of the reply.
     */
    private static final String AUTHORIZATION_CATEGORY_APP_AUTHS = "/api/cac/v4/authorizations/category/app/exclude/policy?pageNum=1&pageSize=0";

    /**
     * 批量查询应用即将到期数据
     */
    private static final String AUTHORIZATION_TENANT_APP_WILLEXPIRED = "/api/cac/v4/authorizations/tenant/app/willexpired";


    /**
     * Static and shared by all instances; serializes the CacAuth in purchaseAuth(GoodsAuthDO) and
     * converts the untyped reply in queryAuthorization into typed objects.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private IamService iamService;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Only queryAllAuthorization(tenantIds, appIds) and calculateExpiredDateTime use this bean;
     * every other call goes through the plain restTemplate.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    /**
     * Supplies the CAC base URI that is prepended to every path. Several query methods check it
     * first and skip the call when it is empty.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private LmcService lmcService;

    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;

    /**
     * Routing order matters: order type 3 goes to the user-count top-up before the accessory flag
     * is looked at, so a type 3 order marked as an accessory still takes the top-up path. Anything
     * else that is not an accessory falls through to the regular purchase grant.
     */
    @Override
    public ResponseResult authorization(OrderVO order) {
        if (3 == order.getOrderType()) {
            return addUserCountAuth(order);
        } else if (order.isAccessoryFlag()) {
            //加购配件
            return purchaseAuthAccessory(order);
        } else {
            return purchaseAuth(order);
        }
    }

    /**
     * Loads the goods by the first detail's goods sid. When no row is found, it returns a result
     * carrying only a "not found" message and makes no remote call.
     */
    private ResponseResult purchaseAuth(OrderVO order) {
        ResponseResult responseResult = new ResponseResult();
        Goods goods = goodsMapper.findGoodsBySid(order.getFirstOrderDetail().getGoodsSid());
        if (null == goods) {
            responseResult.setMessage(String.format("商品[%s]不存在", order.getFirstOrderDetail().getGoodsSid()));
            return responseResult;
        }

        CacAuth cacAuth;
        // Pack orders get a body built without reading a selling strategy; every other order reads
        // the strategy by sid in buildCacBody.
        if (order.isPackOrder()) {
            cacAuth = buildPackCacBody(order, goods);
        } else {
            cacAuth = buildCacBody(order, goods);
        }

        logger.info("准备cac授权，参数:{}", JsonUtils.objToJson(cacAuth));

        String uri = envProperties.getCacUri() + AUTHORIZATIONS;
        return authorization(uri, cacAuth);
    }

    /**
     * Changes the passed Goods in place and wraps it as the single authorization in a new CacAuth.
     */
    private CacAuth buildCacBody(OrderVO order, Goods goods) {
        CacAuth cacAuth = new CacAuth();
        // Only non-app categories have their goods id replaced by the order code; app goods keep
        // their own id.
        if (!GoodsCategoryEnum.isApp(goods.getCategoryId())) {
            goods.setId(order.getOrderCode());
        }
        // Runs before the renewal step at the end of this method, because it sets the effective
        // time to the order's authorization date and the renewal step may override that value.
        setGoodsStrategy(order, goods);
        goods.setBufferPeriod(false);
        // The ordinal of the enum constant is what gets sent, so reordering AuthCategory constants
        // changes the number CAC receives.
        goods.setCategory(AuthCategory.OverlayTenancyPeriod.ordinal());
        goods.setSourceId("OrderPayment");
        goods.setSourceCode(order.getOrderCode());
        goods.setResourceCategory(order.getFirstOrderDetail().getResourceCategory());
        goods.setMainCode(order.getAccessoryOf());
        // Custom attributes travel as one JSON string; a null or empty list sends null instead of
        // "[]".
        goods.setCustomattributes(CollectionUtils.isEmpty(order.getFirstOrderDetail().getCustomAttributes())
                ? null : JsonUtils.objToJson(order.getFirstOrderDetail().getCustomAttributes()));
        cacAuth.getAuthorizations().add(goods);
        cacAuth.setOrderCode(order.getOrderCode());
        // For dealer orders with both a using-tenant id and a using-tenant name, the grant goes to
        // that using tenant; a null dealer flag counts as false and uses the order's own tenant.
        if (Objects.equals(true, order.getTenantDealer())
                && !ObjectUtils.isEmpty(order.getUseTenantId())
                && !ObjectUtils.isEmpty(order.getUseTenantName())) {
            cacAuth.setTenantId(order.getUseTenantId());
            cacAuth.setTenantName(order.getUseTenantName());
        } else {
            cacAuth.setTenantId(order.getTenantId());
            cacAuth.setTenantName(order.getTenantName());
        }

        // A user id is attached only when shouldAuthUser is exactly TRUE; null leaves the grant at
        // tenant level.
        if (Boolean.TRUE.equals(order.getShouldAuthUser())) {
            cacAuth.setUserId(order.getUserId());
        }

        cacAuth.setBatchCode(order.getBatchCode());
        // Kept last so that the device-renewal start time overrides the authorization date written
        // by setGoodsStrategy.
        this.setCloudDeviceRenewExpireTime(order, goods);
        return cacAuth;
    }

    /**
     * 云设备续约时，根据已停用设备的过期时间设置续约的开始时间
     *
     * @param order 订单
     * @param goods 商品
     */
    private void setCloudDeviceRenewExpireTime(OrderVO order, Goods goods) {
        // Any failure is logged and swallowed, so a renewal lookup problem never blocks the grant
        // and leaves the effective time as it was before this call.
        try {
            // Applies only to device-category goods on an app-renew order; every other case
            // returns without touching the goods.
            if (GoodsCategoryEnum.isDevice(goods.getCategoryId())
                && OrderTypeEnum.APP_RENEW.getValue() == order.getOrderType()) {
                String deviceCode = order.getFirstOrderDetail().getDeviceCode();
                if (StringUtils.hasLength(deviceCode)) {
                    // Device codes are separated by semicolons, so "A;B" becomes the list [A, B]
                    // for the repository lookup.
                    List<String> deviceCodes = Arrays.stream(deviceCode.split(";"))
                        .collect(Collectors.toList());
                    // 每个设备取已停用记录中最晚的过期时间，再取所有设备中最早的那个作为续约开始时间，
                    // 早于当前时间则从当前时间开始
                    List<OrderCloudDevice> devices = orderCloudDeviceRepository.findByCodeIn(deviceCodes);
                    // Example: device A has disabled records expiring on day 10 and day 20, and
                    // device B has one expiring on day 15. The per-device maxima are 20 and 15, so
                    // the result is day 15. Devices with no disabled, dated record drop out; if
                    // none remain, the result is null.
                    LocalDateTime expireTime = devices.stream().collect(Collectors.groupingBy(OrderCloudDevice::getCode))
                        .values()
                        .stream()
                        .map(group -> group
                            .stream()
                            .filter(device -> Boolean.TRUE.equals(device.isDisabled()))
                            .map(OrderCloudDevice::getExpireDate)
                            .filter(Objects::nonNull)
                            .max(Comparator.naturalOrder())
                            .orElse(null)
                        )
                        .filter(Objects::nonNull)
                        .min(Comparator.naturalOrder())
                        .orElse(null);
                    // A start before the current moment is moved up to now. A null result is still
                    // written, which replaces the authorization date set earlier with null.
                    LocalDateTime effectiveTime = expireTime != null && expireTime.isBefore(LocalDateTime.now()) ? LocalDateTime.now() : expireTime;
                    logger.info("设备开始时间设置为：{}", effectiveTime);
                    goods.setEffectiveTime(effectiveTime);
                }
            }
        } catch (Exception e) {
            logger.error("组合商品续约获取开始时间失败", e);
        }
    }

    /**
     * Same lookup and endpoint as purchaseAuth(OrderVO), but it always uses buildCacBody, even
     * when the order is a pack order.
     */
    private ResponseResult purchaseAuthAccessory(OrderVO order) {
        ResponseResult responseResult = new ResponseResult();
        Goods goods = goodsMapper.findGoodsBySid(order.getFirstOrderDetail().getGoodsSid());
        if (null == goods) {
            responseResult.setMessage(String.format("商品[%s]不存在", order.getFirstOrderDetail().getGoodsSid()));
            return responseResult;
        }

        CacAuth cacAuth = buildCacBody(order, goods);
        logger.info("准备cac授权，参数:{}", JsonUtils.objToJson(cacAuth));

        String uri = envProperties.getCacUri() + AUTHORIZATIONS;
        return authorization(uri, cacAuth);
    }

    /**
     * Any pre-order type other than APP_CHANGES is treated as a new grant through the version 3
     * endpoint.
     */
    @Override
    public ResponseResult authorization(PreOrderVO preOrderVO) {
        //appID保持不变(和商品code一致),变更商城信息
        if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(preOrderVO.getOrderType())) {
            return authorizationsUpdate(preOrderVO);
        }
        return purchaseAuth(preOrderVO);
    }

    /**
     * Builds a single-goods CacAuth from the first pre-order detail. It stops early with a message
     * when the goods or the selling strategy cannot be resolved.
     */
    private ResponseResult purchaseAuth(PreOrderVO preOrderVO) {
        ResponseResult responseResult = new ResponseResult();
        CacAuth cacAuth = new CacAuth();
        PreOrderDetailVO detail = preOrderVO.getFirstOrderDetail();
        Goods goods = goodsMapper.findGoodsBySid(detail.getGoodsSid());
        if (null == goods) {
            responseResult.setMessage(String.format("商品[%s]不存在", detail.getGoodsSid()));
            return responseResult;
        }
        // As with paid orders, non-app goods take the pre-order code as their id.
        if (!GoodsCategoryEnum.isApp(goods.getCategoryId())) {
            goods.setId(preOrderVO.getOrderCode());
        }
        goods.setBufferPeriod(false);
        // Category comes from the pre-order source: PlatformAuto or Accessory map to their own
        // codes, and any other source maps to manual authorization.
        goods.setCategory(decideCategory(preOrderVO));
        // Only a SaaS shipment source is labelled SaasShipmentAuthorization; every other source,
        // including a null one, is sent as ManualAuthorization.
        goods.setSourceId(PreOrderSourceEnum.SaaSShipmentAuthorization.name().equals(preOrderVO.getOrderSource())
                ? "SaasShipmentAuthorization"
                : "ManualAuthorization");
        goods.setSourceCode(preOrderVO.getOrderCode());
        goods.setCustomattributes(detail.getCustomattributesStr());
        // 授权备注
        goods.setMemo(preOrderVO.getRemark());
        goods.setExpireNotice(preOrderVO.getExpireNotice());
        // Bundle code and name from the detail are copied only when the goods itself is not a
        // bundle.
        if (!GoodsCategoryEnum.BUNDLE.name().equalsIgnoreCase(goods.getCategoryId())) {
            goods.setBundleCode(detail.getBundleCode());
            goods.setBundleName(detail.getBundleName());
        }

        // Reassigns the result so that a failed strategy lookup is returned as-is before any
        // remote call.
        responseResult = setGoodsStrategy(preOrderVO, goods);
        if (!responseResult.isSuccess()) {
            return responseResult;
        }

        cacAuth.setUserId(preOrderVO.getUserId());
        cacAuth.getAuthorizations().add(goods);
        cacAuth.setOrderCode(preOrderVO.getOrderCode());
        cacAuth.setTenantId(preOrderVO.getTenantId());
        cacAuth.setTenantName(preOrderVO.getTenantName());
        // Must follow setGoodsStrategy, because it reads the enabled modules of the selling
        // strategy set there and may raise the expiry times written there.
        processBorrow(preOrderVO, goods);
        cacAuth.setBatchCode(preOrderVO.getBatchCode());

        logger.info("准备cac授权，参数:{}", JsonUtils.objToJson(cacAuth));
        String uri = envProperties.getCacUri() + AUTHORIZATIONS;
        return authorization(uri, cacAuth);
    }


    //appID保持不变(和商品code一致),变更商城信息
    private ResponseResult authorizationsUpdate(PreOrderVO preOrderVO) {
        // Builds an EditParamVO for the CAC update endpoint, so the existing authorization for the
        // product code is changed rather than a new grant added.
        ResponseResult responseResult = new ResponseResult();
        PreOrderDetailVO orderDetailVO = preOrderVO.getFirstOrderDetail();
        EditParamVO editParamVO = new EditParamVO();
        editParamVO.setTenantId(preOrderVO.getTenantId());
        editParamVO.setTenantName(preOrderVO.getTenantName());
        editParamVO.setProductCode(orderDetailVO.getGoodsCode());
        editParamVO.setCategoryId(preOrderVO.getFirstOrderDetail().getCategoryId());
        editParamVO.setPurchaseCountSid(preOrderVO.getPurchaseCountSid());

        // The goods lookup happens after several fields are filled in, but a missing row still
        // returns before anything is sent.
        Goods goods = goodsMapper.findGoodsBySid(orderDetailVO.getGoodsSid());
        if (null == goods) {
            responseResult.setMessage(String.format("商品[%s]不存在", orderDetailVO.getGoodsSid()));
            return responseResult;
        }
        // Payment type is taken from the goods record, not from the pre-order.
        editParamVO.setPaymentType(goods.getPaymentType());

        editParamVO.setTotalUsage(orderDetailVO.getTotalUsageBound());
        editParamVO.setRemainingUsage(orderDetailVO.getRemainUsageBound());
        editParamVO.setMonthlyUsage(orderDetailVO.getMonthlyUsage());
        editParamVO.setEffectiveTime(orderDetailVO.getEffectiveDateTime());
        editParamVO.setExpiredTime(orderDetailVO.getExpiredDateTime());
        // Notice tenant and email list are sent only when sendEmail is exactly TRUE. Full-width
        // semicolons are normalized before splitting, so "a；b;c" yields [a, b, c].
        if (Boolean.TRUE.equals(preOrderVO.getSendEmail())) {
            editParamVO.setCurrentTenant(preOrderVO.getNoticeTenant());
            if (StrUtils.isNotEmpty(preOrderVO.getEmails())) {
                String[] emailsArr = preOrderVO.getEmails().replaceAll("；", ";").split(";");
                editParamVO.setEmails(Arrays.asList(emailsArr));
            }
        }
        editParamVO.setMemo(preOrderVO.getComment());
        editParamVO.setModules(orderDetailVO.getModules());
        editParamVO.setBufferPeriod(false);
        editParamVO.setSourceId(SourceIdEnum.ApplicationChanges.name());
        editParamVO.setSourceCode(preOrderVO.getOrderCode());
        editParamVO.setCustomAttributes(preOrderVO.getFirstOrderDetail().getCustomattributes());
        editParamVO.setMemo(preOrderVO.getRemark());
        editParamVO.setExpireNotice(preOrderVO.getExpireNotice());
        editParamVO.setBatchCode(preOrderVO.getBatchCode());

        // Posts to the same update endpoint as the user-count top-up, using the shared poster,
        // which turns any failure into a failed result.
        String uri = envProperties.getCacUri() + ADD_USER_COUNT;
        logger.info("cac更新授权信息:{}", JsonUtils.objToJson(editParamVO));
        return authorization(uri, editParamVO);
    }

    /**
     * Affects only API-category goods: the module string stored for the goods code is merged
     * through the strategy, and the return value replaces the goods' selling strategy.
     */
    private void setApiGoodsModules(Goods goods, GoodsStrategy strategy) {
        if (GoodsCategoryEnum.API.name().equalsIgnoreCase(goods.getCategoryId())) {
            String modulesStr = goodsMapper.findGoodsModules(goods.getCode());
            goods.setSellingStrategy(strategy.setApiGoodsModules(modulesStr));
        }
    }

    /**
     * Pack orders build their strategy locally instead of reading one: id 0, no enabled modules, a
     * fixed payment type of 1 and the manual-authorization category. Unlike buildCacBody, it
     * always uses the order's own tenant and applies no device-renewal start time.
     */
    private CacAuth buildPackCacBody(OrderVO order, Goods goods) {
        CacAuth cacAuth = new CacAuth();

        GoodsStrategy strategy = new GoodsStrategy();
        goods.setSellingStrategy(strategy);
        strategy.setId(0L);
        strategy.setEnabledModules(new ArrayList<>());
        goods.setItemId(goods.getCode());
        // Usage and user counts come from the getters of the freshly built strategy, since no
        // stored strategy is read for pack orders.
        goods.setTotalUsage(strategy.getUseCount());
        // A null or zero user number falls back to the strategy's user count; for example, 0 uses
        // the strategy value and 7 sends 7.
        goods.setTotalCount(null == order.getUserNumber() || order.getUserNumber() == 0 ? strategy.getUsersNumber() : order.getUserNumber());
        goods.setRemainingUsage(goods.getTotalUsage());
        goods.setOrderNumber(order.getFirstOrderDetail().getQuantity());
        goods.setEffectiveTime(order.getAuthorizationDate());
        goods.setExpiredTime(order.getExpireTime());
        goods.setPaymentType(1);
        goods.setBufferPeriod(false);
        goods.setCategory(AuthCategory.BossManualAuthorization.ordinal());
        goods.setSourceId("OrderPayment");
        goods.setSourceCode(order.getOrderCode());
        goods.setCustomattributes(CollectionUtils.isEmpty(order.getFirstOrderDetail().getCustomAttributes())
                ? null : JsonUtils.objToJson(order.getFirstOrderDetail().getCustomAttributes()));
        goods.setResourceCategory(order.getFirstOrderDetail().getResourceCategory());
        goods.setMainCode(order.getAccessoryOf());

        cacAuth.getAuthorizations().add(goods);
        cacAuth.setOrderCode(order.getOrderCode());
        cacAuth.setTenantId(order.getTenantId());
        cacAuth.setTenantName(order.getTenantName());
        if (Boolean.TRUE.equals(order.getShouldAuthUser())) {
            cacAuth.setUserId(order.getUserId());
        }
        cacAuth.setBatchCode(order.getBatchCode());
        return cacAuth;
    }

    /**
     * Resolves the strategy by the first detail's strategy sid and fills strategy, counts, tenancy
     * period and effective time on the goods. The expiry time is not set here.
     */
    @Override
    public void setGoodsStrategy(OrderVO order, Goods goods) {
        GoodsStrategy strategy = goodsMapper.findStrategyBySid(order.getFirstOrderDetail().getStrategySid());

        // When the order carries its own goods, those enabled modules replace the stored
        // strategy's modules and the strategy object is attached as-is. Otherwise the strategy's
        // showJson form is attached and API goods get their modules merged.
        if (null != order.getGoods()) {
            strategy.setEnabledModules(order.getGoods().getSellingStrategy().getEnabledModules());
            goods.setSellingStrategy(strategy);
        } else {
            goods.setSellingStrategy(strategy.showJson());
            setApiGoodsModules(goods, strategy);
        }
        goods.setTotalUsage(strategy.getUseCount());
        goods.setTotalCount(null == order.getUserNumber() || order.getUserNumber() == 0 ? strategy.getUsersNumber() : order.getUserNumber());
        // Remaining usage starts equal to total usage.
        goods.setRemainingUsage(goods.getTotalUsage());
        goods.setOrderNumber(order.getFirstOrderDetail().getQuantity());
        //可租期数
        Integer tenancyPeriod = strategy.getTenancyPeriod();
        goods.setDeviceTenancyPeriod(tenancyPeriod);
        // 分期付款的授权信息
        if (order.getBnpl() != null) {
            Integer totalCount = order.getBnpl().getTotalCount();
            goods.setOrderNumber(goods.getOrderNumber() * totalCount);
            goods.setDeviceTenancyPeriod(tenancyPeriod * totalCount);
        }
        goods.setEffectiveTime(order.getAuthorizationDate());
        goods.setTransferUnused(strategy.getTransferUnused());
    }

    /**
     * Pre-order path: a null usage bound becomes "0". With the BOSS auth type, "0" is then sent as
     * zero usage rather than falling back to the strategy.
     */
    @Override
    public ResponseResult setGoodsStrategy(PreOrderVO order, Goods goods) {
        PreOrderDetailVO dtl = order.getFirstOrderDetail();
        return setGoodsStrategy(goods, dtl.getStrategyCode(), (null == dtl.getTotalUsageBound() ? "0" : String.valueOf(dtl.getTotalUsageBound())), dtl.getEffectiveDateTime(),
                dtl.getExpiredDateTime(), dtl.getModules(), PreOrderAuthTypeEnum.BOSS);
    }

    /**
     * Public entry that uses the OTHER auth type, so an empty or "0" user number falls back to the
     * strategy's counts.
     */
    @Override
    public ResponseResult setGoodsStrategy(Goods goods, String strategyCode, String userNumber, LocalDateTime effectiveDataTime, LocalDateTime expireDateTime, List<AuthorizationModuleVO> modules) {
        return setGoodsStrategy(goods, strategyCode, userNumber, effectiveDataTime, expireDateTime, modules, PreOrderAuthTypeEnum.OTHER);
    }

    /**
     * Shared strategy resolver for both auth types; it returns a failed result instead of throwing
     * when no strategy is found.
     */
    private ResponseResult setGoodsStrategy(Goods goods, String strategyCode, String userNumber, LocalDateTime effectiveDataTime, LocalDateTime expireDateTime, List<AuthorizationModuleVO> modules, PreOrderAuthTypeEnum authType) {
        GoodsStrategy strategy = goodsMapper.findStrategyByCode(strategyCode);
        if (strategy == null) {
            // When the code does not match a strategy code, it is tried as a numeric sid, so "12"
            // looks up sid 12. A non-numeric code fails parsing and is reported as a missing
            // strategy.
            try {
                strategy = goodsMapper.findStrategyBySid(Long.parseLong(strategyCode));
            } catch (Exception ex) {
                logger.error("销售方案{}不存在", strategyCode);
                return new ResponseResult(Boolean.FALSE, String.format("销售方案不存在strategyCode=[%s]", strategyCode));
            }
            if (strategy == null) {
                logger.error("销售方案{}不存在", strategyCode);
                return new ResponseResult(Boolean.FALSE, String.format("销售方案不存在strategyCode=[%s]", strategyCode));
            }
        }
        // A strategy without enabled modules is attached in its showJson form; otherwise the
        // strategy object itself is attached.
        if (null == strategy.getEnabledModules()) {
            goods.setSellingStrategy(strategy.showJson());
        } else {
            goods.setSellingStrategy(strategy);
        }
        // Caller-supplied modules, when non-null, replace the strategy's enabled modules before
        // the API module merge reads them.
        if (null != modules) {
            strategy.setEnabledModules(modules);
        }
        setApiGoodsModules(goods, strategy);

        // Order source is labelled manual authorization for both auth types.
        goods.setOrderSource(OrderSourceEnum.BossManualAuthorization.name());
        // BOSS counts are taken literally: empty gives 0 and "5" gives 5. The other type uses the
        // strategy's counts for empty or "0". A non-numeric value throws NumberFormatException
        // from here.
        if (PreOrderAuthTypeEnum.BOSS.equals(authType)) {
            goods.setTotalUsage(StrUtils.isEmpty(userNumber) ? 0 : Integer.parseInt(userNumber));
            goods.setTotalCount(StrUtils.isEmpty(userNumber) ? 0 : Integer.parseInt(userNumber));
        } else {
            goods.setTotalUsage(StrUtils.isEmpty(userNumber) || "0".equals(userNumber) ? strategy.getUseCount() : Integer.parseInt(userNumber));
            goods.setTotalCount(StrUtils.isEmpty(userNumber) || "0".equals(userNumber) ? strategy.getUsersNumber() : Integer.parseInt(userNumber));
        }
        goods.setRemainingUsage(goods.getTotalUsage());
        // Order number is fixed at 1 on this path, whatever the quantity.
        goods.setOrderNumber(1);
        // Times are applied only as a pair; if either one is null, both are left as the goods
        // already had them.
        if (null != effectiveDataTime && null != expireDateTime) {
            goods.setEffectiveTime(effectiveDataTime);
            goods.setExpiredTime(expireDateTime);
        }
        goods.setTransferUnused(strategy.getTransferUnused());
        return new ResponseResult(true);
    }

    /**
     * Looks up the authorization without an order code or category filter.
     */
    @Override
    public AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String appId) {
        return queryAuthorizationByTenantAndApp(tenantId, appId, null, null);
    }

    @Override
    public AuthorizationVO queryAuthorizationByTenantAndApp(String tenantId, String appId, String orderCode, String categoryId) {
        // Tenant, app, order code and category are all placed into the path and query string of a
        // single GET.
        String uri = String.format("%s/api/cac/v4/authorizations/tenants/%s/goods/%s?orderCode=%s&goodsCategory=%s", envProperties.getCacUri(), tenantId, appId, orderCode, categoryId);
        try {
            return restTemplate.exchange(uri, HttpMethod.GET, HttpUtil.getHttpEntity(null), AuthorizationVO.class).getBody();
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError(String.format("获取租户%s应用%s授权异常", tenantId, appId), uri, null, e), e);
            return null;
        }
    }

    //加购用户数量
    private ResponseResult addUserCountAuth(OrderVO order) {
        Map<String, Object> cacAuth = new HashMap<>();
        cacAuth.put("paymentType", "1");
        cacAuth.put("tenantId", order.getTenantId());
        cacAuth.put("productCode", order.getGoodsCode());
        // Checked before the sum, because adding two Integer values unboxes them and would throw
        // on null.
        if (null == order.getUserNumber() || null == order.getOriginUserNumber()) {
            return new ResponseResult(false, "userNumber或者originUserNumber不能为null!");
        }
        // The new total is the added count plus the existing count; for example, 5 added to 10
        // sends 15.
        cacAuth.put("totalUsage", order.getUserNumber() + order.getOriginUserNumber());
        cacAuth.put("memo", String.format("订单[%s]授权加购", order.getOrderCode()));
        cacAuth.put("bufferPeriod", false);

        String uri = envProperties.getCacUri() + ADD_USER_COUNT;
        return authorization(uri, cacAuth);
    }

    /**
     * Returns the AuthCategory ordinal for the pre-order source, with manual authorization as the
     * default for unknown or null sources.
     */
    private int decideCategory(PreOrderVO preOrderVO) {
        String orderSource = preOrderVO.getOrderSource();

        if (PreOrderSourceEnum.PlatformAuto.name().equals(orderSource)) {
            return AuthCategory.PlatformAuto.ordinal();
        } else if (PreOrderSourceEnum.Accessory.name().equals(orderSource)) {
            return AuthCategory.Accessory.ordinal();
        } else {
            return AuthCategory.BossManualAuthorization.ordinal();
        }
    }

    /**
     * 出货授权类型为借用时，调授权的到期时间处理
     * @param dto .
     * @param goods .
     */
    private void processBorrow(PreOrderVO dto, Goods goods) {
        // 非借用，不处理
        if (!ShipmentScenarioEnum.BORROWING.getValue().equals(dto.getShipmentScenario())) {
            return;
        }

        // For borrowing shipments, expiry times are raised to the later of the discounted and the
        // original dates; other scenarios return earlier without changes.
        PreOrderDetailVO detail = dto.getFirstOrderDetail();
        // Runs only when an original expiry exists. The discounted expiry must then be non-null;
        // for example, day 30 against an original day 60 authorizes until day 60.
        if (!ObjectUtils.isEmpty(detail.getOldExpiredDateTime())) {
            // 主商品取“优惠后商品过期时间”与“优惠前商品过期时间”的最大值进行授权
            LocalDateTime expireTime = detail.getExpiredDateTime().isAfter(detail.getOldExpiredDateTime())
                    ? detail.getExpiredDateTime()
                    : detail.getOldExpiredDateTime();
            goods.setExpiredTime(expireTime);
        }

        // 模块的过期时间处理
        Object enabledModules = goods.getSellingStrategy().getEnabledModules();
        if (enabledModules instanceof List) {
            for (Object enabledModule : (List<?>) enabledModules) {
                if (enabledModule instanceof AuthorizationModuleVO) {
                    AuthorizationModuleVO authModule = (AuthorizationModuleVO) enabledModule;
                    if (!ObjectUtils.isEmpty(authModule.getOldExpiredTime())) {
                        // 优惠后的模块过期时间、优惠前的模块过期时间
                        LocalDateTime expireTime = authModule.getExpiredTime().isAfter(authModule.getOldExpiredTime())
                                ? authModule.getExpiredTime()
                                : authModule.getOldExpiredTime();
                        authModule.setExpiredTime(expireTime);
                    }
                }
            }
        }
    }

    /**
     * Action 0 grants the goods named by appId; any other action value builds a bare goods entry
     * that carries only code, source, memo and category. Every exception inside is turned into a
     * failed result with an extracted message.
     */
    @Override
    public ResponseResult purchaseAuth(GoodsAuthDO goodsAuthDO) {
        ResponseResult responseResult = new ResponseResult(true);

        try {
            CacAuth cacAuth = new CacAuth(goodsAuthDO);

            if (0 == goodsAuthDO.getAction()) {
                Goods goods = goodsMapper.findGoodsByCode(goodsAuthDO.getAppId());
                // A missing goods row throws from Assert here and is reported through the outer
                // catch as an authorization failure.
                Assert.notNull(goods, "商品不能为空");
                goods.generateModule();
                goods.setVersion("1.0.0.0");
                goods.setItemId(goodsAuthDO.getAppId());
                goods.setGoodsAliasId(goodsAuthDO.getGoodsAliasId());
                goods.setSourceId(goodsAuthDO.getSourceId());
                goods.setSourceCode(goodsAuthDO.getSourceCode());
                goods.setMemo(goodsAuthDO.getMemo());
                goods.setCategory(goodsAuthDO.getCategory());

                goods.setBundleCode(goodsAuthDO.getBundleCode());
                goods.setBundleName(goodsAuthDO.getBundleName());
                // The strategy result replaces the initial success; a failure is returned after
                // the batch code is set, without posting.
                responseResult = setGoodsStrategy(goods, goodsAuthDO.getStrategyCode(), goodsAuthDO.getUserNumber(),
                        goodsAuthDO.getEffectiveDateTime(), goodsAuthDO.getExpiredDateTime(), goodsAuthDO.getModules());
                //若生效时间和到期时间都设置,则订单默认覆盖授权记录的时间
                if (null == goods.getEffectiveTime() || null == goods.getExpiredTime()) {
                    //是否更新租户授权(1:替换租户授权期间)
                    if (Boolean.TRUE.equals(goodsAuthDO.getUpdateTenantAuth())) {
                        goods.setCategory(1);
                    } else {
                        //不覆盖租户授权(0:租户有授权,不覆盖租户已有数据的授权起始日期)
                        goods.setCategory(0);
                    }
                }
                cacAuth.getAuthorizations().add(goods);

                // For goods that need initialization, the current CAC authorization is fetched
                // before the grant is posted and is attached to the result; it is null if that
                // lookup failed.
                if (goods.getNeedInit()
                        && GoodsCategoryEnum.needInit(goods.getCategoryId())) {
                    AuthorizationVO authInfo = getAuthorizationVoByTenantIdAndGoodCode(goodsAuthDO.getTenantId(), goodsAuthDO.getAppId());
                    // 需要初始化的应用，要将CAC授权信息返回
                    responseResult.setAuthInfo(authInfo);
                }
            } else {
                // 作废
                Goods goods = new Goods();
                goods.setCode(goodsAuthDO.getAppId());
                goods.setSourceId(goodsAuthDO.getSourceId());
                goods.setSourceCode(goodsAuthDO.getSourceCode());
                goods.setMemo(goodsAuthDO.getMemo());
                goods.setCategory(goodsAuthDO.getCategory());
                cacAuth.getAuthorizations().add(goods);
            }

            cacAuth.setBatchCode(goodsAuthDO.getBatchCode());
            if (!responseResult.isSuccess()) {
                return responseResult;
            }

            String uri = envProperties.getCacUri() + AUTHORIZATIONS;

            String json = null;

            try {
                // A serialization failure is only logged, and the request is still built with the
                // resulting json value.
                json = objectMapper.writeValueAsString(cacAuth);
            } catch (JsonProcessingException e) {
                logger.error("object转json失败", e);
            }
            logger.info("开始CAC授权 {}", json);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The user token is taken from the current request context and sent in the configured
            // header.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            HttpEntity<String> request = new HttpEntity<>(json, headers);
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);

            // Success is decided by the HTTP status alone; the reply body is not read.
            if (response.getStatusCode().is2xxSuccessful()) {
                responseResult.setSuccess(true);
                responseResult.setMessage("cac授权成功");
            } else {
                responseResult.setSuccess(false);
                responseResult.setMessage("cac授权失败");
            }

        } catch (Exception e) {
            logger.error("cac授权失败", e);
            responseResult.setSuccess(false);
            // The exception message passes through ErrorMessageExtractor before it is shown.
            responseResult.setMessage("cac授权失败:" + ErrorMessageExtractor.extractMessage(e.getMessage()));
        }

        return responseResult;
    }

    /**
     * Returns whatever CAC replies, deserialized as a ResponseResult; any exception, including
     * HTTP errors, is rethrown as a BusinessException.
     */
    @Override
    public ResponseResult obsoleteTenantAuth(List<PreOrderDetailVO> obsoleteAuthInfo) {
        String uri = envProperties.getCacUri() + AUTHORIZATION_OBSOLETE_APPAUTH;
        try {
            HttpEntity request = HttpUtil.getHttpEntity(obsoleteAuthInfo);
            ResponseResult result = restTemplate.postForObject(uri, request, ResponseResult.class);
            return result;
        } catch (Exception e) {
            throw new BusinessException("作废Saas出货授权失败", e);
        }
    }

    @Override
    public ResponseResult updateInitializeState(String tenantId, String goodsCode, Integer initialize) {
        // Starts as a failure and becomes a success only if the POST does not throw; the reply
        // body is ignored.
        ResponseResult responseResult = new ResponseResult(false, "CAC更新初始化状态失败");
        String uri = envProperties.getCacUri() + AUTHORIZATION_TENANT_GOODS_INITIALIZE_UPDATE;
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tenantId", tenantId);
        requestBody.put("code", goodsCode);
        requestBody.put("initialize", initialize);

        HttpEntity request = HttpUtil.getHttpEntity(requestBody);

        try {
            restTemplate.postForObject(uri, request, StdData.class);
            responseResult.setSuccess(true);
            responseResult.setMessage("CAC更新初始化状态成功");
        } catch (Exception exception) {
            logger.error("更新初始化状态失败", exception);
        }
        return responseResult;
    }

    /**
     * Shared poster for the grant and update flows. Its result starts as failed and becomes a
     * success only on a 2xx status; exceptions are logged together with the request body, and a
     * failed result is returned in place of throwing.
     */
    private ResponseResult authorization(String uri, Object cacAuth) {
        ResponseResult responseResult = new ResponseResult(false, "CAC授权失败");
        HttpEntity request = HttpUtil.getHttpEntity(cacAuth);
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                responseResult.setSuccess(true);
                responseResult.setMessage("授权成功");
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("CAC授权请求失败", uri, request.getBody(), e), e);
        }
        return responseResult;
    }

    /**
     * Builds one grant per eligible order, registers app goods with IAM first, and then posts all
     * grants to CAC in a single request. Change logs for app goods are saved only after CAC
     * accepts the batch.
     */
    @Override
    public StdData batchAuth(List<Long> orderSids, AuthDataVO authDataVO, String userToken) {
        List<Goods> authorizations = new ArrayList<>();
        List<IamApp> iamApps = new ArrayList<>();
        orderSids.forEach(orderSid -> {
            OrderVO order = orderQueryService.getOrderBySid(orderSid);
            Goods goods = goodsMapper.findGoodsBySid(order.getFirstOrderDetail().getGoodsSid());
            // Equipment and device-category goods are skipped entirely; the return only leaves
            // this lambda step.
            if (goods.getEquip() || GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(goods.getCategoryId())) {
                return;
            }

            // Non-app goods are keyed by order code. App goods keep their id and are also
            // collected for the IAM purchase call.
            if (!GoodsCategoryEnum.APP.name().equalsIgnoreCase(goods.getCategoryId())) {
                goods.setId(order.getOrderCode());
            } else {
                iamApps.add(new IamApp(goods.getCode()));
            }
            // Uses the simpler strategy fill, which multiplies the user count by quantity.
            setGoodsStrategy0(order, goods);
            //category 0：BOSS手工授权，1：预授权，2：SaaS出货授权
            goods.setCategory(2);
            goods.setSourceId("AuthorizationCodeOpen");
            goods.setSourceCode(authDataVO.getCode());
            goods.setEffectiveTime(authDataVO.getBeginDate());
            goods.setExpiredTime(authDataVO.getEndDate());
            goods.setBufferPeriod(false);
            authorizations.add(goods);
        });

        // IAM must succeed first; on failure its StdData is returned and nothing is sent to CAC.
        StdData stdData = iamService.purchaseApp(iamApps, userToken);
        if (!stdData.getSuccess()) {
            return stdData;
        }

        List<ChangeLogVO> changeLogVOS = new ArrayList<>();
        // Existing authorizations of the current user's tenant are read before the grant, so the
        // change log compares the old values with the new ones.
        List<AuthorizationResultVO> oldAuthApps = queryAllAuthorization(UserUtils.getAuthoredUser().getTenantId());
        authorizations.forEach(auth -> {
                if (GoodsCategoryEnum.APP.name().equalsIgnoreCase(auth.getCategoryId())) {
                    ChangeLogVO changeLogVO = new ChangeLogVO();
                    changeLogVO.setSource("CAC");
                    changeLogVO.setActionId("update");
                    changeLogVO.setEditUserId(UserUtils.getUserId());
                    changeLogVO.setEditUserName(UserUtils.getUserName());
                    changeLogVO.setEditTime(LocalDateTime.now());
                    changeLogVO.setRemark(String.format("授权码开通[%s]", authDataVO.getCode()));
                    // Only the first existing authorization with a matching code produces change
                    // entries; goods with no match get no changes from this loop.
                    for (AuthorizationResultVO app : oldAuthApps) {
                        if (!auth.getCode().equals(app.getCode())) {
                            continue;
                        }

                        List<Map<String, Object>> changeInfoList = new ArrayList<>();
                        changeLogVO.setPrimaryKey(app.getPurchaseId());
                        Map<String, Object> changeFieldMap = new HashMap<>();
                        // 总使用数量
                        changeFieldMap.put("key", "totalUsage");
                        changeFieldMap.put("displayName", "总使用数量");

                        // Person-month goods: if the old authorization has already expired, the
                        // new total is just this grant's count; otherwise the counts add up, so 10
                        // existing plus 5 gives 15.
                        if (GoodsPaymentEnum.PersonMonth.ordinal() == auth.getPaymentType()) {
                            // 原授权已过期则取本次数量，否则在原数量上累加
                            if (app.getExpiredTime().isBefore(LocalDateTime.now())) {
                                changeFieldMap.put("modifyValue", auth.getTotalCount());
                                changeInfoList.add(changeFieldMap);
                            } else {
                                changeFieldMap.put("modifyValue", app.getTotalUserCount() + auth.getTotalCount());
                                changeInfoList.add(changeFieldMap);
                            }
                            changeFieldMap.put("originValue", app.getTotalUserCount());
                        } else if (GoodsPaymentEnum.Count.ordinal() == auth.getPaymentType() || GoodsPaymentEnum.CountByMonth.ordinal() == auth.getPaymentType()) {
                            changeFieldMap.put("originValue", app.getTotalUsage());
                            changeFieldMap.put("modifyValue", app.getTotalUsage() + auth.getOrderNumber() * auth.getTotalUsage());
                            changeInfoList.add(changeFieldMap);
                        }

                        // An expiry entry is logged only when the new expiry is later than the
                        // existing one.
                        if (auth.getExpiredTime().isAfter(app.getExpiredTime())) {
                            changeFieldMap = new HashMap<>();
                            // 到期时间
                            changeFieldMap.put("key", "expiredTime");
                            changeFieldMap.put("displayName", "到期时间");
                            changeFieldMap.put("originValue", app.getExpiredTime());
                            changeFieldMap.put("modifyValue", auth.getExpiredTime());
                            changeInfoList.add(changeFieldMap);
                        }

                        changeLogVO.setChangeInfoList(changeInfoList);
                        break;
                    }
                    // Only change logs with at least one field change are kept.
                    if (!changeLogVO.getChangeInfoList().isEmpty()) {
                        changeLogVOS.add(changeLogVO);
                    }
                }
            }
        );
        logger.info("批量授权开通:{}", JsonUtils.objToJson(authorizations));
        String uri = envProperties.getCacUri() + AUTHORIZATIONS_V4;
        HttpEntity request = HttpUtil.getHttpEntity(authorizations, userToken);
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                // Change logs are saved only on a 2xx reply, so a failed grant leaves no log.
                changeLogVOS.forEach(log -> lmcService.saveAuthChangeLogByDealer(log));
                return StdData.ok().build();
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("CAC批量授权请求失败", uri, request.getBody(), e));
        }
        // Both a non-2xx reply and an exception end here, with a 500 result that names the
        // authorization code.
        return StdData.of(500, String.format("授权码[%s]开通授权失败", authDataVO.getCode()));
    }

    @Override
    public void cancelAuth(String deviceCode, List<CancelAuth> authGoods, String userToken) {
        if (authGoods.isEmpty()) {
            return;
        }
        String uri = envProperties.getCacUri() + AUTHORIZATIONS_V4;
        try {
            // Existing authorizations are read before the DELETE so the original counts can be
            // logged.
            List<AuthorizationResultVO> oldAuthApps = queryAllAuthorization(UserUtils.getAuthoredUser().getTenantId());
            List<ChangeLogVO> changeLogVOS = new ArrayList<>();
            authGoods.forEach(auth -> {
                if (GoodsCategoryEnum.APP.name().equalsIgnoreCase(auth.getCategoryId())) {
                    ChangeLogVO changeLogVO = new ChangeLogVO();
                    changeLogVO.setSource("CAC");
                    changeLogVO.setActionId("update");
                    changeLogVO.setEditUserId(UserUtils.getUserId());
                    changeLogVO.setEditUserName(UserUtils.getUserName());
                    changeLogVO.setEditTime(LocalDateTime.now());
                    changeLogVO.setRemark(String.format("设备授权码注销[%s]", deviceCode));
                    for (AuthorizationResultVO app : oldAuthApps) {
                        if (!auth.getGoodsCode().equals(app.getCode())) {
                            continue;
                        }
                        List<Map<String, Object>> changeInfoList = new ArrayList<>();
                        changeLogVO.setPrimaryKey(app.getPurchaseId());
                        Map<String, Object> changeFieldMap = new HashMap<>();
                        changeFieldMap.put("key", "totalUsage");
                        changeFieldMap.put("displayName", "总使用数量");
                        changeFieldMap.put("originValue", app.getTotalUserCount());
                        // The logged value is the old user count minus the cancelled count; for
                        // example, 15 minus 5 gives 10.
                        changeFieldMap.put("modifyValue", app.getTotalUserCount() - auth.getTotalCount());
                        changeInfoList.add(changeFieldMap);
                        changeLogVO.setChangeInfoList(changeInfoList);
                        break;
                    }
                    if (!changeLogVO.getChangeInfoList().isEmpty()) {
                        changeLogVOS.add(changeLogVO);
                    }
                }
            });

            HttpEntity request = HttpUtil.getHttpEntity(authGoods, userToken);
            restTemplate.exchange(uri, HttpMethod.DELETE, request, StdData.class);
            // Change logs are saved only after the DELETE returns without throwing; failures while
            // saving them also go to the generic catch below.
            changeLogVOS.forEach(log -> lmcService.saveAuthChangeLogByDealer(log));
        } catch (HttpStatusCodeException e) {
            throw new ThirdCallException(CommonErrorCode.BUSINESS, uri, e);
        } catch (Exception e) {
            throw new BusinessException(CommonErrorCode.BUSINESS, e.getMessage());
        }
    }

    /**
     * Simpler strategy fill used by batchAuth and calculateExpiredDateTime. The total count is the
     * user count times quantity (5 users times 3 gives 15), and there is no module override,
     * installment scaling or effective time.
     */
    private void setGoodsStrategy0(OrderVO order, Goods goods) {
        GoodsStrategy strategy = goodsMapper.findStrategyBySid(order.getFirstOrderDetail().getStrategySid());
        goods.setSellingStrategy(strategy.showJson());
        goods.setOrderNumber(order.getFirstOrderDetail().getQuantity());
        goods.setTotalUsage(strategy.getUseCount());
        goods.setTotalCount(strategy.getUsersNumber() * goods.getOrderNumber());
    }

    /**
     * Lists the current user's app authorizations. An empty CAC URI or any failure yields an empty
     * list.
     */
    @Override
    public List<AuthorizationResultVO> queryAuthorization() {
        try {
            List<AuthorizationResultVO> authorizationResultVOList = new ArrayList<>();
            if (StrUtils.isNotEmpty(envProperties.getCacUri())) {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
                HttpEntity<HttpHeaders> request = new HttpEntity<>(headers);

                String url = envProperties.getCacUri() + AUTHORIZATION_CATEGORY_APP_AUTHS;
                ResponseEntity<Map> responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, Map.class);
                Map entityBody = responseEntity.getBody();
                if (entityBody != null) {
                    // The untyped "list" field is written back to JSON and read again as typed
                    // AuthorizationResultVO objects.
                    String object = objectMapper.writeValueAsString(entityBody.get("list"));
                    List<AuthorizationResultVO> authorizationResultVOS = objectMapper.readValue(object, new TypeReference<List<AuthorizationResultVO>>() {
                    });
                    authorizationResultVOList.addAll(authorizationResultVOS);
                }
            } else {
                logger.info("cac连接地址为空！");
            }
            return authorizationResultVOList;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<AuthorizationResultVO> queryAllAuthorization(String tenantId) {
        // Checked outside the try, so a blank tenant id throws to the caller instead of returning
        // an empty list.
        Assert.hasText(tenantId, "tenantId is null");
        try {
            List<AuthorizationResultVO> authorizationResultVOList = new ArrayList<>();
            if (StrUtils.isNotEmpty(envProperties.getCacUri())) {
                String url = envProperties.getCacUri() + AUTHORIZATIONS_V4 + "/tenants/" + tenantId;
                // Uses the request's user token when it has text; otherwise it asks IAM for a
                // token for the tenant.
                AuthorizationResultVO[] authorizationResultVOS = restTemplate.exchange(url, HttpMethod.GET, HttpUtil.getHttpEntity(null, StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : iamService.getUserToken(tenantId)), AuthorizationResultVO[].class).getBody();
                if ((authorizationResultVOS != null) && (authorizationResultVOS.length > 0)) {
                    // Arrays.asList gives a fixed-size list; callers only iterate over it.
                    authorizationResultVOList = Arrays.asList(authorizationResultVOS);
                }
            } else {
                logger.info("cac连接地址为空！");
            }
            return authorizationResultVOList;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<AuthorizationResultVO> queryAllAuthorization(List<String> tenantIds, List<String> appIds) {
        try {
            List<AuthorizationResultVO> authorizationResultVOList = new ArrayList<>();
            if (!tenantIds.isEmpty()) {
                if (StrUtils.isNotEmpty(envProperties.getCacUri())) {
                    Map<String, Object> requestBody = new HashMap<>();
                    requestBody.put("tenantIds", tenantIds);
                    requestBody.put("appIds", appIds);
                    requestBody.put("showDetail", true);
                    HttpEntity request = HttpUtil.getHttpEntity(requestBody);
                    String url = envProperties.getCacUri() + AUTHORIZATION_TENANT_APP_WILLEXPIRED;
                    StdData result = retryRestTemplate.postForObject(url, request, StdData.class);
                    if (result != null && result.getData() != null) {
                        // The untyped data is written back to JSON and read again as an array of
                        // AuthorizationResultVO.
                        authorizationResultVOList = Arrays.asList(JsonUtils.readValue(JsonUtils.writeValue(result.getData()), AuthorizationResultVO[].class));
                    }
                } else {
                    logger.info("cac连接地址为空！");
                }
            }
            return authorizationResultVOList;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public ResponseResult updateGoodsAndModuleExpiredDateTime(ProductTypeVO productType) {
        ResponseResult responseResult = new ResponseResult(false, "停用应用过期时间失败");
        HttpEntity request = HttpUtil.getHttpEntity(productType);
        String url = envProperties.getCacUri() + AUTHORIZATIONS_EXPIRE;
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                responseResult.setSuccess(true);
                responseResult.setMessage("停用应用过期时间成功");
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("CAC更新应用和模组的过期时间为当前时间失败", url, request.getBody(), e));
        }
        return responseResult;
    }

    @Override
    public Object calculateExpiredDateTime(Long orderSid) {
        try {
            if (!StrUtils.isNotEmpty(envProperties.getCacUri())) {
                logger.info("cac连接地址为空！");
                return null;
            }
            String uri = String.format("%s%s", envProperties.getCacUri(), AUTHORIZATIONS_V4_CALCULATE);

            OrderVO order = orderQueryService.getOrderBySid(orderSid);
            Goods goods = goodsMapper.findGoodsBySid(order.getFirstOrderDetail().getGoodsSid());
            if (goods.getEquip() || GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(goods.getCategoryId())) {
                return null;
            }
            if (!GoodsCategoryEnum.APP.name().equalsIgnoreCase(goods.getCategoryId())) {
                goods.setId(order.getOrderCode());
            }
            setGoodsStrategy0(order, goods);
            // The token comes from IAM for the order's tenant, not from the current user.
            HttpEntity request = HttpUtil.getHttpEntity(goods, iamService.getUserToken(order.getTenantId()));

            StdData result = retryRestTemplate.postForObject(uri, request, StdData.class);
            if (null == result || 200 != result.getCode() || null == result.getData()) {
                return null;
            }
            // The data is expected to deserialize as a map; any other shape fails the cast and is
            // caught, giving null.
            HashMap resultMap = (HashMap) result.getData();
            if (null == resultMap || !resultMap.containsKey("expiredDateTime")) {
                return null;
            }
            return resultMap.get("expiredDateTime");
        } catch (Exception ex) {
            logger.error("CAC计算过期时间出错", ex);
            return null;
        }
    }

    @Override
    public ResponseResult updateExpiredDateTime(ProductTypeVO productType) {
        ResponseResult responseResult = new ResponseResult(false, "停用服务或者课程的过期时间失败");
        HttpEntity request = HttpUtil.getHttpEntity(productType);
        String url = envProperties.getCacUri() + AUTHORIZATIONS_GOODS_EXPIRE;
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                responseResult.setSuccess(true);
                responseResult.setMessage("停用服务或者课程的过期时间成功");
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("CAC更新服务课程过期时间为当前时间失败", url, request.getBody(), e), e);
        }
        return responseResult;
    }

    @Override
    public void syncRecord(PreOrderVO preOrderVO) {
        HttpEntity request = HttpUtil.getHttpEntity(preOrderVO);
        String url = envProperties.getCacUri() + SYNC_RECORD;
        try {
            restTemplate.postForEntity(url, request, String.class);
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("CAC 同步record失败", url, request.getBody(), e));
        }
    }

    @Override
    public List<PreOrderReportVO> queryCacRecordCode(PreOrderRelateCodeVO preOrderVO) {
        HttpEntity request = HttpUtil.getHttpEntity(preOrderVO);
        String url = envProperties.getCacUri() + "/api/cac/v4/record/relate/code";

        ResponseEntity<StdData<List<PreOrderReportVO>>> responseEntity = restTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<List<PreOrderReportVO>>>() {
        });
        return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(new ArrayList<>());
    }

    /**
     * 根据订单编号查询购买数量日志明细信息
     *
     * @param orderCode .
     * @return .
     */
    @Override
    public PurchaseCountLogResponse queryPurchaseDetailByOrderCode(String orderCode) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        HttpEntity httpEntity = new HttpEntity(headers);
        // The order code is formatted straight into the query string of the GET.
        String url = String.format("%s/api/cac/v4/record/purchase/detail/log?orderCode=%s", envProperties.getCacUri(), orderCode);
        try {
            ResponseEntity<StdData<PurchaseCountLogResponse>> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, new ParameterizedTypeReference<StdData<PurchaseCountLogResponse>>() {
            });
            // A null body or null data gives null; any exception is logged and also gives null.
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(null);
        } catch (Exception exception) {
            logger.error("查询来源订单明细数据", exception);
            return null;
        }
    }
}
