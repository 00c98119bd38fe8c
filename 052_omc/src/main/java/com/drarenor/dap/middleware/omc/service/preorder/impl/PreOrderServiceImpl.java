/*
 * Manages pre-orders, each a header row plus detail rows, from creation and opening through
 * scheduled opening, copying to sub-tenants, cancellation and obsoleting. save, update and
 * saveAllWithCheck each fill defaults on the DTO, persist the header and details, reload the
 * pre-order with findPreOrderAndDtlBySid and pass it to preOrderAuthorization.
 * preOrderAuthorization opens a pre-order through the remote auth service only once its first
 * detail's effective time has been reached. Order codes come from generatePreOrderCode, which
 * draws a counter from redisService and seeds it from the database when the counter restarts.
 * manualAuthorization is the scheduled sweep; it passes its run time through PreOrderContext,
 * which is cleared after every order.
 */
package com.drarenor.dap.middleware.omc.service.preorder.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.OmcConstant;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsPaymentEnum;
import com.drarenor.dap.middleware.omc.constant.enums.ShippingTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderInitializeStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderDetailAuthorizationEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.PreOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.PreOrderDetailCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.CopySubtenantPreOrderVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.PreOrderTenantAppVO;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.CustomerShippingVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.MultipleItem;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDetailDTO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.omc.mapper.CodeMapper;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.repository.PreOrderDetailRepository;
import com.drarenor.dap.middleware.omc.repository.PreOrderRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderDeviceService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderAutoService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderDetailService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.cache.RedisService;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;
import com.drarenor.dap.middleware.omc.support.remote.BossiamService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.LmcService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.remote.MiswsService;
import com.drarenor.dap.middleware.omc.support.schedule.PreOrderContext;
import com.drarenor.dap.middleware.omc.support.schedule.PreOrderParameters;
import com.drarenor.dap.middleware.omc.support.validate.ParameterCheckService;
import com.drarenor.dap.middleware.omc.util.BatchCodeUtil;
import com.drarenor.dap.middleware.omc.util.CodeUtil;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean. Calls between its own methods through this, such as checkAndSave into save, do not
 * go through the transactional proxy, so the callee runs inside the caller's transaction.
 */
@Service
public class PreOrderServiceImpl implements PreOrderService {

    protected final static List<Integer> SEND_MAIL_DAY_LIST = Arrays.asList(1, 2, 3, 7, 30);

    private static final Logger logger = LoggerFactory.getLogger(PreOrderServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private PreOrderRepository preOrderRepository;

    @Autowired
    private PreOrderDetailRepository preOrderDetailRepository;

    @Autowired
    private PreOrderCrudService preOrderCrudService;

    @Autowired
    private PreOrderDetailCrudService preOrderDetailCrudService;

    /**
     * Holds the counters from which generateCode builds order numbers; codeMapper is only
     * consulted when a counter has just returned 1.
     */
    @Autowired
    private RedisService redisService;

    @Autowired
    private CodeMapper codeMapper;

    @Autowired
    private PreOrderMapper preOrderMapper;

    @Autowired
    private AuthService authService;

    @Autowired
    private IamService iamService;

    @Autowired
    private OrderDeviceService orderDeviceService;

    @Autowired
    private PreOrderDetailService preOrderDetailService;

    @Autowired
    private CacService cacService;

    @Autowired
    private MailService mailService;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private OrderRepository orderRepository;

    @Autowired
    private MiswsService miswsService;

    @Autowired
    private BossiamService bossiamService;

    @Autowired
    private PreOrderDetailMapper preOrderDetailMapper;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private ParameterCheckService parameterCheckService;

    @Autowired
    private LmcService lmcService;

    /**
     * savePreOrderForTest calls autoPreOrder on the saved pre-order, and the scheduled sweep calls
     * autoPreOrderProcess once an order falls inside its time window.
     */
    @Autowired
    private PreOrderAutoService preOrderAutoService;

    /**
     * Creates one pre-order with its details and tries to open it at once. The DTO is changed in
     * place: order code, source bill code, remark, source, shipment scenario and purchase count
     * sid may all be set here. Opening failures reported in the ResponseResult are only logged, so
     * the caller gets the stored pre-order either way and must read the detail authorization
     * status to learn whether it opened.
     */
    @Transactional
    @Override
    public PreOrderVO save(PreOrderDTO dto) {
        // The code is generated before the app-change branch because a missing source bill code is
        // filled with it and the error message quotes it; any code already on the DTO is
        // overwritten.
        dto.setOrderCode(generatePreOrderCode(dto.getOrderType(), dto.getOrderSource()));
        if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(dto.getOrderType())) {
            if(StrUtils.isEmpty(dto.getSourceBillCode())) {
                dto.setSourceBillCode(dto.getOrderCode());
            }
            // Only the first detail is checked against the existing authorization; an empty
            // details list fails here with IndexOutOfBoundsException.
            PreOrderDetailDTO firstDetail = dto.getDetails().get(0);
            // An app change needs an authorization that already exists for this tenant, goods
            // code, source bill code and category. When none is found, the request is rejected as
            // the wrong order type.
            AuthorizationVO auth = cacService.queryAuthorizationByTenantAndApp(dto.getTenantId(), firstDetail.getGoodsCode(), dto.getSourceBillCode(),firstDetail.getCategoryId());
            if (null == auth) {
                throw new BusinessException(I18nError.OMC_PRE_ORDER_ORDER_TYPE_ERROR, dto.getTenantId(), firstDetail.getGoodsCode(), dto.getOrderCode());
            }
            // 资源类商品变更：校验授权有效期与剩余点数
            if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(firstDetail.getCategoryId())) {
                if (null == auth.getCurrentExpiredTime()) {
                    throw new BusinessException("来源单号对应的授权明细子表的数据不存在，不支持变更");
                }
                if(LocalDateTime.now().isAfter(auth.getCurrentExpiredTime())) {
                    throw new BusinessException("当前来源单号对应授权已过期不允许变更");
                }
                // Rejects a cut in points larger than what is left unused. Example: current total
                // 100, new bound 60, remaining 30: the cut of 40 exceeds 30, so it throws; with 50
                // remaining it passes. Raising the bound, say to 120, skips the check because the
                // first condition is false.
                if(auth.getCurrentTotalUsage() > firstDetail.getTotalUsageBound() && auth.getRemainingUsage() < (auth.getCurrentTotalUsage() - firstDetail.getTotalUsageBound())){
                    throw new BusinessException("扣除点数超过剩余点数，请重新调整");
                }
                // The new expiry on the first detail must lie after the current moment.
                if (LocalDateTime.now().isAfter(firstDetail.getExpiredDateTime())) {
                    throw new BusinessException("授权日期不能设置过期");
                }
                // Copied onto the reloaded VO before authorization, further down in this method.
                dto.setPurchaseCountSid(auth.getPurchaseCountSid());
            }
        }

