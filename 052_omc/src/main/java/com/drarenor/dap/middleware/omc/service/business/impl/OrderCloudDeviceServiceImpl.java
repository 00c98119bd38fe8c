/*
 * Manages cloud device records that belong to orders or pre-orders, covering listing, detail
 * views, applying, completing, auto-completing, extending and expiry mails. Most lookups get the
 * device's orderSid and check pre-orders first, then regular orders. The matching
 * setAttributeValue overload then builds a mail view object from the first order detail's sales
 * strategy, taking its JSON custom attributes. Lifecycle steps change the device state and save
 * the entity before handing view objects to MailService. Listing and detail calls add custom
 * attributes and the GoodsStrategy to the mapper results, and detail calls also add an
 * installment-adjusted tenancy period.
 */
package com.drarenor.dap.middleware.omc.service.business.impl;

import cn.hutool.core.text.CharSequenceUtil;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.CloudDeviceSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.CloudDeviceStateEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.dao.BnplOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCloudDeviceCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.CustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.DeviceAttributeVO;
import com.drarenor.dap.middleware.omc.domain.DeviceCloudExpiredNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.OrderCustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceAutoVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceDbVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.repository.PreOrderRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderDetailService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.util.MailUtil;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.transaction.Transactional;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrderCloudDeviceServiceImpl implements OrderCloudDeviceService {

    private static final Logger logger = LoggerFactory.getLogger(OrderCloudDeviceServiceImpl.class);

    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;
    @Autowired
    private OrderCloudDeviceCrudService orderCloudDeviceCrudService;
    @Autowired
    private MailService mailService;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private PreOrderRepository preOrderRepository;
    @Autowired
    private PreOrderDetailService preOrderDetailService;

    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private BnplOrderCrudService bnplOrderCrudService;

    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * Builds a new view object from the pre-order's tenant and the goods of its first detail, so
     * the pre-order's details must already be loaded. It then reads the strategy's custom
     * attributes as a JSON array. Only the ids "area" and "kind", matched case-insensitively, are
     * used, and a later duplicate id overwrites an earlier one. A null or empty attribute string
     * leaves area and kind unset. A JSON parse failure becomes a BusinessException naming the
     * strategy sid.
     */
    @Override
    public OrderCloudDeviceVO setAttributeValue(Long strategySid, PreOrderVO preOrderVO) {
        try {
            OrderCloudDeviceVO orderCloudDeviceVO = new OrderCloudDeviceVO();
            orderCloudDeviceVO.setTenantId(preOrderVO.getTenantId());
            orderCloudDeviceVO.setTenantName(preOrderVO.getTenantName());
            orderCloudDeviceVO.setGoodsCode(preOrderVO.getFirstOrderDetail().getGoodsCode());
            orderCloudDeviceVO.setGoodsName(preOrderVO.getFirstOrderDetail().getGoodsName());
            orderCloudDeviceVO.setOrderSid(preOrderVO.getSid());
            // Attributes are looked up by the strategy sid the caller passes, not by the order
            // sid.
            String customAttributeStr = orderCloudDeviceMapper.getCustomAttributeValues(strategySid);
            if(StrUtils.isNotEmpty(customAttributeStr)) {
                List<CustomAttributeVO> customAttributeVOS =
                        JsonUtils.createObjectMapper().readValue(customAttributeStr, new TypeReference<List<CustomAttributeVO>>() {});
                for (CustomAttributeVO attribute : customAttributeVOS) {
                    if ("area".equalsIgnoreCase(attribute.getId())) {
                        orderCloudDeviceVO.setArea(attribute.getValue());
                    }
                    if ("kind".equalsIgnoreCase(attribute.getId())) {
                        orderCloudDeviceVO.setKind(attribute.getValue());
                    }
                }
            }
            return orderCloudDeviceVO;
        } catch (IOException e) {
            throw new BusinessException(String.format("%s销售方案自定义属性解析异常", strategySid), e);
        }
    }

    /**
     * Same as the pre-order overload, but it reads tenant, goods and sid from a regular OrderVO;
     * the mail and notification paths call it when no pre-order matches the device's orderSid.
     */
    @Override
    public OrderCloudDeviceVO setAttributeValue(Long strategySid, OrderVO orderVO) {
        try {
            OrderCloudDeviceVO orderCloudDeviceVO = new OrderCloudDeviceVO();
            orderCloudDeviceVO.setTenantId(orderVO.getTenantId());
            orderCloudDeviceVO.setTenantName(orderVO.getTenantName());
            orderCloudDeviceVO.setGoodsCode(orderVO.getFirstOrderDetail().getGoodsCode());
            orderCloudDeviceVO.setGoodsName(orderVO.getFirstOrderDetail().getGoodsName());
            orderCloudDeviceVO.setOrderSid(orderVO.getSid());
            String customAttributeStr = orderCloudDeviceMapper.getCustomAttributeValues(strategySid);
            if(StrUtils.isNotEmpty(customAttributeStr)){
                List<CustomAttributeVO> customAttributeVOS =
                        JsonUtils.createObjectMapper().readValue(customAttributeStr, new TypeReference<List<CustomAttributeVO>>() {});
                for (CustomAttributeVO attribute : customAttributeVOS) {
                    if ("area".equalsIgnoreCase(attribute.getId())) {
                        orderCloudDeviceVO.setArea(attribute.getValue());
                    }
                    if ("kind".equalsIgnoreCase(attribute.getId())) {
                        orderCloudDeviceVO.setKind(attribute.getValue());
                    }
                }
            }
            return orderCloudDeviceVO;
        } catch (IOException e) {
            throw new BusinessException(String.format("%s销售方案自定义属性解析异常", strategySid), e);
        }
    }

    /**
     * Paging arguments go straight to the mapper. The custom attributes are copied onto each
     * device first, then the strategies are fetched in one call. A device whose strategySid has no
     * entry in the map gets a null strategy.
     */
    @Override
    public PageSerializable<OrderCloudDeviceVO> getCloudDevices(Integer pageNum, Integer pageSize, String orderBy,
        CloudDeviceConditionVO deviceCondition) {
        List<OrderCloudDeviceVO> orderCloudDeviceVOS =
            orderCloudDeviceMapper.getDeviceClouds(deviceCondition, pageNum, pageSize, orderBy);
        populateCustomAttributes(orderCloudDeviceVOS);
        // The sid list is not deduplicated here, so repeated strategy sids are passed to
        // getStrategyMap as they occur.
        Map<Long, GoodsStrategy> strategyMap = orderQueryService.getStrategyMap(
            orderCloudDeviceVOS.stream()
                .map(OrderCloudDeviceVO::getStrategySid)
                .collect(Collectors.toList())
        );
        orderCloudDeviceVOS.forEach(
            device -> device.setStrategy(strategyMap.get(device.getStrategySid()))
        );
        return new PageSerializable<>(orderCloudDeviceVOS);
    }

    /**
     * Fills device fields from strategy custom attributes with one batch query instead of one
     * query per device. For example, devices with strategy sids 5, 5, 7 cause one query for [5,
     * 7], and both devices with sid 5 receive the same parsed attributes.
     */
    @Override
    public void populateCustomAttributes(List<OrderCloudDeviceVO> orderCloudDeviceVOS) {
        // 1. Get distinct strategy SIDs
        List<Long> strategySids = orderCloudDeviceVOS.stream()
            .map(OrderCloudDeviceVO::getStrategySid)
            .distinct()  // Only query once for each unique strategy SID
            .collect(Collectors.toList());

        // When the list is empty the mapper is never called, so an empty input returns without any
        // query.
        if (strategySids.isEmpty()) {
            // No strategies, nothing to populate
            return;
        }

        // 2. Fetch all custom attributes in a single batch query
        List<OrderCustomAttributeVO> customAttributeVOS = orderCloudDeviceMapper.getAllCustomAttributeValues(strategySids);

        // 3. Create a map for fast lookup, similar to strategyMap
        Map<Long, OrderCustomAttributeVO> attributeMap = customAttributeVOS.stream()
            .filter(attr -> StrUtils.isNotEmpty(attr.getCustomAttributes()))
            .collect(Collectors.toMap(OrderCustomAttributeVO::getSid, Function.identity(), (v1, v2) -> v1));

        // 4. Populate the attributes in the main list
        orderCloudDeviceVOS.forEach(device -> {
            OrderCustomAttributeVO customAttr = attributeMap.get(device.getStrategySid());
            if (customAttr != null) {
                // Parse the attribute string and copy the values onto the device
                DeviceAttributeVO deviceAttributes = DeviceAttributeVO.parseDeviceAttributes(customAttr.getCustomAttributes());
                // Spring BeanUtils copies every readable property with a matching writable
                // property, null values included, so a null parsed attribute overwrites the
                // device's existing value.
                BeanUtils.copyProperties(deviceAttributes, device);
            }
        });
    }

    /**
     * Loads one device and adds remaining days, the order's custom attribute list, the strategy
     * and the tenancy period. Every exception inside the try, including the BusinessExceptions
     * thrown here, is wrapped again in a new BusinessException.
     */
    @Override
    public OrderCloudDeviceVO getCloudDevice(Long sid) {
        try {
            OrderCloudDeviceVO orderCloudDeviceVO = orderCloudDeviceMapper.getDetail(sid);
            if(orderCloudDeviceVO == null) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("%s设备云资源不存在", sid));
            }
            // Remaining days are computed only when an expire date exists and the state is 2.
            if(orderCloudDeviceVO.getExpireDate() != null && 2 == orderCloudDeviceVO.getState()) {
                // toDays truncates toward zero. An expiry 3 days and 5 hours ahead gives 3, and an
                // expiry 30 hours in the past gives -1.
                int days = (int) Duration.between(LocalDateTime.now(), orderCloudDeviceVO.getExpireDate()).toDays();
                orderCloudDeviceVO.setExpiredDays(days);
            }

            Long orderSid = orderCloudDeviceVO.getOrderSid();
            // Unlike setAttributeValue, this looks up attributes by the device's order sid and
            // keeps the whole parsed list as goodsInfos instead of picking area and kind.
            String customAttributeStr = orderCloudDeviceMapper.getCustomAttributeValuesByOrderSid(orderSid);
            try {
                if (StrUtils.isNotEmpty(customAttributeStr)) {
                    List<CustomAttributeVO> customAttributeVOList = JsonUtils.createObjectMapper().readValue(
                        customAttributeStr,
                        new TypeReference<List<CustomAttributeVO>>() {
                        });
                    orderCloudDeviceVO.setGoodsInfos(customAttributeVOList);
                }
            } catch (IOException e) {
                throw new BusinessException(String.format("%s订单购买的销售方案的自定义属性解析异常", orderSid), e);
            }

            Map<Long, GoodsStrategy> strategyMap = orderQueryService.getStrategyMap(Collections.singletonList(orderCloudDeviceVO.getStrategySid()));
            orderCloudDeviceVO.setStrategy(strategyMap.get(orderCloudDeviceVO.getStrategySid()));

            // 设备内的销售方案的租用期需要增加分期功能支持
            this.setDeviceTenancyPeriod(orderCloudDeviceVO);
            return orderCloudDeviceVO;
        } catch (Exception ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Sets deviceTenancyPeriod to the plain tenancy period first, so devices that are not from
     * orders, or that have no installment record, keep that value. For devices from orders, the
     * installment count multiplies the period.
     */
    private void setDeviceTenancyPeriod(OrderCloudDeviceVO orderCloudDeviceVO) {
        Integer tenancyPeriod = orderCloudDeviceVO.getTenancyPeriod();
        orderCloudDeviceVO.setDeviceTenancyPeriod(tenancyPeriod);

        // 非订单类过来的设备不进行处理
        if(!"order".equals(orderCloudDeviceVO.getSourceType())) {
            return;
        }

        // The order must exist, because its sid and packCode are read without a null check.
        Order order = orderCrudService.findBySid(orderCloudDeviceVO.getOrderSid());
        Long orderSid = order.getSid();
        // When the order has a pack code, the first pack order found with that code is used for
        // the installment lookup instead of the order itself. If no pack order is found, the
        // order's own sid stays in use.
        if(StringUtils.hasLength(order.getPackCode())) {
            OrderConditionVO condition = new OrderConditionVO();
            condition.setPackCode(order.getPackCode());
            condition.setShopping(OrderShoppingEnum.PACK_ORDER.getValue());
            condition.setInclude(2);
            List<OrderVO> orders = orderMapper.findOrdersWithoutPolicy(condition);
            if(!orders.isEmpty()) {
                orderSid = orders.get(0).getSid();
            }
        }

        if(orderSid != null) {
            BnplOrder bnplOrder = bnplOrderCrudService.findByOrderSid(orderSid);
            if(bnplOrder != null) {
                // With a tenancy period of 12 and an installment total count of 3, the device
                // shows 36.
                orderCloudDeviceVO.setDeviceTenancyPeriod(tenancyPeriod * bnplOrder.getTotalCount());
            }
        }
    }

    /**
     * Processes each device in turn. An unknown sid throws at once, so later devices are not
     * reached and no mail goes out. Devices whose state is not 0 are only logged and skipped. All
     * devices that pass go into one merged mail.
     */
    @Override
    @Transactional
    public void batchApplyCloudDevice(List<OrderCloudDeviceVO> orderCloudDeviceVOs) {
        List<OrderCloudDeviceVO> mails = new ArrayList<>();
        for (OrderCloudDeviceVO vo : orderCloudDeviceVOs) {

            OrderCloudDevice orderCloudDevice = orderCloudDeviceCrudService.findBySid(vo.getSid());
            if(orderCloudDevice == null) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("%s设备云资源不存在", vo.getSid()));
            }
            // 只有状态是未完成时才可以重新申请开租
            if(0 != orderCloudDevice.getState()) {
                logger.error(String.format("设备云资源%s的状态为%s，不能重复申请", orderCloudDevice.getCode(), orderCloudDevice.getState()));
                continue;
            }

            // This call changes the device to the opening state and saves it before the view
            // object joins the mail list.
            OrderCloudDeviceVO orderCloudDeviceVO = getOrderCloudDeviceVO(vo, orderCloudDevice);
            mails.add(orderCloudDeviceVO);
        }
        // Called even when every device was skipped, in which case an empty list is passed.
        mailService.sendEmailActivateCloudDeviceMerged(mails);
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public void applyCloudDevice(OrderCloudDeviceVO vo) {
        OrderCloudDevice orderCloudDevice = orderCloudDeviceCrudService.findBySid(vo.getSid());
        if(orderCloudDevice == null) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("%s设备云资源不存在", vo.getSid()));
        }

        // 只有状态是未完成时才可以重新申请开租
        if(0 != orderCloudDevice.getState()) {
            logger.error(String.format("设备云资源%s的状态为%s，不能重复申请", orderCloudDevice.getCode(), orderCloudDevice.getState()));
            return;
        }

        OrderCloudDeviceVO orderCloudDeviceVO = getOrderCloudDeviceVO(vo, orderCloudDevice);
        mailService.sendEmailActivateCloudDeviceMerged(Collections.singletonList(orderCloudDeviceVO));
    }

    /**
     * Moves the device to the opening state and builds the mail view object for it. The device's
     * orderSid can point to a pre-order or to a regular order, and pre-orders are checked first.
     * Both branches save the entity before building the mail object. The applicant comes from the
     * request or the current user, and the description is kept when the request gives none.
     * Applicant fields are read back from the entity, so the mail shows the values actually saved.
     */
    private OrderCloudDeviceVO getOrderCloudDeviceVO(OrderCloudDeviceVO vo, OrderCloudDevice orderCloudDevice) {
        String userId = vo.getUserId();
        String userName = vo.getUserName();
        String description = vo.getDescription();
        PreOrder preOrder = preOrderRepository.findBySid(orderCloudDevice.getOrderSid());
        OrderCloudDeviceVO orderCloudDeviceVO;
        if(null != preOrder){
            PreOrderVO preOrderVO = new PreOrderVO();
            preOrderVO.doBackward(preOrder);
            // The details must be set before the getFirstOrderDetail call below, which reads the
            // strategy sid and goods from them.
            preOrderVO.setDetails(preOrderDetailService.getPreOrderDetails(orderCloudDevice.getOrderSid()));

            // 修改申请的状态为开租中 state=1
            orderCloudDevice.setState(CloudDeviceStateEnum.OPENING.getValue());
            // Optional.orElse evaluates its argument eagerly, so UserUtils is called even when the
            // request supplies an applicant.
            orderCloudDevice.setApplicantId(Optional.ofNullable(vo.getApplicantId()).orElse(UserUtils.getUserId()));
            orderCloudDevice.setApplicantName(Optional.ofNullable(vo.getApplicantName()).orElse(UserUtils.getUserName()));
            orderCloudDevice.setApplicantDate(LocalDateTime.now());
            orderCloudDevice.setDescription(Optional.ofNullable(description).orElse(orderCloudDevice.getDescription()));
            orderCloudDeviceCrudService.update(orderCloudDevice);

            //发邮件方式,把所属区域等属性一并传出
            orderCloudDeviceVO = setAttributeValue(preOrderVO.getFirstOrderDetail().getStrategySid(), preOrderVO);
            orderCloudDeviceVO.setCode(orderCloudDevice.getCode());
            orderCloudDeviceVO.setSid(orderCloudDevice.getSid());
            // 这里使用的是设备云资源上的申请人信息
            orderCloudDeviceVO.setApplicantId(orderCloudDevice.getApplicantId());
            orderCloudDeviceVO.setApplicantName(orderCloudDevice.getApplicantName());
            orderCloudDeviceVO.setApplicantDate(orderCloudDevice.getApplicantDate());
            orderCloudDeviceVO.setCloud(orderCloudDevice.getCloud());
            orderCloudDeviceVO.setUserId(userId);
            orderCloudDeviceVO.setUserName(userName);
        } else {
            OrderVO orderVO = orderQueryService.getOrderBySid(orderCloudDevice.getOrderSid());
            if(orderVO == null) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("订单%s不存在", orderCloudDevice.getOrderSid()));
            }
            // Only an order status of 1 lets the application continue; any other status throws
            // before the device is changed.
            if(1 != orderVO.getOrderStatus()) {
                throw new BusinessException(I18nError.ERROR_GENERAL,
                        String.format("订单状态为%s，不能申请开立", orderVO.getOrderStatus()));
            }
            if(1 != orderVO.getOrderStatus()) {
                throw new BusinessException(I18nError.ERROR_GENERAL,
                        String.format("订单%s的状态不是已付款，不能申请开立", orderVO.getOrderCode()));
            }

            // 修改申请的状态为开租中 state=1
            orderCloudDevice.setState(CloudDeviceStateEnum.OPENING.getValue());
            orderCloudDevice.setApplicantId(Optional.ofNullable(vo.getApplicantId()).orElse(UserUtils.getUserId()));
            orderCloudDevice.setApplicantName(Optional.ofNullable(vo.getApplicantName()).orElse(UserUtils.getUserName()));
            orderCloudDevice.setApplicantDate(LocalDateTime.now());
            orderCloudDevice.setDescription(Optional.ofNullable(description).orElse(orderCloudDevice.getDescription()));
            orderCloudDeviceCrudService.update(orderCloudDevice);

            //发邮件方式,把所属区域等属性一并传出
            orderCloudDeviceVO = setAttributeValue(orderVO.getFirstOrderDetail().getStrategySid(), orderVO);
            orderCloudDeviceVO.setCode(orderCloudDevice.getCode());
            orderCloudDeviceVO.setSid(orderCloudDevice.getSid());
            // 这里使用的是设备云资源上的申请人信息
            orderCloudDeviceVO.setApplicantId(orderCloudDevice.getApplicantId());
            orderCloudDeviceVO.setApplicantName(orderCloudDevice.getApplicantName());
            orderCloudDeviceVO.setApplicantDate(orderCloudDevice.getApplicantDate());
            orderCloudDeviceVO.setCloud(orderCloudDevice.getCloud());
            orderCloudDeviceVO.setUserId(userId);
            orderCloudDeviceVO.setUserName(userName);
        }

        return orderCloudDeviceVO;
    }

    /**
     * 申请完成
     *
     * @param cloudDeviceVO 设备云资源
     */
    @Override
    @Transactional(rollbackOn = Exception.class)
    public void completeApplication(OrderCloudDeviceVO cloudDeviceVO) {
        // Copies the request's basic fields onto the entity first and then branches on the current
        // state. State 1 is finished by handlePendingState, and states 2 and 3 only have their
        // state recomputed from the new expire date. Any other state is logged and throws, and
        // that branch never calls update.
        OrderCloudDevice orderCloudDevice = orderCloudDeviceCrudService.findBySid(cloudDeviceVO.getSid());
        if (orderCloudDevice == null) {
            throw new BusinessException(I18nError.ERROR_GENERAL, 
                String.format("%s设备云资源不存在", cloudDeviceVO.getSid()));
        }

        // 更新基本信息
        updateBasicInfo(orderCloudDevice, cloudDeviceVO);

        // 根据状态处理不同的业务逻辑
        switch (orderCloudDevice.getState()) {
            case 1:
                handlePendingState(orderCloudDevice, cloudDeviceVO);
                break;
            case 2:
            case 3:
                handleCompletedOrExpiredState(orderCloudDevice, cloudDeviceVO);
                break;
            default:
                String errorMsg = String.format("设备云资源%s的状态为%s，不能完成申请开立",
                    orderCloudDevice.getCode(), orderCloudDevice.getState());
                logger.error(errorMsg);
                throw new BusinessException(I18nError.ERROR_GENERAL, errorMsg);
        }
    }

    /**
     * Changes only the entity in memory; the state handlers save it. Most fields are overwritten
     * as given, so a null in the request clears them. The database and cost fields wrapped in
     * Optional are copied only when non-null, so existing values are kept. The admin password is
     * not set here; only the pending path sets it.
     */
    private void updateBasicInfo(OrderCloudDevice orderCloudDevice, OrderCloudDeviceVO cloudDeviceVO) {
        orderCloudDevice.setCaseNumber(cloudDeviceVO.getCaseNumber());
        orderCloudDevice.setStartDate(cloudDeviceVO.getStartDate());
        orderCloudDevice.setExpireDate(cloudDeviceVO.getExpireDate());
        orderCloudDevice.setRemark(cloudDeviceVO.getRemark());
        orderCloudDevice.setDescription(cloudDeviceVO.getDescription());
        orderCloudDevice.setTag(cloudDeviceVO.getTag());
        
        Optional.ofNullable(cloudDeviceVO.getDbUrl()).ifPresent(orderCloudDevice::setDbUrl);
        Optional.ofNullable(cloudDeviceVO.getDbUsername()).ifPresent(orderCloudDevice::setDbUsername);
        Optional.ofNullable(cloudDeviceVO.getDbName()).ifPresent(orderCloudDevice::setDbName);
        Optional.ofNullable(cloudDeviceVO.getCostDeptId()).ifPresent(orderCloudDevice::setCostDeptId);
        Optional.ofNullable(cloudDeviceVO.getCostDeptName()).ifPresent(orderCloudDevice::setCostDeptName);
        Optional.ofNullable(cloudDeviceVO.getCostEmpId()).ifPresent(orderCloudDevice::setCostEmpId);
        Optional.ofNullable(cloudDeviceVO.getCostEmpName()).ifPresent(orderCloudDevice::setCostEmpName);
        
        orderCloudDevice.setArcheryId(cloudDeviceVO.getArcheryId());
        orderCloudDevice.setArcheryUrl(cloudDeviceVO.getArcheryUrl());
        orderCloudDevice.setArcheryPwd(cloudDeviceVO.getArcheryPwd());
        orderCloudDevice.setDbAdmin(cloudDeviceVO.getDbAdmin());
        orderCloudDevice.setActualCore(cloudDeviceVO.getActualCore());
        orderCloudDevice.setActualMemory(cloudDeviceVO.getActualMemory());
    }

    /**
     * The new state is 3 when the expire date is already past and 2 when it is in the future or
     * missing. For example, an expiry of yesterday gives 3 and sends no notice. The completion
     * notice goes out only if sendNotice is not explicitly FALSE, with null counting as send, and
     * the new state equals COMPLETE's value.
     */
    private void handlePendingState(OrderCloudDevice orderCloudDevice, OrderCloudDeviceVO cloudDeviceVO) {
        orderCloudDevice.setState(Optional.ofNullable(cloudDeviceVO.getExpireDate())
            .map(date -> date.isBefore(LocalDateTime.now()) ? 3 : 2)
            .orElse(2));

        orderCloudDevice.setDbAdminPwd(cloudDeviceVO.getDbAdminPwd());
        orderCloudDeviceCrudService.update(orderCloudDevice);

        if (!Boolean.FALSE.equals(cloudDeviceVO.getSendNotice()) 
            && CloudDeviceStateEnum.COMPLETE.getValue().equals(orderCloudDevice.getState())) {
            sendCompleteNotification(orderCloudDevice);
        }
    }

    /**
     * The expire date must be non-null here, because it is compared without a fallback; a past
     * date gives state 3 and a future one gives 2. No notice is sent on this path.
     */
    private void handleCompletedOrExpiredState(OrderCloudDevice orderCloudDevice, OrderCloudDeviceVO cloudDeviceVO) {
        orderCloudDevice.setState(cloudDeviceVO.getExpireDate().isBefore(LocalDateTime.now()) ? 3 : 2);
        orderCloudDeviceCrudService.update(orderCloudDevice);
    }

    /**
     * Sends the completion mail with no user id.
     */
    @Override
    public void sendCompleteNotification(OrderCloudDevice orderCloudDevice) {
        sendCompleteNotification(orderCloudDevice, null);
    }

    /**
     * Resolves the order in the same order as getOrderCloudDeviceVO, checking pre-orders first and
     * then orders. Unlike that method it does not check order status and does not change or save
     * the device. A missing regular order throws before any mail is sent.
     */
    @Override
    public void sendCompleteNotification(OrderCloudDevice orderCloudDevice, String userId) {
        PreOrder preOrder = preOrderRepository.findBySid(orderCloudDevice.getOrderSid());
        OrderCloudDeviceVO emailVO;
        if (null != preOrder) {
            PreOrderVO preOrderVO = new PreOrderVO();
            preOrderVO.doBackward(preOrder);
            preOrderVO.setDetails(preOrderDetailService.getPreOrderDetails(orderCloudDevice.getOrderSid()));
            emailVO = setAttributeValue(preOrderVO.getFirstOrderDetail().getStrategySid(), preOrderVO);
        }else{
            OrderVO orderVO = orderQueryService.getOrderBySid(orderCloudDevice.getOrderSid());
            if(orderVO == null) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("订单%s不存在", orderCloudDevice.getOrderSid()));
            }
            emailVO = setAttributeValue(orderVO.getFirstOrderDetail().getStrategySid(), orderVO);
        }
        setEmailAttributes(emailVO, orderCloudDevice, userId);
        mailService.sendEmailCompleteCloudDevice(emailVO);
    }

    /**
     * Copies the device's own values onto the mail object. kind is taken from the device,
     * replacing the strategy kind set by setAttributeValue even when the device value is null.
     * area keeps the strategy value.
     */
    private void setEmailAttributes(OrderCloudDeviceVO emailVO, OrderCloudDevice orderCloudDevice, String userId) {
        emailVO.setApplicantDate(orderCloudDevice.getApplicantDate());
        emailVO.setApplicantId(orderCloudDevice.getApplicantId());
        emailVO.setExpireDate(orderCloudDevice.getExpireDate());
        emailVO.setRemark(orderCloudDevice.getRemark());
        emailVO.setCode(orderCloudDevice.getCode());
        emailVO.setCloud(orderCloudDevice.getCloud());
        emailVO.setTag(orderCloudDevice.getTag());
        emailVO.setDbUrl(orderCloudDevice.getDbUrl());
        emailVO.setArcheryId(orderCloudDevice.getArcheryId());
        emailVO.setArcheryUrl(orderCloudDevice.getArcheryUrl());
        emailVO.setArcheryPwd(orderCloudDevice.getArcheryPwd());
        emailVO.setKind(orderCloudDevice.getKind());
        emailVO.setUserId(userId);
    }

    /**
     * 自动开租处理
     *
     * @param orderCloudDeviceAutoVO 设备云资源
     */
    @Override
    public void autoApplication(OrderCloudDeviceAutoVO orderCloudDeviceAutoVO) {
        // Every device of the order is set to COMPLETE whatever its previous state. Each date, tag
        // and description comes from the request when non-null and otherwise keeps the device's
        // value. All devices are saved together with one saveAll, even when the list is empty, and
        // no mail is sent.
        List<OrderCloudDevice> devices = orderCloudDeviceRepository.findByOrderSid(orderCloudDeviceAutoVO.getOrderSid());
        for (OrderCloudDevice device : devices) {
            device.setStartDate(Optional.ofNullable(orderCloudDeviceAutoVO.getStartDate())
                    .orElse(device.getStartDate()));

            device.setExpireDate(Optional.ofNullable(orderCloudDeviceAutoVO.getExpireDate())
                    .orElse(device.getExpireDate()));

            device.setTag(Optional.ofNullable(orderCloudDeviceAutoVO.getTag())
                    .orElse(device.getTag()));

            device.setDescription(Optional.ofNullable(orderCloudDeviceAutoVO.getDescription())
                    .orElse(device.getDescription()));

            device.setState(CloudDeviceStateEnum.COMPLETE.getValue());
        }
        orderCloudDeviceRepository.saveAll(devices);
    }

    @Override
    @Transactional
    public void changeDbPassword(@Valid OrderCloudDeviceDbVO vo) {
        // An unknown sid throws a BusinessException with only the general error code. Each
        // password is replaced only when the request gives a non-null value.
        OrderCloudDevice orderCloudDevice = orderCloudDeviceRepository.findById(vo.getSid())
            .orElseThrow(() -> new BusinessException(I18nError.ERROR_GENERAL));

        Optional.ofNullable(vo.getArcheryPwd()).ifPresent(orderCloudDevice::setArcheryPwd);
        Optional.ofNullable(vo.getDbAdminPwd()).ifPresent(orderCloudDevice::setDbAdminPwd);
        
        orderCloudDeviceCrudService.update(orderCloudDevice);

        // The completion mail is sent when requested, whatever the device's state, and with no
        // user id.
        if (vo.isSendMail()) {
            sendCompleteNotification(orderCloudDevice);
        }
    }

    /**
     * 检查即将过期的设备云资源 用于发送租用到期邮件通知
     */
    @Override
    public void checkExpiredCloudDevice() {
        // The mapper supplies candidate devices with precomputed expiredDays.
        // MailUtil.shouldSendToday uses those days and each device's notification cycle to drop
        // devices not due today. The rest are grouped by tenant, and each tenant gets one mail
        // listing its devices.
        List<OrderCloudDeviceVO> expiredDevices = orderCloudDeviceMapper.getExpiredDevices();
        //根据过期天数和通知周期判断今天是否需要通知
        expiredDevices.removeIf(orderCloudDeviceVO -> !MailUtil.shouldSendToday(orderCloudDeviceVO.getExpiredDays(),orderCloudDeviceVO.getNotificationCycle()));
        //根据租户id 聚合到一起
        Map<String, List<OrderCloudDeviceVO>> map = expiredDevices.stream().collect(Collectors.groupingBy(OrderCloudDeviceVO::getTenantId));
        for (Map.Entry<String, List<OrderCloudDeviceVO>> entry : map.entrySet()) {
            DeviceCloudExpiredNoticeDTO dto = new DeviceCloudExpiredNoticeDTO();
            dto.setTenantId(entry.getKey());
            // groupingBy never makes an empty group, so get(0) is defined; the tenant name comes
            // from the first device in the group.
            dto.setTenantName(entry.getValue().get(0).getTenantName());
            dto.setExpiredDevices(entry.getValue());
            mailService.sendEmailExpiredCloudDevice(dto);
        }
    }

    @Override
    public void sendStopSyncImageEmail() {
        // Sends one mail per device returned by the mapper, with no grouping or daily filter.
        List<OrderCloudDeviceVO> expiredDevices = orderCloudDeviceMapper.getAzureCloudExpiredDevices();
        for (OrderCloudDeviceVO expiredDevice : expiredDevices) {
            mailService.sendStopSyncImageEmail(expiredDevice);
        }
    }


    /**
     * 修改云资源分配的项目成本和员工
     */
    @Override
    public void modApplication(OrderCloudDeviceVO vo) {
        // The cost department and employee fields are overwritten as given, so nulls clear them.
        // The resource acquire mode changes only when a value is supplied.
        OrderCloudDevice orderCloudDevice = orderCloudDeviceCrudService.findBySid(vo.getSid());
        if(orderCloudDevice == null) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("%s设备云资源不存在", vo.getSid()));
        }
        orderCloudDevice.setCostDeptId(vo.getCostDeptId());
        orderCloudDevice.setCostDeptName(vo.getCostDeptName());
        orderCloudDevice.setCostEmpId(vo.getCostEmpId());
        orderCloudDevice.setCostEmpName(vo.getCostEmpName());
        Optional.ofNullable(vo.getResAcquireMode()).ifPresent(orderCloudDevice::setResAcquireMode);
        orderCloudDeviceCrudService.update(orderCloudDevice);
    }

    @Override
    public void extendCloudDevice(OrderVO orderVO, OrderDetailVO detail) {
        //其中存在多个云资源的情况
        String deviceCode = detail.getDeviceCode();
        // The device code may list several codes joined by commas, and each piece is extended
        // separately. Pieces are not trimmed, so "A, B" looks up " B" with its leading space.
        String[] split = deviceCode.split(",");
        for (String deviceCodeSplit : split) {
            extendSingleDevice(orderVO, detail, deviceCodeSplit);
        }
    }

    /**
     * Extends a device by disabling the current record and saving a copy with a new expiry. Only
     * enabled devices with this code are considered, and the first one found is used. The copy
     * takes every property of the old record, then gets sid 0 and new order, state, source and
     * applicant fields.
     */
    private void extendSingleDevice(OrderVO orderVO,OrderDetailVO detail, String deviceCode) {
        List<OrderCloudDevice> deviceList = orderCloudDeviceRepository.findByCodeAndDisabled(deviceCode, false);
        OrderCloudDevice old = deviceList.stream().findFirst().orElseThrow(() -> new BusinessException(CharSequenceUtil.format("设备云资源[{}]不存在", deviceCode)));
        //复制
        OrderCloudDevice newDevice = new OrderCloudDevice();
        BeanUtils.copyProperties(old,newDevice);
        newDevice.setSid(0L);
        //根据销售方案获取租用期 存在分期时 使用分期总期数
        GoodsStrategy strategy = goodsMapper.findStrategyBySid(detail.getStrategySid());
        // The strategy must exist, since its tenancy period is read without a null check. When the
        // order has an installment record, its total count replaces the strategy period.
        Integer tenancyPeriod = strategy.getTenancyPeriod();
        tenancyPeriod = Optional.ofNullable(orderVO.getBnpl())
                .map(BnplOrderVO::getTotalCount)
                .orElse(tenancyPeriod);
        //如果原来的到期时间晚于当前时间，则以原来的到期时间为起点，否则以当前时间为起点。
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime expireTimeStart = now;
        if(old.getExpireDate() != null && old.getExpireDate().isAfter(now)) {
            // The copy still holds the old expire date, so a still-valid device is extended from
            // its current expiry rather than from now.
            expireTimeStart = newDevice.getExpireDate();
        }
        //到期时间=起点+租用期 月
        newDevice.setExpireDate(expireTimeStart.plusMonths(tenancyPeriod).with(LocalTime.of(23, 59, 59)));
        newDevice.setState(CloudDeviceStateEnum.COMPLETE.getValue());
        newDevice.setOrderSid(orderVO.getSid());
        newDevice.setSourceFlag(CloudDeviceSourceEnum.ORDER.getValue());
        newDevice.setCreateDate(LocalDateTime.now());
        newDevice.setApplicantDate(LocalDateTime.now());
        newDevice.setApplicantId(orderVO.getUserId());
        newDevice.setApplicantName(orderVO.getUserName());
        EntityUtils.setCreateFields(newDevice);

        // The old record is disabled and marked expired so later lookups by code and
        // disabled=false find only the new copy.
        old.setDisabled(true);
        old.setState(CloudDeviceStateEnum.EXPIRED.getValue());
        EntityUtils.setModifyFields(old);

        // 保存更改
        orderCloudDeviceRepository.save(old);
        orderCloudDeviceRepository.save(newDevice);
    }

    @Override
    public DeviceAttributeVO getStrategyAttributeByOrderSid(Long orderSid) {
        // Returns whatever DeviceAttributeVO.parseDeviceAttributes makes of the order's strategy
        // attribute string.
        String customAttributeStr = orderCloudDeviceMapper.getCustomAttributeValuesByOrderSid(orderSid);
        return DeviceAttributeVO.parseDeviceAttributes(customAttributeStr);
    }

    @Override
    public DeviceAttributeVO getStrategyAttributeByStrategySid(Long strategySid) {
        // Same as the order-based version but looks up the attribute string by strategy sid.
        String customAttributeStr = orderCloudDeviceMapper.getCustomAttributeValues(strategySid);
        return DeviceAttributeVO.parseDeviceAttributes(customAttributeStr);
    }
}