        // 开单类型是“人工授权”且来源是“鼎捷云”时，设置订单备注
        if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(dto.getOrderType()) && PreOrderSourceEnum.DrarenorCloud.name().equals(dto.getOrderSource())) {
            // This runs before the source default below, so the remark is only set when the caller
            // sent the DrarenorCloud source explicitly.
            dto.setRemark(I18nCode.PRE_ORDER_REMARK.getMessage());
        }
        // 开单来源：如果没传，设置默认值
        if (null == dto.getOrderSource()) {
            // Other order types never reach this point, because generatePreOrderCode has already
            // thrown for them.
            if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(dto.getOrderType())) {
                dto.setOrderSource(PreOrderSourceEnum.BossManualAuthorization.name());
            } else if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(dto.getOrderType())) {
                dto.setOrderSource(PreOrderSourceEnum.BossAppChanges.name());
            }
        }
        // SaaS出货授权与自动出货时，按出货类型填充出货场景
        fillShipmentScenario(dto);

        // 保存预售单及明细
        long preOrderSid = createPreOrderWithDtl(dto);

        // 执行开通
        PreOrderVO preOrderVO = this.findPreOrderAndDtlBySid(preOrderSid);
        // The user id, batch code and purchase count sid are taken from the DTO and attached to
        // the reloaded VO so that the authorization call can use them.
        preOrderVO.setUserId(dto.getUserId());
        // A caller-supplied batch code wins. orElse still evaluates generateBatchCode when one is
        // present, and that generated value is then dropped.
        preOrderVO.setBatchCode(Optional.ofNullable(dto.getBatchCode()).orElse(BatchCodeUtil.generateBatchCode(BatchCodeUtil.SINGLE_PRE)));
        preOrderVO.setPurchaseCountSid(dto.getPurchaseCountSid());
        // The current time is the opening point unless PreOrderContext carries an execution time,
        // which preOrderAuthorization prefers.
        ResponseResult result = preOrderAuthorization(preOrderVO, LocalDateTime.now());
        if (!result.isSuccess()) {
            logger.error("人工授权[{}]开通失败，{}", PreOrderTypeEnum.getName(preOrderVO.getOrderType()), result.getMessage());
        }
        // Reloads a second time so the returned VO reflects any status written during opening, not
        // the VO that was passed to the call.
        return this.findPreOrderAndDtlBySid(preOrderSid);
    }

    /**
     * Derives shipmentScenario from shippingType, but only for the SaaS shipment authorization and
     * auto shipment sources. Other sources, and shipping types other than the three handled here,
     * leave any scenario on the DTO untouched.
     */
    private void fillShipmentScenario(PreOrderDTO dto) {
        if (PreOrderSourceEnum.SaaSShipmentAuthorization.name().equals(dto.getOrderSource()) || PreOrderSourceEnum.AutoShipment.name().equals(dto.getOrderSource())) {
            Integer shippingType = dto.getShippingType();
            if (ShippingTypeEnum.OTHER.getValue().equals(shippingType)) {
                dto.setShipmentScenario(ShipmentScenarioEnum.OTHER.getValue());
            } else if (ShippingTypeEnum.BORROWING.getValue().equals(shippingType)) {
                dto.setShipmentScenario(ShipmentScenarioEnum.BORROWING.getValue());
            } else if (ShippingTypeEnum.SHIPMENT.getValue().equals(shippingType)) {
                // For a real shipment the scenario depends on history. If any pre-order returned
                // for this tenant and the first detail's goods code already has the purchase
                // scenario, this one becomes an extension; otherwise it is the purchase. A
                // tenant's first shipment therefore gets PURCHASE and its next one EXTENSION.
                PreOrderDTO preOrderDTO = new PreOrderDTO();
                preOrderDTO.setTenantId(dto.getTenantId());
                preOrderDTO.setGoodsCode(dto.getDetails().get(0).getGoodsCode());
                List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(preOrderDTO);
                if (preOrders.stream().anyMatch(a -> ShipmentScenarioEnum.PURCHASE.getValue().equals(a.getShipmentScenario()))) {
                    dto.setShipmentScenario(ShipmentScenarioEnum.EXTENSION.getValue());
                } else {
                    dto.setShipmentScenario(ShipmentScenarioEnum.PURCHASE.getValue());
                }
            }
        }
    }

    /**
     * Partial update of five header fields. Each field is overwritten only when the DTO value is
     * non-null, so a field cannot be cleared through here. An unknown sid does nothing and reports
     * nothing, and details are left as they are.
     */
    @Override
    public void editPreOrder(PreOrderDTO dto) {
        PreOrder preOrder = preOrderCrudService.findBySid(dto.getSid());
        if (preOrder != null) {
            Optional.ofNullable(dto.getShipmentScenario()).ifPresent(preOrder::setShipmentScenario);
            Optional.ofNullable(dto.getRemark()).ifPresent(preOrder::setRemark);
            Optional.ofNullable(dto.getExtensionFlag()).ifPresent(preOrder::setExtensionFlag);
            Optional.ofNullable(dto.getRelateOrderCode()).ifPresent(preOrder::setRelateOrderCode);
            Optional.ofNullable(dto.getSourceBillCode()).ifPresent(preOrder::setSourceBillCode);
            preOrderCrudService.update(preOrder);
        }
    }

    /**
     * Validates the DTO with the create flag true, whereas checkAndupdate passes false, then saves
     * it.
     */
    @Transactional
    @Override
    public PreOrderVO checkAndSave(PreOrderDTO dto) {
        parameterCheckService.checkPreOrder(dto, true);
        return this.save(dto);
    }

    /**
     * Rewrites an existing pre-order and opens it again. Code, type and source always come from
     * the stored header, whatever the DTO holds. All details are deleted and recreated from the
     * DTO, so details left out of the request disappear. Throws ERROR_10009 when the sid does not
     * exist.
     */
    @Transactional
    @Override
    public Long update(PreOrderDTO dto) {

        Long preOrderSid = dto.getSid();
        PreOrder oldPreOrder = preOrderRepository.findById(preOrderSid)
                .orElseThrow(() -> new BusinessException(I18nError.ERROR_10009, preOrderSid));

        // 开单单号，开单类型，开单来源禁止修改，重新赋值
        dto.setOrderCode(oldPreOrder.getOrderCode());
        dto.setOrderType(oldPreOrder.getOrderType());
        dto.setOrderSource(oldPreOrder.getOrderSource());

        // SaaS出货授权的来源单号、出货类型、公司别沿用原单
        if (PreOrderSourceEnum.SaaSShipmentAuthorization.name().equals(oldPreOrder.getOrderSource())) {
            // For the SaaS shipment authorization source these three fields cannot be changed by
            // the request; the stored values are copied over the DTO before the merge.
            dto.setSourceBillCode(oldPreOrder.getSourceBillCode());
            dto.setShippingType(oldPreOrder.getShippingType());
            dto.setCompanyId(oldPreOrder.getCompanyId());
        }

        // As in save, an app change without a source bill code points at its own order code.
        if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(dto.getOrderType())) {
            if(StrUtils.isEmpty(dto.getSourceBillCode())) {
                dto.setSourceBillCode(dto.getOrderCode());
            }
        }

        // 更新预售单主表
        BeanUtils.mergeDifferentTypeObject(dto, oldPreOrder);
        preOrderCrudService.update(oldPreOrder);

        // 删除预售单明细，更新预售单明细
        preOrderDetailRepository.deleteByOrderSid(preOrderSid);
        // Each recreated detail is attached to the existing header sid and defaults to not opened.
        // Unlike createPreOrderWithDtl, this path does not trim effective times or default the
        // initialize status.
        dto.getDetails().forEach(preOrderDetailDTO -> {
            preOrderDetailDTO.setOrderSid(preOrderSid);
            preOrderDetailDTO.setAuthorization(
                Optional.ofNullable(preOrderDetailDTO.getAuthorization())
                    .orElse(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue()));
            preOrderDetailCrudService.create(preOrderDetailDTO.doForward());
        });

        PreOrderVO preOrderVO = this.findPreOrderAndDtlBySid(preOrderSid);
        // Each update opens under a freshly generated single-pre-order batch code, and no user id
        // is attached.
        preOrderVO.setBatchCode(BatchCodeUtil.generateBatchCode(BatchCodeUtil.SINGLE_PRE));
        ResponseResult result = preOrderAuthorization(preOrderVO, LocalDateTime.now());
        if (!result.isSuccess()) {
            logger.error("开通[{}]失败，{}", PreOrderTypeEnum.getName(preOrderVO.getOrderType()), result.getMessage());
        } else {
            // The record is synced to the remote authorization service only after the opening
            // reports success.
            cacService.syncRecord(preOrderVO);
        }

        return preOrderSid;
    }

    @Transactional
    @Override
    public Long checkAndupdate(PreOrderDTO dto) {
        parameterCheckService.checkPreOrder(dto, false);
        return this.update(dto);
    }

    /**
     * Loads the header by primary key and throws ERROR_10009 with the sid when it is missing. It
     * copies the header into a VO with doBackward and attaches the details from
     * preOrderDetailService. Every write path in this class reloads through this method before
     * opening.
     */
    @Override
    public PreOrderVO findPreOrderAndDtlBySid(Long sid) {

        PreOrder preOrder = preOrderRepository.findById(sid)
                .orElseThrow(() -> new BusinessException(I18nError.ERROR_10009, sid));

        PreOrderVO preOrderVO = new PreOrderVO();
        preOrderVO.doBackward(preOrder);
        preOrderVO.setDetails(preOrderDetailService.getPreOrderDetails(sid));
        return preOrderVO;
    }

    /**
     * Same as the sid lookup, but by order code. findByOrderCode returns a nullable entity, so it
     * is wrapped in Optional to raise the same not-found error.
     */
    @Override
    public PreOrderVO findPreOrderAndDtlByOrderCode(String orderCode) {

        PreOrder preOrder = Optional.ofNullable(preOrderRepository.findByOrderCode(orderCode))
                .orElseThrow(() -> new BusinessException(I18nError.ERROR_10009, orderCode));

        PreOrderVO preOrderVO = new PreOrderVO();
        preOrderVO.doBackward(preOrder);
        preOrderVO.setDetails(preOrderDetailService.getPreOrderDetails(preOrder.getSid()));
        return preOrderVO;
    }

    /**
     * Inserts the header first because the details need its generated sid, then inserts each
     * detail. The DTO details are modified in place, so callers see the order sid, trimmed times
     * and defaults afterwards. An empty details list produces a header with no details.
     */
    private long createPreOrderWithDtl(PreOrderDTO dto) {

        // 保存预售单主表
        long preOrderSid = preOrderCrudService.create(dto.doForward());

        // 保存预售单明细
        List<PreOrderDetailDTO> details = dto.getDetails();
        details.forEach(preOrderDetailDTO -> {
            preOrderDetailDTO.setOrderSid(preOrderSid);
            // Drops fractional seconds, e.g. 09:30:15.482 becomes 09:30:15; a null effective time
            // stays null.
            Optional.ofNullable(preOrderDetailDTO.getEffectiveDateTime())
                    .ifPresent(x -> preOrderDetailDTO.setEffectiveDateTime(x.withNano(0)));
            preOrderDetailDTO.setAuthorization(
                    Optional.ofNullable(preOrderDetailDTO.getAuthorization())
                            .orElse(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue()));
            // An app change defaults initialize to SUCCESS, other types to UNINITIALIZED; an
            // initialize value already on the detail is kept in both cases.
            if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(dto.getOrderType())) {
                preOrderDetailDTO.setInitialize(Optional.ofNullable(preOrderDetailDTO.getInitialize()).orElse(OrderInitializeStatusEnum.SUCCESS.getValue()));
            } else {
                preOrderDetailDTO.setInitialize(Optional.ofNullable(preOrderDetailDTO.getInitialize()).orElse(OrderInitializeStatusEnum.UNINITIALIZED.getValue()));
            }
            preOrderDetailCrudService.create(preOrderDetailDTO.doForward());
        });

        return preOrderSid;
    }

    /**
     * Decides whether a pre-order opens now and by which path. It acts only for
     * manual-authorization and app-change types, and only when the start time is at or after the
     * first detail's effective time. In every other case it returns the initial success result
     * without doing anything, so a success result does not by itself mean the order was opened.
     */
    private ResponseResult preOrderAuthorization(PreOrderVO preOrderVO, LocalDateTime effectiveDateStart) {

        // A run time stored in PreOrderContext overrides the argument, so the scheduled sweep can
        // open orders against its own window rather than the caller's clock.
        effectiveDateStart = Optional.ofNullable(PreOrderContext.get())
                .map(PreOrderParameters::getExeTime)
                .orElse(effectiveDateStart);

        ResponseResult responseResult = new ResponseResult(true);
        PreOrderDetailVO orderDetailVO = preOrderVO.getFirstOrderDetail();

        // The start must not be before the effective time. Example: start 10:10 with effective
        // 10:05 opens; effective 10:20 waits for a later run.
        if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(preOrderVO.getOrderType())
                && !effectiveDateStart.isBefore(orderDetailVO.getEffectiveDateTime())) {
            // Within manual authorization only app-type and device goods open; any other category
            // falls through with the initial success result.
            if (GoodsCategoryEnum.isApp(orderDetailVO.getCategoryId())) {
                responseResult = authorization(preOrderVO);
            } else if (GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(orderDetailVO.getCategoryId())) {
                // Device goods first get serial rows generated and then go through authorization.
                // The authorization result is not read; the returned result always reports success
                // with the generated count.
                Integer count = orderDeviceService.createOrderEquip(preOrderVO);
                logger.info("生成设备序号成功，数量[{}]", count);
                authorization(preOrderVO);
                responseResult = new ResponseResult(true, String.format("生成设备序号成功，数量[%s]", count));
            }
            // For the DrarenorCloud source, once opening succeeds, the order named by the source
            // bill code is flagged as authorized. A missing order is only logged.
            if(responseResult.isSuccess() && PreOrderSourceEnum.DrarenorCloud.name().equals(preOrderVO.getOrderSource())){
                Order order = orderCrudService.findByOrderCode(preOrderVO.getSourceBillCode());
                logger.info("人工授权,鼎捷云订单编号：{}, 订单：{}",preOrderVO.getSourceBillCode(), order);
                if(null != order) {
                    order.setAuthorization(true);
                    orderRepository.save(order);
                }
            }
        } else if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(preOrderVO.getOrderType())
                && !effectiveDateStart.isBefore(orderDetailVO.getEffectiveDateTime())) {
            // App changes go straight to authorization whatever the category.
            responseResult = authorization(preOrderVO);
        }

        return responseResult;
    }

    /**
     * Opens the authorization remotely with a user token fetched for the tenant. Only when that
     * succeeds are the goods initialized with the returned auth info. The initialization result is
     * logged but not returned, so callers learn only whether the authorization step succeeded.
     */
    public ResponseResult authorization(PreOrderVO preOrderVO) {
        String userToken = iamService.getUserToken(preOrderVO.getTenantId());
        ResponseResult authorizationResult = authService.authorization(preOrderVO, userToken);
        logger.info("人工授权[{}]开通授权完成 {}", preOrderVO.getOrderCode(), authorizationResult);
        if (authorizationResult.isSuccess()) {
            ResponseResult initGoodsResult = authService.initGoods(preOrderVO, authorizationResult.getAuthInfo());
            logger.info("人工授权[{}]初始化完成 {}", preOrderVO.getOrderCode(), initGoodsResult);
        }
        return authorizationResult;
    }

    /**
     * Deletes a pre-order and its details, refusing with ERROR_10010 when the first detail is
     * already opened; the opened check looks at that detail only. Header and detail deletes are
     * rolled back together on any exception because of rollbackFor.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deletePreOrderAndDtlBySid(Long sid) {
        PreOrderVO preOrderVO = this.findPreOrderAndDtlBySid(sid);
        // 判断是否已开通
        if (PreOrderDetailAuthorizationEnum.OPENED.getValue().equals(preOrderVO.getFirstOrderDetail().getAuthorization())) {
            throw new BusinessException(I18nError.ERROR_10010, PreOrderTypeEnum.getName(preOrderVO.getOrderType()), preOrderVO.getOrderCode());
        }
        preOrderRepository.deleteById(sid);
        preOrderDetailRepository.deleteByOrderSid(sid);
    }

    /**
     * Paged listing: the mapper applies page number, size and ordering, then details are loaded
     * with one query per returned pre-order.
     */
    @Override
    public PageSerializable<PreOrderVO> getPreOrders(Integer pageNum, Integer pageSize, String orderBy,
                                                     PreOrderDTO preOrderDTO) {
        List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(pageNum, pageSize, orderBy, preOrderDTO);
        return new PageSerializable<>(getPreOrderVOWithDtl(preOrders));
    }

    /**
     * Same as getPreOrders, but through the backend mapper query.
     */
    @Override
    public PageSerializable<PreOrderVO> getPreOrdersBackend(Integer pageNum, Integer pageSize, String orderBy,
                                                            PreOrderDTO preOrderDTO) {
        List<PreOrderVO> preOrders = preOrderMapper.getPreOrdersBackend(pageNum, pageSize, orderBy, preOrderDTO);
        return new PageSerializable<>(getPreOrderVOWithDtl(preOrders));
    }

    @Override
    public List<PreOrderVO> getPreOrderList(PreOrderDTO preOrderDTO) {
        List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(preOrderDTO);
        return getPreOrderVOWithDtl(preOrders);
    }

    /**
     * Unpaged listing through the mapper query that skips the data policy; used by the scheduled
     * sweep and by the duplicate check in checkAllAcpPreOrder.
     */
    @Override
    public List<PreOrderVO> getPreOrderListExcludeDataPolicy(PreOrderDTO preOrderDTO) {
        List<PreOrderVO> preOrders = preOrderMapper.getPreOrdersExcludeDataPolicy(preOrderDTO);
        return getPreOrderVOWithDtl(preOrders);
    }

    /**
     * Scheduled sweep over pre-orders with not-opened status. Each order is handled in its own try
     * block, so a failure is logged with its sid and the loop moves on. For each order the old
     * authorization values are recorded first. Opening is then attempted with a start ten minutes
     * ahead, so orders that become effective within the next ten minutes open in this run.
     */
    @Override
    @Transactional
    public void manualAuthorization() {

        // 查询所有未开通的预售单
        PreOrderDTO dto = new PreOrderDTO();
        dto.setAuthorization(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue());
        List<PreOrderVO> preOrders = this.getPreOrderListExcludeDataPolicy(dto);
        if (!preOrders.isEmpty()) {
            preOrders.forEach(o -> {
                try {
                    updatePreOrder(o);
                    logger.info("开始开通人工授权{}", JsonUtils.objToJson(o));
                    this.preOrderAuthorization(o, LocalDateTime.now().plusMinutes(10L));
                    // The same ten-minute-ahead time is placed in PreOrderContext for
                    // autoPreOrderProcess and whatever it calls. The finally block clears it so
                    // one order's time never carries over into the next order's
                    // preOrderAuthorization.
                    PreOrderContext.set(new PreOrderParameters(LocalDateTime.now().plusMinutes(10L)));
                    // Follow-up processing runs only for orders whose first detail is effective by
                    // now plus ten minutes, the same window used for opening.
                    if (!LocalDateTime.now().plusMinutes(10L).isBefore( o.getFirstOrderDetail().getEffectiveDateTime())) {
                        preOrderAutoService.autoPreOrderProcess(LocalDateTime.now().plusMinutes(10L), o);
                    }
                } catch (Exception e) {
                    logger.error("人工授权定时开通失败，sid:{}",o.getSid(), e);
                } finally {
                    PreOrderContext.clear();
                }
            });
        }
    }

    /**
     * For app-type goods, records the tenant's current authorization on the first detail as the
     * old values, both in memory and in the database, before opening changes it. It writes only
     * when one of the three old fields is still null, so an order that was already recorded keeps
     * its first record.
     */
    private void updatePreOrder(PreOrderVO o) {
        PreOrderDetailVO dtl = o.getFirstOrderDetail();
        //更新授权旧表时间及点数
        if (GoodsCategoryEnum.isApp(dtl.getCategoryId())) {
            AuthorizationVO authorizationVos = cacService.getAuthorizationVoByTenantIdAndGoodCode(o.getTenantId(), dtl.getGoodsCode());
            if (authorizationVos != null && (dtl.getOldExpiredDateTime() == null || dtl.getOldEffectiveDateTime() == null || dtl.getOldTotalUsageBound() == null)) {
                // The old bound prefers the user count and falls back to total usage when the
                // count is zero or less. Example: user count 0 and usage 500 gives 500; user count
                // 20 gives 20.
                dtl.setOldTotalUsageBound(authorizationVos.getTotalUserCount() > 0 ? authorizationVos.getTotalUserCount() : authorizationVos.getTotalUsage());
                dtl.setOldEffectiveDateTime(authorizationVos.getEffectiveTime());
                dtl.setOldExpiredDateTime(authorizationVos.getExpiredTime());
                dtl.setOldModules(authorizationVos.getEnabledModules());
                preOrderDetailMapper.updateOldAuthInfoBySid(dtl.getSid(), dtl.getOldTotalUsageBound(),
                        dtl.getOldEffectiveDateTime(), dtl.getOldExpiredDateTime(),
                        JsonUtils.objToJson(dtl.getOldModules()));
            }
        }
    }

    /**
     * Builds and opens a pre-order for one goods code from the goods record and its first selling
     * strategy, then runs autoPreOrder on it. A missing goods or strategy throws before anything
     * is saved. Returns true only when the first detail of the VO returned by save is marked
     * opened.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean savePreOrderForTest(PreOrderDTO preOrderDTO) {

        Goods goods = goodsMapper.findGoodsByCode(preOrderDTO.getGoodsCode());
        if (null == goods) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("商品[%s]不存在", preOrderDTO.getGoodsCode()));
        }

        GoodsStrategy strategy = goodsMapper.findFirstStrategyByGoodsCode(preOrderDTO.getGoodsCode());
        if (null == strategy) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("商品[%s]没有销售方案", preOrderDTO.getGoodsCode()));
        }

        preOrderDTO.setDetailInfo(goods, strategy, preOrderDTO.getDaplcdp());
        // IAM sends no type: a test tenant's pre-order is a manual authorization (the column's default)
        if (preOrderDTO.getOrderType() == null) {
            preOrderDTO.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
        }

        PreOrderVO preOrderVO = this.save(preOrderDTO);

        preOrderAutoService.autoPreOrder(preOrderVO);

        return PreOrderDetailAuthorizationEnum.OPENED.getValue()
                .equals(preOrderVO.getFirstOrderDetail().getAuthorization());

    }

    /**
     * Validates and enriches a batch of shipment DTOs without saving them. Each DTO gets tenant,
     * goods, strategy, order type, old authorization and company data filled in, and collects its
     * own error text. The errors are also joined into one message that is returned; it stays null
     * when no DTO collected an error. Tenant data for all tenant ids is fetched in one call before
     * the loop.
     */
    @Override
    public String checkAllAcpPreOrder(List<PreOrderDTO> list) {
        logger.info("出通单批量同步入参list {}", JsonUtils.objToJson(list));
        parameterCheckService.checkAcpPreOrder(list);
        String errorMsg = null;
        List<CommonVO> tenantSimples = iamService.getTenantSimples(list.stream().map(PreOrderDTO::getTenantId).collect(Collectors.toList()));
        for (PreOrderDTO dto : list) {
            // A DTO is flagged when a not-opened or opened pre-order from the SaaS shipment or
            // auto shipment sources already uses exactly this source bill code.
            PreOrderDTO shipmentDTO = new PreOrderDTO();
            shipmentDTO.setOrderSources(Arrays.asList(PreOrderSourceEnum.SaaSShipmentAuthorization.name(),PreOrderSourceEnum.AutoShipment.name()));
            shipmentDTO.setSourceBillCodeEq(dto.getSourceBillCode());
            shipmentDTO.setAuthorizations(Arrays.asList(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue(),PreOrderDetailAuthorizationEnum.OPENED.getValue()));
            List<PreOrderVO> orderVOList = getPreOrderListExcludeDataPolicy(shipmentDTO);
            if (!CollectionUtils.isEmpty(orderVOList)) {
                dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.PRE_ORDER_AUTO_SHIPMENT_ORDER_EXISTS.getMessage(dto.getSourceBillCode())));
            }
            // The DTO's tenant id is matched against the id of the fetched tenants. The first
            // match supplies the sid, and supplies the name only when the DTO has none.
            Optional<CommonVO> optional = tenantSimples.stream().filter(x -> dto.getTenantId().equals(x.getId())).findFirst();
            if (optional.isPresent()) {
                CommonVO vo = optional.get();
                dto.setTenantSid(vo.getSid());
                dto.setTenantName(Optional.ofNullable(dto.getTenantName()).orElse(vo.getName()));
            } else {
                dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_TENANT_NOT_EXISTS_DRARENOR_CLOUD.getMessage(dto.getTenantId())));
            }

            // Only the first detail is used; it is marked as the main strategy before checkGoods
            // fills in its strategy and modules.
            PreOrderDetailDTO dtl = dto.getDetails().get(0);
            dtl.setMainStrategy(Boolean.TRUE);

            checkGoods(dto, dtl);
            // A missing or empty remark is replaced by a fixed text followed by the first detail's
            // item id.
            dto.setRemark(Optional.ofNullable(dto.getRemark()).filter(x -> StrUtils.isNotEmpty(x)).orElse(String.format("自動出貨，品號：%s", dtl.getItemId())));

            // 是否开通过 授权
            AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(dto.getTenantId(), dtl.getGoodsCode());
            // The order type follows whether the tenant already holds an authorization for the
            // goods. None means a manual authorization. An existing one means an app change, and
            // its modules, bound and dates are recorded as the old values.
            if (authorizationVO == null) {
                // 人工授权
                dto.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
            } else {
                dto.setOrderType(PreOrderTypeEnum.APP_CHANGES.getValue());

                //记录变更前的授权信息
                dtl.setModules(Optional.ofNullable(authorizationVO.getEnabledModules()).map(modules -> modules.stream().map(old -> {
                    AuthorizationModuleVO module = new AuthorizationModuleVO();
                    BeanUtils.mergeObject(old, module);
                    return module;
                }).collect(Collectors.toList())).orElse(null));
                // As in updatePreOrder: the user count when above zero, otherwise total usage.
                dtl.setOldTotalUsageBound(authorizationVO.getTotalUserCount() > 0 ? authorizationVO.getTotalUserCount() : authorizationVO.getTotalUsage());
                dtl.setOldEffectiveDateTime(authorizationVO.getEffectiveTime());
                dtl.setOldExpiredDateTime(authorizationVO.getExpiredTime());
                dtl.setOldModules(authorizationVO.getEnabledModules());
            }

            // Every module on the detail, whether it came from the strategy or the old
            // authorization, expires with the detail.
            Optional.ofNullable(dtl.getModules()).ifPresent(x -> x.forEach(o -> o.setExpiredTime(dtl.getExpiredDateTime())));

            // The company name comes from the company dictionary by company id; without an entry
            // the name is left as sent.
            DictData dictData = dictDataService.selectDictData(new DictDataDTO(DictEnum.COMPANY.getId(), dto.getCompanyId()));
            Optional.ofNullable(dictData).ifPresent(x -> dto.setCompanyName(x.getDictValue()));

            // The combined message prefixes each DTO's errors with its goods name and code, or
            // with the code alone when the detail carries no name.
            if (StrUtils.isNotEmpty(dto.getErrorMsg())) {
                if (Objects.isNull(dtl.getGoodsName())) {
                    errorMsg = buildErrorMsg(errorMsg, I18nCode.CODE_AUTH_FAILED_WITHOUT_NAME.getMessage(dtl.getGoodsCode(), dto.getErrorMsg()));
                } else {
                    errorMsg = buildErrorMsg(errorMsg, I18nCode.CODE_AUTH_FAILED.getMessage(dtl.getGoodsName(), dtl.getGoodsCode(), dto.getErrorMsg()));
                }
            }
        }
        return errorMsg;
    }

    /**
     * Cancels the shipment authorizations behind a company and source bill code. It keeps one
     * detail per goods code, revokes the opened ones remotely, and marks the pre-orders obsolete
     * only when that revocation reports success. It then mails the per-goods outcome. When nothing
     * is found, it returns a failure result right away and sends no mail.
     */
    @Override
    public ResponseResult cancelAcpPreOrders(PreOrderTenantAppVO dto) {
        ResponseResult result = new ResponseResult(true);

        // 查找来源单号下的开单
        List<PreOrderDetailVO> preOrderDetailVOS = preOrderMapper.getPreOrderTenantPlatformAppVO(dto.getCompanyId(), dto.getSourceBillCode(), null, null,null);
        if (preOrderDetailVOS.isEmpty()) {
            String message = String.format("来源单据%s不存在出货授权信息", dto.getSourceBillCode());
            logger.error(message);
            return new ResponseResult(false, message);
        }
        // 同一商品可能有多笔开单，按商品取 modifyDate 最新的一笔
        Boolean success = true;
        // Reduces the details to one per goods code, keeping the later modifyDate. On equal times
        // the first one seen wins, and a dated entry beats an undated one. Example: goods G
        // modified at 10:00 and again at 11:00 keeps the 11:00 row. The map gives preOrders no
        // defined order.
        List<PreOrderDetailVO> preOrders = new ArrayList<>(preOrderDetailVOS.stream().collect(Collectors.toMap(PreOrderDetailVO::getGoodsCode, p -> p, (p1, p2) -> {
            LocalDateTime dateTime = p1.getModifyDate();
            LocalDateTime otherDateTime = p2.getModifyDate();
            if (dateTime != null && otherDateTime != null) {
                return dateTime.isAfter(otherDateTime) || dateTime.equals(otherDateTime) ? p1 : p2;
            }
            return dateTime != null ? p1 : p2;
        })).values());

        // 如果已经全部作废了的开单 则忽略
        List<PreOrderDetailVO> validPreOrders = preOrders.stream().filter(p -> 2 != p.getAuthorization()).collect(Collectors.toList());


        try {
            if (validPreOrders.isEmpty()) {
                logger.warn("来源单据{}关联的出货都已作废，无需再取消出货", dto.getSourceBillCode());
            } else {
                // Only details with authorization status 1 are sent for remote revocation. Each is
                // given the company name, the source bill code, a fixed source id and a remark
                // naming who cancelled.
                List<PreOrderDetailVO> authPreOrders = validPreOrders.stream().filter(p -> 1 == p.getAuthorization()).collect(Collectors.toList());
                authPreOrders.forEach(a ->{
                    if(StrUtils.isNotEmpty(a.getCompanyId())) {
                        DictData dictData = dictDataService.selectDictData(new DictDataDTO(DictEnum.COMPANY.getId(), a.getCompanyId()));
                        Optional.ofNullable(dictData).ifPresent(x -> a.setCompanyName(x.getDictValue()));
                    }
                    a.setSourceBillCode(dto.getSourceBillCode());
                    a.setSourceId("SaasShipmentAuthorization");
                    a.setRemark(String.format("后台取消出货单{%s},{取消人员工号{%s},姓名%s}", dto.getSourceBillCode(), dto.getModifyByCode(), dto.getModifyByName()));
                });

                // When obsoleteTenantAuth returns null, neither branch runs, nothing is obsoleted
                // locally and that null is what the method returns.
                result = cacService.obsoleteTenantAuth(authPreOrders);
                if(result != null) {
                    if (!result.isSuccess()) {
                        success = result.isSuccess();
                        // On failure the message is read as goods codes separated by semicolons.
                        // Those goods are marked failed and all others succeeded; for example
                        // "G1;G2" fails G1 and G2. In this case no local pre-order is obsoleted.
                        List<String> errorGoodsCodes = Arrays.asList(result.getMessage().split(";"));
                        preOrders.forEach(p -> {
                            if (errorGoodsCodes.contains(p.getGoodsCode())) {
                                p.setErrorMsg("失败,该笔授权非最新一笔异动资料");
                            } else {
                                p.setErrorMsg("成功");
                            }
                        });
                    } else {
                        preOrders.forEach(p -> p.setErrorMsg("成功"));

                        //作废开单记录
                        preOrderMapper.obsoleteBySourceCode(validPreOrders.stream().map(PreOrderDetailVO::getPreOrderCode).collect(Collectors.toList()),
                                dto.getMemo(), UserUtils.getUserSid(), UserUtils.getUserName());
                        // Details are obsoleted with a null user sid and the cancelling employee
                        // code, while headers take the current user's sid and name.
                        preOrderDetailMapper.obsoleteBySourceCode(validPreOrders.stream().map(PreOrderDetailVO::getPreOrderCode).collect(Collectors.toList()),
                                dto.getMemo(), null, dto.getModifyByCode());
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception during revocation or local obsoleting marks every goods as failed and
            // replaces the result; the mail below is still sent.
            logger.error("取消出货失败:{}", ex.getMessage(), ex);
            success = false;
            preOrders.forEach(p -> p.setErrorMsg(String.format("失败,作废授权出错，请联系鼎捷云管理人员")));
            result = new ResponseResult(false, "取消出货失败，回滚授权出错");
        }

        mailService.sendEmailCancelAutoShipmentResult(preOrders, success);
        return result;
    }

    /**
     * Saves a batch in two passes. First every DTO is defaulted, checked and inserted, and any
     * exception stops the batch inside the transaction. Then each saved pre-order is reloaded and
     * opened under one shared batch code. Only pre-orders whose opening reports success are
     * returned, so the list can be shorter than the input even though every DTO was saved.
     */
    @Transactional
    @Override
    public List<PreOrderVO> saveAllWithCheck(List<PreOrderDTO> list) {
        List<Long> sids = new ArrayList<>();
        if(CollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }
        //预加载租户授权信息
        List<String> tenantIds = list.stream().map(PreOrderDTO::getTenantId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // All authorizations of each distinct tenant are fetched once up front, so the app-change
        // check below needs no remote call. Null tenant ids are skipped.
        List<AuthorizationResultVO> auths = new ArrayList<>();
        for (String tenantId : tenantIds) {
            Optional.ofNullable(cacService.queryAllAuthorization(tenantId)).ifPresent(auths::addAll);
        }
        for (PreOrderDTO dto : list) {

            // A missing type defaults to manual authorization before the source check and before
            // generatePreOrderCode picks a prefix from it.
            dto.setOrderType(Optional.ofNullable(dto.getOrderType()).orElse(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue()));

            if (!PreOrderSourceEnum.canAddBatch(dto.getOrderSource())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "批量新增预售订单的来源不属于[组合授权、SaaS出货授权、自动出货]");
            }
            // SaaS出货授权与自动出货时，按出货类型填充出货场景
            fillShipmentScenario(dto);
            parameterCheckService.checkPreOrder(dto, true);
            dto.setOrderCode(generatePreOrderCode(dto.getOrderType(), dto.getOrderSource()));
            if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(dto.getOrderType())) {
                // An app change must match a preloaded authorization by tenant id and the first
                // detail's goods code; otherwise the whole batch aborts with the order-type error.
                if (!auths.stream().anyMatch(a -> a.getTenantId().equals(dto.getTenantId()) && a.getCode().equals(dto.getDetails().get(0).getGoodsCode()))) {
                    throw new BusinessException(I18nError.OMC_PRE_ORDER_ORDER_TYPE_ERROR, dto.getTenantId(), dto.getDetails().get(0).getGoodsCode(), dto.getOrderCode());
                }
            }

            // 保存预售单及明细
            long preOrderSid = createPreOrderWithDtl(dto);
            sids.add(preOrderSid);
        }

        List<PreOrderVO> preOrders = new ArrayList<>();
        String batchCode = BatchCodeUtil.generateBatchCode(BatchCodeUtil.BATCH_PRE);
        for (Long sid : sids) {
            // 执行开通
            PreOrderVO preOrderVO = this.findPreOrderAndDtlBySid(sid);
            preOrderVO.setBatchCode(batchCode);
            // The user id is found by matching the generated order code back to the input DTO.
            // This works because the first pass wrote that code onto each DTO.
            preOrderVO.setUserId(list.stream()
                    .filter(a -> a.getOrderCode().equals(preOrderVO.getOrderCode()))
                    .findFirst()
                    .map(PreOrderDTO::getUserId)
                    .orElse(null));
            ResponseResult result = preOrderAuthorization(preOrderVO, LocalDateTime.now());
            if (!result.isSuccess()) {
                logger.error("人工授权[{}]开通失败，{}", PreOrderTypeEnum.getName(preOrderVO.getOrderType()), result.getMessage());
            } else {
                preOrders.add(preOrderVO);
            }
        }

        return preOrders;
    }

    /**
     * Builds the tenant-and-apps view of a source bill code in one of two modes. With obsolete
     * set, it marks which opened apps may still be obsoleted. Otherwise it returns the apps
     * together with the tenant's test tenants, for copying. Tenant fields come from the first
     * pre-order found, and a source bill code with no match throws.
     */
    @Override
    public PreOrderTenantAppVO getPreAuthWithTestTenant(PreOrderDTO dto) {

        List<PreOrderVO> preOrderVOS = preOrderMapper.getPreOrderTenantAppVO(dto);
        if (CollectionUtils.isEmpty(preOrderVOS)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("来源单号[%s]不存在或已作废，请确认", dto.getSourceBillCode()));
        }

        PreOrderVO preOrderVO = preOrderVOS.get(0);
        PreOrderTenantAppVO tenantAppVO = new PreOrderTenantAppVO();
        tenantAppVO.setTenantSid(preOrderVO.getTenantSid());
        tenantAppVO.setTenantId(preOrderVO.getTenantId());
        tenantAppVO.setTenantName(preOrderVO.getTenantName());
        tenantAppVO.setCustomerId(preOrderVO.getCustomerId());
        List<AuthorizationResultVO> authorizationResultVOS;
        // The tenant's current authorizations are fetched only in obsolete mode. Otherwise the
        // list stays empty, the comparison below is skipped and every app keeps canObsolete true.
        if (Boolean.TRUE.equals(dto.getObsolete())) {
            //仅作废时查询租户的全部授权
            authorizationResultVOS = cacService.queryAllAuthorization(preOrderVO.getTenantId());
        } else {
            authorizationResultVOS = new ArrayList<>();
        }
        preOrderVOS.forEach(p -> {
            // Details are sorted newest first by createDate, so within each pre-order the newest
            // detail of a goods code is the one that reaches the apps list.
            p.getDetails().sort(Comparator.comparing(PreOrderDetailVO::getCreateDate).reversed());
            p.getDetails().forEach(g -> {
                //作廢时 需要校验是否是最新一笔的异动状态，到期日或到期点数，使用模块有所变动,对于前端不可作废
                g.setCanObsolete(true);
                if (g.getAuthorization() == 1) {
                    //转化对应的模块
                    g.changeModules();
                    if (!CollectionUtils.isEmpty(authorizationResultVOS)) {
                        AuthorizationResultVO existed = authorizationResultVOS.stream().filter(a -> a.getCode().equals(g.getGoodsCode())).findFirst().orElse(null);
                        if (existed != null) {
                            //判斷到期日不一致，或者点数不一样，或者使用模块不一样,是否可以作废os开单授权
                            boolean expireDate = existed.getExpiredTime().isAfter(g.getExpiredDateTime());
                            boolean totalCount = existed.getTotalUsage() > g.getTotalUsageBound();
                            boolean totalUsage = existed.getTotalUserCount() > g.getTotalUsageBound();
                            boolean enableModule = false;
                            for (AuthorizationModuleVO moduleVO : existed.getEnabledModules()) {
                                if (!g.getModules().stream().anyMatch(mm -> mm.getId().equals(moduleVO.getId()))) {
                                    enableModule = true;
                                    break;
                                }
                            }
                            if (expireDate || totalCount || totalUsage || enableModule) {
                                g.setCanObsolete(false);
                            }

                            // A detail without a strategy sid takes the live authorization's last
                            // strategy id, parsed as a long. A blank id throws a business error,
                            // and a non-numeric one throws NumberFormatException.
                            if (null == g.getStrategySid() || 0 == g.getStrategySid()) {
                                if (!StringUtils.hasText(existed.getLastStrategyId())) {
                                    throw new BusinessException(String.format("应用%s销售方案信息为空", g.getGoodsCode()));
                                }
                                g.setStrategySid(Long.parseLong(existed.getLastStrategyId()));
                            }
                        }
                    }
                }
                // Each goods code enters the apps list once, the first time it is seen across all
                // pre-orders.
                if (!tenantAppVO.getApps().stream().anyMatch(a -> a.getGoodsCode().equals(g.getGoodsCode()))) {
                    tenantAppVO.getApps().add(g);
                }
            });
        });

        // Copy mode needs at least one app and attaches the test tenants of the source tenant.
        if (!Boolean.TRUE.equals(dto.getObsolete())) {
            if (CollectionUtils.isEmpty(tenantAppVO.getApps())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("来源单号[%s]生成的出货信息未开通，无法进行复制，请确认", dto.getSourceBillCode()));
            }

            // 获取测试租户
            List<CommonVO> subTenants = iamService.getMultiTestTenants(preOrderVO.getTenantSid());
            tenantAppVO.setSubtenants(subTenants);
        }
        return tenantAppVO;
    }

    /**
     * Collects the goods codes of every detail of every matching pre-order, duplicates included.
     * It then asks IamService for keys of the first pre-order's tenant for those apps. Throws when
     * no pre-order matches.
     */
    @Override
    public List<PreOrderTenantAppVO> getTenantSecretKey(PreOrderDTO dto) {

        List<PreOrderVO> preOrderVOS = preOrderMapper.getPreOrderTenantAppVO(dto);
        if (CollectionUtils.isEmpty(preOrderVOS)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("来源单号[%s]不存在或已作废或不存在可复制授权码的商品，请确认", dto.getSourceBillCode()));
        }

        Long sourceTenantSid = preOrderVOS.get(0).getTenantSid();
        List<String> sourceAppIds = new ArrayList<>();
        preOrderVOS.forEach(o -> sourceAppIds.addAll(
                o.getDetails().stream()
                        .map(PreOrderDetailVO::getGoodsCode)
                        .collect(Collectors.toList())));
        return iamService.getTenantSecretKey(sourceTenantSid, sourceAppIds);

    }

    /**
     * Obsoletes the pre-orders behind a company and source bill code. Only the SaaS shipment,
     * platform auto and auto shipment sources are included, and only details that are not opened
     * or opened. Opened ones are revoked remotely first, and a revocation failure throws before
     * any local row changes. All matched pre-orders and details are then marked obsolete with the
     * memo and the current user.
     */
    @Override
    public void obsoleteBySourceCode(PreOrderTenantAppVO dto) {
        List<PreOrderDetailVO> preOrderVOS = preOrderMapper.getPreOrderTenantPlatformAppVO(dto.getCompanyId(), dto.getSourceBillCode(), null, Arrays.asList(PreOrderSourceEnum.SaaSShipmentAuthorization.name(), PreOrderSourceEnum.PlatformAuto.name(),PreOrderSourceEnum.AutoShipment.name()),
                Arrays.asList(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue(),PreOrderDetailAuthorizationEnum.OPENED.getValue()));

        // In backend mode only the detail with the newest createDate is kept, and an empty match
        // throws the code-not-exist error. The kept detail's goods must have the PersonMonth
        // payment type, compared by enum ordinal.
        if(Boolean.TRUE.equals(dto.getBackend())) {
            //后台开单如果包含多个，仅作废最新的一笔
            PreOrderDetailVO max = preOrderVOS.stream().max(Comparator.comparing(PreOrderDetailVO::getCreateDate)).orElseThrow(() -> new BusinessException(I18nError.OMC_ERROR_PRE_ORDER_CODE_NOT_EXIST));
            preOrderVOS.removeIf(l-> !l.equals(max));

            //后台开单来源单号所指向的唯一一笔开单，商品算法必须是人月
            Goods goods = goodsMapper.findGoodsByCode(max.getGoodsCode());
            if(GoodsPaymentEnum.PersonMonth.ordinal() != goods.getPaymentType()){
                throw new BusinessException(I18nError.OMC_ERROR_PRE_ORDER_PAYMENT_TYPE_WRONG);
            }
        }

        List<PreOrderDetailVO> authGoodsList = preOrderVOS.stream().filter(p -> PreOrderDetailAuthorizationEnum.OPENED.getValue().equals(p.getAuthorization())).collect(Collectors.toList());
        //作廢授權
        if(!CollectionUtils.isEmpty(authGoodsList)) {
            authGoodsList.forEach(p -> {
                // Each opened detail is tagged with the SaaS shipment source id, its own pre-order
                // code as source code, and a remark holding the memo.
                p.setSourceId(PreOrderSourceEnum.SaaSShipmentAuthorization.name());
                p.setSourceCode(p.getPreOrderCode());
                p.setRemark(String.format("出通单作废{%s},作废原因:{%s}", p.getPreOrderCode(), dto.getMemo()));
            });
            ResponseResult result = cacService.obsoleteTenantAuth(authGoodsList);
            if (result != null && !result.isSuccess()) {
                // The failure message is read as the goods codes that could not be revoked and is
                // placed into the error text.
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("应用%s授权非最新一笔异动资料", result.getMessage()));
            }
        }
        //作廢开單
        if (!CollectionUtils.isEmpty(preOrderVOS)) {
            preOrderMapper.obsoleteBySourceCode(preOrderVOS.stream().map(PreOrderDetailVO::getPreOrderCode).collect(Collectors.toList()), dto.getMemo(), UserUtils.getUserSid(), UserUtils.getUserName());
            preOrderDetailMapper.obsoleteBySourceCode(preOrderVOS.stream().map(PreOrderDetailVO::getPreOrderCode).collect(Collectors.toList()), dto.getMemo(), UserUtils.getUserSid(), UserUtils.getUserName());
        }

        // Backend mode also logs the opened details through lmcService; not-opened details are
        // obsoleted but not logged.
        if(Boolean.TRUE.equals(dto.getBackend()) && !CollectionUtils.isEmpty(preOrderVOS)) {
            lmcService.logObsoletePreOrder(authGoodsList);
        }

    }

    /**
     * Echoes the shipping type, source bill code and company id back. Only for the shipment
     * shipping type does it query remote customer shipping data and resolve tenant, customer and
     * dates from it.
     */
    @Override
    public PreOrderVO getMiswsCustomerInfo(PreOrderDTO dto) {

        PreOrderVO preOrderVO = new PreOrderVO();
        preOrderVO.setShippingType(dto.getShippingType());
        preOrderVO.setSourceBillCode(dto.getSourceBillCode());
        preOrderVO.setCompanyId(dto.getCompanyId());

        if (ShippingTypeEnum.SHIPMENT.getValue().equals(dto.getShippingType())) {
            CustomerShippingVO shippingVO = miswsService.getCustServiceData(dto);
            return getPreOrderVOByCustShippingVO(preOrderVO, shippingVO);
        }
        return preOrderVO;
    }

    /**
     * Looks up customer cases remotely and accepts status "0" only. Each record maps to a VO with
     * customer id and tenant name, and missing data gives an empty list. Any other status is
     * logged and reported as an unknown potential customer id.
     */
    @Override
    public List<PreOrderVO> getCustServiceData(PreOrderDTO dto) {
        CustomerShippingVO shippingVO = miswsService.getCustCase(dto);
        if ("0".equals(shippingVO.getStatus())) {
            return Optional.ofNullable(shippingVO.getData()).orElse(Collections.emptyList())
                    .stream().map(x -> {
                        PreOrderVO vo = new PreOrderVO();
                        vo.setCustomerId(x.getSrvNo());
                        vo.setTenantName(x.getCustName());
                        return vo;
                    }).collect(Collectors.toList());
        }
        logger.error("查询客户出货资料异常 {}", shippingVO);
        throw new BusinessException(I18nError.ERROR_PRE_ORDER_POTENTIAL_CUSTOMER_ID_NOT_EXISTED, dto.getPotentialCustomerId());
    }

    /**
     * Resolves the single qualifying tenant for the customer id through getCustomerTenantVO,
     * letting its errors through, and returns only sid, id and name.
     */
    @Override
    public PreOrderVO getCustomerTenantInfo(PreOrderDTO dto) {
        TenantVO tenantVO = this.getCustomerTenantVO(dto.getCustomerId());
        PreOrderVO vo = new PreOrderVO();
        vo.setTenantSid(tenantVO.getSid());
        vo.setTenantId(tenantVO.getId());
        vo.setTenantName(tenantVO.getName());
        return vo;
    }

    /**
     * An empty list returns without calling the mapper.
     */
    @Override
    public void updateSynchronized(List<Long> preOrderSids) {
        if (preOrderSids.isEmpty()) {
            return;
        }
        preOrderMapper.updateSynchronized(preOrderSids);
    }

    @Override
    public List<PreOrderVO> getSynchronousPurchases() {
        return preOrderMapper.findSynchronousPurchases();
    }

    /**
     * Checks a goods item for a shipment and fills the detail with goods and strategy data.
     * Problems are appended to the DTO's error text rather than thrown. The first failing check
     * ends the validation, so at most one message is added per call. The order is: existence, on
     * sale, purchase sales open, then strategy resolution.
     */
    private void checkGoods(PreOrderDTO dto, PreOrderDetailDTO dtl) {
        Goods goods = goodsMapper.findGoodsByCode(dtl.getGoodsCode());
        if (goods == null) {
            dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_APP_NOT_EXISTS.getMessage(dtl.getGoodsCode())));
        } else if (!OmcConstant.GoodsStatus.OnSale.getValue().equals(goods.getOnSale())) {
            dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_APP_NOT_ON_SALE.getMessage(dtl.getGoodsCode())));
        } else if ( !goods.getPurchaseSalesOpen() ) {
            dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_WITHOUT_SALE_STRATEGY_SETTING_TYPE.getMessage(dtl.getGoodsCode())));
        } else {
            dtl.setGoodsSid(Long.valueOf(goods.getId()));
            dtl.setGoodsName(goods.getDisplayName());
            dtl.setCategoryId(goods.getCategoryId());
            // App, platform and device goods with payment type 0 or 3 get the maximum expiry,
            // replacing any expiry that was sent.
            if ((GoodsCategoryEnum.APP.name().equalsIgnoreCase(goods.getCategoryId())
                    || GoodsCategoryEnum.PLATFORM.name().equalsIgnoreCase(goods.getCategoryId())
                    || GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(goods.getCategoryId()))
                    && (0 == goods.getPaymentType() || 3 == goods.getPaymentType())) {
                dtl.setExpiredDateTime(OmcConstant.MAX_DATE_TIME);
            }
            // Purchase sales type 0 uses the single purchase strategy set on the goods; any other
            // type needs an item id and resolves the strategy through that item.
            if (0 == goods.getPurchaseSalesType()) {
                if (null != goods.getPurchaseStrategySid() && 0 != goods.getPurchaseStrategySid()) {
                    GoodsStrategy strategy = goodsMapper.findStrategyBySid(goods.getPurchaseStrategySid());
                    if (strategy == null) {
                        dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_SALE_STRATEGY_NOT_EXIST.getMessage(dtl.getGoodsCode(), goods.getPurchaseStrategySid())));
                    } else if (GoodsPaymentEnum.PersonMonth.ordinal() == goods.getPaymentType() && strategy.getUsersNumber() < dtl.getTotalUsageBound()) {
                        dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_STRATEGY_AND_AUTH_NUMBER_DIFFERENCE.getMessage(dtl.getGoodsCode())));
                    } else {
                        dtl.setStrategySid(strategy.getId());
                        dtl.setStrategyCode(strategy.getCode());
                        dtl.setStrategyName(strategy.getName());
                        dtl.setModules(strategy.obtainModules());
                    }
                } else {
                    dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_WITHOUT_OFFLINE_SALE_STRATEGY_SETTING_TYPE.getMessage(dtl.getGoodsCode())));
                }
            } else if (StrUtils.isEmpty(dtl.getItemId())) {
                dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_WITHOUT_ITEM_NUMBER_SETTING_TYPE.getMessage(dtl.getGoodsCode())));
            } else {
                // The item's strategies are intersected with the goods' own strategies, and
                // exactly one must remain. Example: an item linked to strategies 7 and 9, on goods
                // owning 9 and 12, leaves 9. Zero or two remaining are errors.
                List<GoodsStrategy> goodsStrategyList = goodsMapper.findStrategyByGoodsCode(dtl.getGoodsCode());
                Map<Long, GoodsStrategy> strategyMap = goodsStrategyList.stream().collect(
                    Collectors.toMap(GoodsStrategy::getId, v -> v));
                List<MultipleItem> items = goodsMapper.findMultipleItemByItemCode(dtl.getItemId());
                List<Long> itemAndStrategySids = items.stream().map(MultipleItem::getSellingStrategySid).collect(Collectors.toList());
                itemAndStrategySids.removeIf(sid -> !strategyMap.containsKey(sid));
                if (CollectionUtils.isEmpty(itemAndStrategySids)) {
                    dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_WITHOUT_SALE_STRATEGY.getMessage(dtl.getGoodsCode(), dtl.getItemId())));
                } else if (itemAndStrategySids.size() > 1) {
                    dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_ITEM_MULTIPLE_SALE_STRATEGY.getMessage(dtl.getItemId())));
                } else {
                    GoodsStrategy strategy = strategyMap.get(itemAndStrategySids.get(0));
                    if (Objects.equals(GoodsPaymentEnum.PersonMonth.ordinal(), goods.getPaymentType()) && strategy.getUsersNumber() < dtl.getTotalUsageBound()) {
                        dto.setErrorMsg(buildErrorMsg(dto.getErrorMsg(), I18nCode.CODE_STRATEGY_AND_AUTH_NUMBER_DIFFERENCE.getMessage(dtl.getGoodsCode())));
                    } else {
                        dtl.setStrategySid(strategy.getId());
                        dtl.setStrategyCode(strategy.getCode());
                        dtl.setStrategyName(strategy.getName());
                        dtl.setModules(strategy.obtainModules());
                    }
                }
            }
        }
    }

    /**
     * Appends with no separator: "A" followed by "B" gives "AB". When StrUtils.isEmpty accepts the
     * old text, the new text is returned alone.
     */
    private String buildErrorMsg(String oldErrorMsg, String errorMsg) {
        if (StrUtils.isEmpty(oldErrorMsg)) {
            return errorMsg;
        }
        return oldErrorMsg + errorMsg;
    }

    /**
     * Accepts status "0" only. The customer service number must be non-blank, since Assert.hasText
     * throws IllegalArgumentException otherwise, and it selects the tenant. The potential customer
     * id falls back to the shipping customer number when the tenant has none. Any other status is
     * logged and reported as an unknown company and source bill code.
     */
    private PreOrderVO getPreOrderVOByCustShippingVO(PreOrderVO preOrderVO, CustomerShippingVO shippingVO) {
        if ("0".equals(shippingVO.getStatus())) {
            String srvNo = shippingVO.getSrvNo();
            Assert.hasText(srvNo, String.format("根据来源单号[%s]查询客户出货资料，返回客服代号为空", preOrderVO.getSourceBillCode()));
            TenantVO tenantVO = this.getCustomerTenantVO(srvNo);
            preOrderVO.setTenantSid(tenantVO.getSid());
            preOrderVO.setTenantId(tenantVO.getId());
            preOrderVO.setTenantName(tenantVO.getName());
            preOrderVO.setPotentialCustomerId(StrUtils.isEmpty(tenantVO.getPotentialCustomerId()) ? shippingVO.getCustNo() : tenantVO.getPotentialCustomerId());
            preOrderVO.setCustomerId(srvNo);
            if (StrUtils.isNotEmpty(shippingVO.getMnDateStart())) {
                // Day strings get six zeros appended so they parse with the yyyyMMddHHmmss pattern
                // as midnight of that day; an empty value leaves the date unset.
                preOrderVO.setEffectiveDateTime(DateUtils.parseLocalDateTime((shippingVO.getMnDateStart() + "000000"), "yyyyMMddHHmmss"));
            }
            if (StrUtils.isNotEmpty(shippingVO.getMnDateEnd())) {
                preOrderVO.setExpiredDateTime(DateUtils.parseLocalDateTime((shippingVO.getMnDateEnd() + "000000"), "yyyyMMddHHmmss"));
            }
            return preOrderVO;
        }
        logger.error("查询客户出货资料异常 {}", shippingVO);
        throw new BusinessException(I18nError.ERROR_PRE_ORDER_COMPANY_SOURCE_BILL_CODE_NOT_EXISTED, preOrderVO.getCompanyId(), preOrderVO.getSourceBillCode());
    }

    /**
     * Finds the one tenant for a customer id. An empty remote result, more than one qualifying
     * tenant, and no qualifying tenant each throw a different error.
     */
    private TenantVO getCustomerTenantVO(String customerId) {

        List<TenantVO> tenantVOList = bossiamService.getBossTenants(Collections.singletonMap("customerId", customerId));

        if (CollectionUtils.isEmpty(tenantVOList)) {
            throw new BusinessException(I18nError.ERROR_PRE_ORDER_CUSTOMER_ID_TENANT_NOT_EXISTED, customerId);
        }

        // A qualifying tenant has confirm 1, exactly this customer id, is not a test tenant, has
        // source tenant sid 0 and has enterprise type 0 or 1. A null test flag or source sid
        // disqualifies it.
        List<TenantVO> successList = tenantVOList.stream()
                .filter(x -> Integer.valueOf(1).equals(x.getConfirm()) && Objects.equals(customerId, x.getCustomerId())
                        && Boolean.FALSE.equals(x.getTestTenant()) && Long.valueOf(0L).equals(x.getSourceTenantSid())
                        && Arrays.asList(0, 1).contains(x.getEnterpriseType()))
                .collect(Collectors.toList());
        if(successList.size() == 1) {
            return successList.get(0);
        } else if(successList.size() > 1) {
            //超过1笔提示租户重复存在
            throw new BusinessException(I18nError.ERROR_PRE_ORDER_MULTI_TENANT_EXISTED, customerId);
        }

        //没有符合条件的租户时提示客户id对应租户不存在
        throw new BusinessException(I18nError.ERROR_PRE_ORDER_CUSTOMER_ID_TENANT, customerId);
    }

    /**
     * Loads details into the given VOs in place, one query per pre-order, and returns the same
     * list.
     */
    private List<PreOrderVO> getPreOrderVOWithDtl(List<PreOrderVO> preOrders) {
        preOrders.forEach(o -> o.setDetails(preOrderDetailService.getPreOrderDetails(o.getSid())));
        return preOrders;
    }

    /**
     * Picks a prefix from the order type, the source, and whether the configured country matches
     * the country of Locale.TRADITIONAL_CHINESE ignoring case, then numbers it through
     * generateCode. Only the manual-authorization and app-change types are accepted; any other
     * type, null included, throws. The platform auto source changes the prefix for manual
     * authorizations only.
     */
    private String generatePreOrderCode(Integer orderType, String source) {

        String preOrderCode;
        boolean isTW = Locale.TRADITIONAL_CHINESE.getCountry()
                .equalsIgnoreCase(envProperties.getCountry());

        if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(orderType)) {
            if (PreOrderSourceEnum.PlatformAuto.name().equalsIgnoreCase(source)) {
                if (isTW) {
                    preOrderCode = generateCode("AUTOT");
                } else {
                    preOrderCode = generateCode("AUTOC");
                }
            } else {
                if (isTW) {
                    preOrderCode = generateCode("AUTHT");
                } else {
                    preOrderCode = generateCode("AUTHC");
                }
            }
        } else if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(orderType)) {
            if (isTW) {
                preOrderCode = generateCode("CHAGT");
            } else {
                preOrderCode = generateCode("CHAGC");
            }
        } else {
            throw new BusinessException(I18nError.ERROR_GENERAL, "未知的预售订单类型");
        }

        return preOrderCode;
    }

    /**
     * Builds the counter key from the prefix and increments it by one. A result of 1 means the
     * counter has just started, so the highest stored code under the key is read. If that is at
     * least 1, the counter is raised by it so numbering continues after existing codes. The number
     * is zero-padded to at least five digits: 7 gives 00007, and 123456 stays six digits.
     */
    private String generateCode(String prefix) {

        String key = CodeUtil.preOrderCodePrefix(prefix);
        long sequence = redisService.incrementMonth(key, 1);
        if (sequence == 1) {
            long maxOrderCode = codeMapper.findMaxPreOrderCode(key);
            if (maxOrderCode >= sequence) {
                sequence = redisService.incrementMonth(key, maxOrderCode);
            }
        }
        return key + String.format("%05d", sequence);
    }

    /**
     * Copies each listed pre-order to every given sub-tenant inside one transaction; an empty
     * sub-tenant list or goods list does nothing.
     */
    @Override
    @Transactional
    public void copySubTenantPreOrders(CopySubtenantPreOrderVO input) {
        List<CommonVO> subtenants = input.getSubTenant();
        List<PreOrderDetailVO> preOrdersToCopy = input.getGoodsVO();
        if(CollectionUtils.isEmpty(subtenants) || CollectionUtils.isEmpty(preOrdersToCopy)) {
            return;
        }
        for(PreOrderDetailVO preOrderDetailVO: preOrdersToCopy) {
            copyPreOrder(preOrderDetailVO, subtenants);
        }
    }

  /**
   * Looks up the pre-order by the entry's pre-order code and skips unknown codes without error.
   * For each sub-tenant it clones the header with that sub-tenant's identity, a new order code,
   * the old code as source bill code and the OTHER scenario. It then clones every detail of the
   * old pre-order under the new sid, not only the entry's goods.
   */
  private void copyPreOrder(PreOrderDetailVO preOrderDetailVO, List<CommonVO> subtenants) {
        String oldPreOrderCode = preOrderDetailVO.getPreOrderCode();
        PreOrder oldPreOrder = preOrderRepository.findByOrderCode(oldPreOrderCode);
        if(oldPreOrder == null) {
            return;
        }
        long oldPreOrderSid = oldPreOrder.getSid();
        List<PreOrderDetail> details = preOrderDetailRepository.findByOrderSid(oldPreOrderSid);
        for(CommonVO subtenant : subtenants) {
            PreOrder newPreOrder = new PreOrder();
            BeanUtils.mergeObject(oldPreOrder, newPreOrder);
            // Sid and creation fields are reset so that the clone does not carry the source row's
            // identity or creation data; the detail clones below are reset the same way.
            newPreOrder.setSid(0L);
            newPreOrder.setCreateDate(null);
            newPreOrder.setCreateBy(0L);
            newPreOrder.setCreateById(null);
            newPreOrder.setTenantId(subtenant.getId());
            newPreOrder.setTenantName(subtenant.getName());
            newPreOrder.setTenantSid(subtenant.getSid());
            newPreOrder.setOrderCode(generatePreOrderCode(newPreOrder.getOrderType(), newPreOrder.getOrderSource()));
            newPreOrder.setSourceBillCode(oldPreOrderCode);
            newPreOrder.setShipmentScenario(ShipmentScenarioEnum.OTHER.getValue());
            long newPreOrderSid = preOrderCrudService.create(newPreOrder);
            for(PreOrderDetail detail : details) {
                PreOrderDetail newDetail = new PreOrderDetail();
                BeanUtils.mergeObject(detail, newDetail);
                newDetail.setCreateDate(null);
                newDetail.setCreateBy(0L);
                newDetail.setCreateById(null);
                newDetail.setSid(0L);
                newDetail.setOrderSid(newPreOrderSid);
                preOrderDetailCrudService.create(newDetail);
            }
        }
    }
}
