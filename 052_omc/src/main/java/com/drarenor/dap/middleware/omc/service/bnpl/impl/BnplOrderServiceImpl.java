/*
 * Manages buy-now-pay-later agreements that are tied to orders. Creating an agreement sets its
 * first bill date from the tenant's current entitlement and then attempts a first bill at once. A
 * bill is issued only when today equals the agreement's next bill date. Each bill copies the
 * source order, or every order in its cart, into new unpaid bill orders with their details and
 * items, moves the schedule forward one month and mails a notice. An agreement moves through the
 * ACTIVE, APPLY_TERMINATION, TERMINATED, COMPLETED and DELETED statuses. Deleting a terminated
 * agreement's unpaid bills also ends the paid-ahead authorizations at once, all driven by the
 * shared billedCount, totalCount and nextBillDate fields.
 */
package com.drarenor.dap.middleware.omc.service.bnpl.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.BnplOrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.dao.BnplOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCloudDeviceCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailItemCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDeviceCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderBillVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderTerminateVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.dto.DeleteBnplOrderDTO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.MailGoodsDetail;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.omc.mapper.BnplOrderMapper;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.repository.OrderDeviceRepository;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.service.bnpl.BnplOrderService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.util.BatchCodeUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service bean. Every method loads the agreement by sid or code, changes its status,
 * counters or dates, and saves it through bnplOrderCrudService; the injected collaborators hold no
 * per-call state.
 */
@Service
public class BnplOrderServiceImpl implements BnplOrderService {

    private static final Logger logger = LoggerFactory.getLogger(BnplOrderServiceImpl.class);

    @Autowired
    private MailService mailService;
    @Autowired
    private OrderCrudService orderCrudService;
    @Autowired
    private BnplOrderCrudService bnplOrderCrudService;
    @Autowired
    private OrderDetailCrudService orderDetailCrudService;
    @Autowired
    private OrderDetailItemCrudService orderDetailItemCrudService;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private OrderDetailMapper orderDetailMapper;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private BnplOrderMapper bnplOrderMapper;
    @Autowired
    private CacService cacService;
    @Autowired
    private OrderRepository orderRepository;
    @Autowired
    private OrderCloudDeviceCrudService orderCloudDeviceCrudService;
    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;
    @Autowired
    private OrderDeviceRepository orderDeviceRepository;
    @Autowired
    private OrderDeviceCrudService orderDeviceCrudService;
    @Autowired
    private IamService iamService;
    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * Only an order that carries a bnpl part creates an agreement; any other order returns null
     * and writes nothing. The first bill runs in the same transaction, so a failure while copying
     * bill orders or sending the mail also rolls back the new agreement. The result is null when
     * the first bill date lies in the future, because generateBillOrder then issues nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String generate(OrderVO order) {
        if(order.getBnpl() != null){
            // Only the first order detail supplies the goods and strategy fields of the agreement.
            BnplOrder bnplOrder = generate(order, order.getFirstOrderDetail());
            // 第一次生成一次账单
            String billCartCode = generateBillOrder(bnplOrder.getSid());
            return billCartCode;
        }
        return null;
    }

    /**
     * Builds and stores the agreement. If the resource or authorization is still valid, billing
     * starts the day after it expires; if it is missing or already lapsed, billing starts today.
     * For example, an authorization ending late on day 10 gives a first bill date of day 11, so
     * generate's immediate bill call issues nothing that day.
     */
    private BnplOrder generate(OrderVO order, OrderDetailVO orderDetail){
        LocalDate nextBillDate;
        // 设备或软件到期时间
        if (GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(order.getCategoryId())) {
            OrderCloudDevice device = null;
            // Without a device code no lookup is made and device stays null, so billing starts
            // today.
            if (StringUtils.hasText(orderDetail.getDeviceCode())) {
                List<OrderCloudDevice> deviceList = orderCloudDeviceRepository.findByCodeAndDisabled(orderDetail.getDeviceCode(),
                        false);
                // When several enabled records share the code, only the first one returned is
                // used.
                device = deviceList.stream().findFirst().orElse(null);
            }
            logger.info("租户{}下商品{}当前云资源授权信息:{}", order.getTenantId(), order.getGoodsCode(), JsonUtils.objToJson(device));
            // isAfter compares full timestamps, so an expiry later today still counts as valid and
            // puts the first bill on tomorrow.
            if (Objects.isNull(device) || LocalDateTime.now().isAfter(device.getExpireDate())) {
                nextBillDate = LocalDate.now();
            } else {
                nextBillDate = LocalDate.from(device.getExpireDate().plusDays(1));
            }
        } else {
            // Non-device goods take their expiry from the remote authorization service instead of
            // local device records.
            AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(order.getTenantId(), order.getGoodsCode());
            logger.info("租户{}下商品{}当前授权信息:{}", order.getTenantId(), order.getGoodsCode(), JsonUtils.objToJson(authorizationVO));
            if (Objects.isNull(authorizationVO) || LocalDateTime.now().isAfter(authorizationVO.getExpiredTime())) {
                nextBillDate = LocalDate.now();
            } else {
                nextBillDate = LocalDate.from(authorizationVO.getExpiredTime().plusDays(1));
            }
        }

        // doForward turns the request's bnpl part into the entity. payDate keeps its incoming
        // value when set and otherwise defaults to today; the fields below are overwritten from
        // the order.
        BnplOrder bnplOrder = order.getBnpl().doForward();
        bnplOrder.setOrderSid(order.getSid());
        bnplOrder.setPayDate(bnplOrder.getPayDate()==null ? LocalDate.now() : bnplOrder.getPayDate());
        bnplOrder.setStatus(BnplOrderStatusEnum.ACTIVE.getCode());
        // The agreement amount is the whole order's pay price; generateBillOrder later puts this
        // value in the mail, not the per-bill price.
        bnplOrder.setAmount(order.getPayPrice());
        // Both counters start at zero. generateBillOrder increments billedCount and compares it
        // with totalCount to detect the last bill.
        bnplOrder.setBilledCount(0);
        bnplOrder.setPaidCount(0);
        bnplOrder.setNextBillDate(nextBillDate);
        bnplOrder.setTenantSid(order.getTenantSid());
        bnplOrder.setTenantId(order.getTenantId());
        bnplOrder.setTenantName(order.getTenantName());
        bnplOrder.setTestTenant(order.getTestTenant());
        bnplOrder.setGoodsSid(orderDetail.getGoodsSid());
        bnplOrder.setGoodsCode(orderDetail.getGoodsCode());
        bnplOrder.setGoodsName(orderDetail.getGoodsName());
        bnplOrder.setStrategySid(orderDetail.getStrategySid());
        bnplOrder.setBnplCode(orderCrudService.generateBnplOrderCode());
        // generate reads getSid() after this call to bill the new agreement.
        bnplOrderCrudService.create(bnplOrder);
        return bnplOrder;
    }

    /**
     * Terminates the agreement only when isActiveStatus accepts its status, and records who ended
     * it, when and why. An unknown sid or any other status is a no-op, and the loaded entity, or
     * null, is returned as found. Authorization expiry is not changed here;
     * terminationAuthorization does that.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BnplOrder terminate(BnplOrderTerminateVO body) {
        BnplOrder bnplOrder = bnplOrderCrudService.findBySid(body.getSid());
        if(bnplOrder != null && BnplOrderStatusEnum.isActiveStatus(bnplOrder.getStatus())){
            bnplOrder.setStatus(BnplOrderStatusEnum.TERMINATED.getCode());
            bnplOrder.setTerminateId(UserUtils.getUserId());
            bnplOrder.setTerminateName(UserUtils.getUserName());
            bnplOrder.setTerminateDate(LocalDateTime.now());
            bnplOrder.setTerminateReason(body.getTerminateReason());
            bnplOrderCrudService.update(bnplOrder);
        }
        return bnplOrder;
    }

    /**
     * Moves only an ACTIVE agreement to APPLY_TERMINATION and records the applicant, time and
     * reason; cancelTerminateApply reverses this step. Any other status returns the entity
     * unchanged.
     */
    @Override
    public BnplOrder terminateApply(BnplOrderTerminateVO body){
        BnplOrder bnplOrder = bnplOrderCrudService.findBySid(body.getSid());
        if(bnplOrder != null && bnplOrder.getStatus() == BnplOrderStatusEnum.ACTIVE.getCode()){
            bnplOrder.setStatus(BnplOrderStatusEnum.APPLY_TERMINATION.getCode());
            bnplOrder.setApplyTerminateId(UserUtils.getUserId());
            bnplOrder.setApplyTerminateName(UserUtils.getUserName());
            bnplOrder.setApplyTerminateDate(LocalDateTime.now());
            bnplOrder.setApplyTerminateReason(body.getTerminateReason());
            bnplOrderCrudService.update(bnplOrder);
        }
        return bnplOrder;
    }

    /**
     * 出账单
     */
    @Override
    public String generateBillOrder(Long bnplSid) {
        // The sid must exist, because bnplOrder is dereferenced without a check. A bill is issued
        // only on exactly the next bill date. Any other day returns null, so a day that is skipped
        // is not caught up by a later call.
        BnplOrder bnplOrder = bnplOrderCrudService.findBySid(bnplSid);
        LocalDate billDate = bnplOrder.getNextBillDate();
        if(billDate == null || !LocalDate.now().equals(billDate)){
            logger.warn("未到账单日期,先订后付委托单:{}", bnplOrder.getSid());
            return null;
        }

        // The schedule advances before any bill order is written. For example, with totalCount 12
        // and billedCount 11, the count becomes 12, so the agreement turns COMPLETED and its next
        // bill date is cleared. terminationAuthorization then returns early for it.
        bnplOrder.setBilledCount(bnplOrder.getBilledCount()+1);
        // plusMonths clamps to the month's end, so a bill date on day 31 moves to day 30 of a
        // 30-day month and stays on day 30 in later months.
        bnplOrder.setNextBillDate(billDate.plusMonths(1L));
        if(Objects.equals(bnplOrder.getBilledCount(), bnplOrder.getTotalCount())){
            bnplOrder.setStatus(BnplOrderStatusEnum.COMPLETED.getCode());
            bnplOrder.setNextBillDate(null);
        }

        bnplOrderCrudService.update(bnplOrder);

        Order order = orderCrudService.findBySid(bnplOrder.getOrderSid());

        List<OrderVO> orderVOList = new ArrayList<>();
        // A common order is billed alone. Any other shopping type bills every order that shares
        // its cart code.
        if (Objects.equals(order.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue()))
        {
            orderVOList.add(OrderVO.orderToVO(order));
        }
        else
        {
            orderVOList = orderMapper.findOrdersByCartCodeList(Collections.singletonList(order.getCartCode()));
        }

        // distinct relies on OrderVO equality to drop orders that appear twice.
        orderVOList = orderVOList.stream().distinct().collect(Collectors.toList());
        // One cart code is generated per bill and returned to the caller, even for a common order,
        // whose bill order stores no cart code.
        String billCartCode = orderCrudService.generateCartOrderCode(envProperties.getCountry());
        logger.info("生成账单,账单组合编号:{},订单组合编号:{},订单数量:{},订单类型:{}", billCartCode, order.getCartCode(), orderVOList.size(), order.getShopping());

        Map<String, CommonVO> tenantSimplesMap = iamService.getTenantSimplesMap(Collections.singletonList(bnplOrder.getTenantId()));
        // The tenant counts as an internal ISV only when its team id is the string "1". An unknown
        // tenant gets an empty CommonVO and so is not treated as an ISV.
        boolean isv = Objects.equals("1", tenantSimplesMap.getOrDefault(bnplOrder.getTenantId(), new CommonVO()).getTeamId());
        for (OrderVO orderVO : orderVOList)
        {
            // convertVOToEntity copies the source fields; the lines below replace the ones that
            // must differ on a bill.
            Order billOrder = convertVOToEntity(orderVO);
            if (Objects.nonNull(billOrder))
            {
                // Resetting the copied sid keeps the source order's sid off the bill order. The
                // detail copies below use billOrder.getSid() after create as their parent.
                billOrder.setSid(0L);
                // The billing number is appended to the source code. For example, the third bill
                // of order code A becomes AN3, so each bill of a source order gets a distinct
                // code.
                billOrder.setOrderCode(orderVO.getOrderCode() + "N" + bnplOrder.getBilledCount());
                billOrder.setCartCode(Objects.equals(OrderShoppingEnum.COMMON_ORDER.getValue(), order.getShopping()) ? null : billCartCode);
                // Each pack bill order gets a fresh pack code, while all of them share the single
                // bill cart code.
                billOrder.setPackCode(Objects.equals(OrderShoppingEnum.COMMON_ORDER.getValue(), order.getShopping())
                        ? null
                        : orderCrudService.generatePackOrderCode(envProperties.getCountry()));
                // Bills start Unpaid with the BILL type. deleteBillOrder refuses to delete
                // anything once any bill is Paid.
                billOrder.setOrderStatus(OrderStatusEnum.Unpaid.getValue());
                billOrder.setOrderType(OrderTypeEnum.BILL.getValue());
                billOrder.setTotalPrice(orderVO.getTotalPrice());
                billOrder.setPayPrice(orderVO.getPayPrice());
                billOrder.setPaymentSid(0L);
                List<OrderDetail> orderDetails = orderDetailCrudService.findByOrderSid(orderVO.getSid());
                // Only device goods with at least one detail are checked, and the goods of the
                // first detail decide the discount.
                if(GoodsCategoryEnum.isDevice(billOrder.getCategoryId()) && !orderDetails.isEmpty()){
                    Goods goods = goodsMapper.findGoodsBySid(orderDetails.get(0).getGoodsSid());
                    // 内部ISV公有云资源折半出账单
                    if(Boolean.TRUE.equals(goods.getCloud()) && isv){
                        // Halving keeps four decimals with half-up rounding, so a pay price of
                        // 99.99 gives 49.9950. totalPrice stays at the full value.
                        billOrder.setPayPrice(orderVO.getPayPrice().divide(new BigDecimal(2), 4, RoundingMode.HALF_UP));
                        billOrder.setRemark(StringUtils.hasLength(orderVO.getRemark()) ? orderVO.getRemark() + "；内部ISV云资源账单费用减半" : "内部ISV云资源账单费用减半");
                    }
                }
                // The bill order is inserted before its details so that its sid can serve as their
                // parent key.
                orderCrudService.create(billOrder);

                orderDetails.forEach(orderDetail -> {
                    // Each detail and then each of its items is cloned with sid and timestamps
                    // cleared, so the copies become new rows under the bill order and do not keep
                    // the source's dates.
                    OrderDetail billOrderDetail = orderDetail.clone();
                    billOrderDetail.setSid(0L);
                    billOrderDetail.setOrderSid(billOrder.getSid());
                    billOrderDetail.setCreateDate(null);
                    billOrderDetail.setModifyDate(null);
                    orderDetailCrudService.create(billOrderDetail);

                    // Items are read by the source detail's sid but attached to the copied
                    // detail's sid.
                    List<OrderDetailItem> orderDetailItems = orderDetailItemCrudService.findByOrderDetailSid(orderDetail.getSid());
                    orderDetailItems.forEach(orderDetailItem -> {
                        OrderDetailItem billOrderDetailItem = orderDetailItem.clone();
                        billOrderDetailItem.setSid(0L);
                        billOrderDetailItem.setOrderDetailSid(billOrderDetail.getSid());
                        billOrderDetailItem.setCreateDate(null);
                        billOrderDetailItem.setModifyDate(null);
                        orderDetailItemCrudService.create(billOrderDetailItem);
                    });
                });
            }
        }
        // The mail is built from the source order and carries the agreement amount, not the
        // possibly halved bill price.
        MailOrder mailOrder = mailService.getMailOrder(bnplOrder.getOrderSid());
        // The mail shows the bill date as year-month, plus its day of month as the recurring bill
        // day.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
        mailOrder.setBnpl(true);
        mailOrder.setOrderCode(order.getOrderCode());
        mailOrder.setBnplCode(bnplOrder.getBnplCode());
        mailOrder.setBillDate(dateTimeFormatter.format(billDate));
        // Example: a total of 12 with 3 paid gives 9 unpaid. paidCount is never changed in this
        // class.
        mailOrder.setUnpaidCount(bnplOrder.getTotalCount() - bnplOrder.getPaidCount());
        mailOrder.setBillDay(billDate.getDayOfMonth());
        mailOrder.setAmount(bnplOrder.getAmount().setScale(2, RoundingMode.HALF_UP).toString());

        List<MailGoodsDetail> mailGoodsDetailList = new ArrayList<>();
        List<Long> orderSids = new ArrayList<>();
        // With a cart code, the mail lists goods only from the cart's orders whose shopping type
        // is common. Without a cart code, it lists the goods of the agreement's own order.
        if (StringUtils.hasLength(order.getCartCode()))
        {
            List<OrderVO> orderVOS = orderMapper.findOrdersByCartCodeList(Collections.singletonList(order.getCartCode()));
            orderSids.addAll(orderVOS.stream()
                                     .filter(x -> Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue()))
                                     .map(OrderVO::getSid)
                                     .collect(Collectors.toList()));
        } else
        {
            orderSids.add(bnplOrder.getOrderSid());
        }

        if (!CollectionUtils.isEmpty(orderSids))
        {
            List<OrderDetailVO> orderDetailVOList = orderDetailMapper.findOrderDetails(orderSids);
            orderDetailVOList.forEach(orderDetailVO -> {
                MailGoodsDetail mailGoodsDetail = new MailGoodsDetail();
                mailGoodsDetail.setGoodsName(orderDetailVO.getGoodsName());
                mailGoodsDetail.setStrategyName(orderDetailVO.getStrategyName());
                mailGoodsDetail.setQuantity(orderDetailVO.getQuantity());
                mailGoodsDetail.setRemark(orderDetailVO.getRemark());
                mailGoodsDetailList.add(mailGoodsDetail);
            });
        }
        mailOrder.setGoodsList(mailGoodsDetailList);
        // When no pack goods name is set, the goods name is reused for that field.
        if (!StringUtils.hasText(mailOrder.getPackGoodsName()))
        {
            mailOrder.setPackGoodsName(mailOrder.getGoodsName());
        }
        // The mail is sent after all records are written. When called from generate, a mail
        // failure rolls them back with the rest of the transaction.
        mailService.sendSubmitBnplOrder(mailOrder);
        return billCartCode;
    }

    /**
     * 删除账单订单
     *
     * @param dto
     */
    @Override
    @Transactional
    public void deleteBillOrder(DeleteBnplOrderDTO dto)
    {
        // Works by bnpl code. A missing agreement raises OMC_ORDER_BNPL_NOT_EXIST, and any status
        // other than TERMINATED raises OMC_ORDER_BNPL_USED before anything is read or removed.
        BnplOrderVO bnplOrderVO = bnplOrderMapper.findBnplOrderByBnplCode(dto.getBnplCode());
        BnplOrder bnplOrder = bnplOrderVO == null ? null : bnplOrderVO.doForward();
        if (Objects.isNull(bnplOrder))
        {
            throw new BusinessException(I18nError.OMC_ORDER_BNPL_NOT_EXIST);
        }

        if (!Objects.equals(bnplOrder.getStatus(), BnplOrderStatusEnum.TERMINATED.getCode()))
        {
            throw new BusinessException(I18nError.OMC_ORDER_BNPL_USED);
        }
        // The source order must exist; otherwise ERROR_10001 is raised with the agreement sid.
        Order order = orderCrudService.findBySid(bnplOrderVO.getOrderSid());

        if (Objects.isNull(order))
        {
            throw new BusinessException(I18nError.ERROR_10001, bnplOrderVO.getSid());
        }
        List<Long> orderSidList = new ArrayList<>();
        List<String> orderCodeList = new ArrayList<>();
        orderCodeList.add(order.getOrderCode());
        orderSidList.add(order.getSid());
        // For a cart order, every order in the cart is added, because bills were issued for each
        // of them.
        if (StringUtils.hasLength(order.getCartCode()))
        {
            List<OrderVO> orderVOList = orderMapper.findOrdersByCartCodeList(Collections.singletonList(order.getCartCode()));
            for (OrderVO orderVO : orderVOList)
            {
                orderCodeList.add(orderVO.getOrderCode());
            }
            orderSidList.addAll(orderVOList.stream().map(OrderVO::getSid).collect(Collectors.toList()));
            orderCodeList.addAll(orderVOList.stream().map(OrderVO::getOrderCode).collect(Collectors.toList()));
        }
        // The code list can hold repeats, since both the loop and the stream add the cart codes
        // and the source order may sit in its own cart. distinct leaves one bill query per code.
        orderCodeList = orderCodeList.stream().distinct().collect(Collectors.toList());

        List<BnplOrderBillVO> bnplOrderBillVOList = new ArrayList<>();
        for (String orderCode : orderCodeList)
        {
            bnplOrderBillVOList.addAll(bnplOrderMapper.findBnplOrderBill(orderCode));
        }

        List<Long> billOrderSidList = new ArrayList<>();
        billOrderSidList.addAll(bnplOrderBillVOList.stream().map(BnplOrderBillVO::getSid).collect(Collectors.toList()));

        // A single Paid bill aborts the whole deletion before any row is removed.
        List<BnplOrderBillVO> paidBnplOrderBillVOList = bnplOrderBillVOList.stream()
                                                                           .filter(x -> Objects.equals(x.getOrderStatus(), OrderStatusEnum.Paid.getValue()))
                                                                           .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(paidBnplOrderBillVOList))
        {
            throw new BusinessException(I18nError.OMC_ORDER_BNPL_USED);
        }

        if (!CollectionUtils.isEmpty(billOrderSidList))
        {
            // Bill orders, their items and their details are removed by the collected bill order
            // sids.
            orderMapper.deleteInOrderSids(billOrderSidList);
            orderDetailMapper.deleteOrderDetailItemByOrderSids(billOrderSidList);
            orderDetailMapper.deleteOrderDetailByOrderSids(billOrderSidList);
        }
        // The code comes from the VO and is set on the entity built by doForward before the
        // DELETED status is saved.
        bnplOrder.setBnplCode(bnplOrderVO.getBnplCode());
        bnplOrder.setStatus(BnplOrderStatusEnum.DELETED.getCode());
        bnplOrderCrudService.update(bnplOrder);
        // Deleting the agreement ends its entitlements now, rather than at the next bill date.
        terminationAuthorization(bnplOrder, true);
    }

    /**
     * 终止授权
     * @param bnplOrder
     * @param terminateImmediately TRUE:立即 FALSE:按下次账单日期或剩余期数扣减后的到期时间
     */
    @Override
    public void terminationAuthorization(BnplOrder bnplOrder, Boolean terminateImmediately){
        // Shortens the entitlements that the agreement granted ahead of billing. For each covered
        // order, cloud-device and device records and the remote authorization get an expiry cut
        // back by the unbilled months, but never earlier than the end of the next bill date. With
        // terminateImmediately, the expiry becomes now and the device records get state 3.
        List<Order> orderList = new ArrayList<>();
        Order order = orderRepository.findBySid(bnplOrder.getOrderSid());
        // A common order is handled alone, and a pack order expands to all orders in its cart. Any
        // other shopping type leaves the list empty, so nothing is changed.
        if (Objects.equals(order.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue()))
        {
            orderList.add(order);
        }
        if (Objects.equals(order.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue()))
        {
            orderList = orderRepository.findByCartCode(order.getCartCode());
        }
        // One batch code groups every authorization update made in this call.
        String batchCode = BatchCodeUtil.generateBatchCode(BatchCodeUtil.BNPL);
        // A completed agreement has no next bill date, so nothing is shortened.
        if(bnplOrder.getNextBillDate() == null){
            return;
        }
        // The next bill date is taken as its last second, so the entitlement covers that whole
        // day.
        LocalDateTime nextBillDate = bnplOrder.getNextBillDate().atTime(23, 59, 59);
        for (Order o : orderList)
        {
            // Example: totalCount 12 and billedCount 4 give 8, so each expiry moves back 8 months.
            // If the result falls before the end of the next bill date, that end is used instead.
            int remainCount = bnplOrder.getTotalCount() - bnplOrder.getBilledCount();
            // Cart orders of any other shopping type are skipped.
            if (!Objects.equals(o.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue()) && !Objects.equals(o.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue()))
            {
                continue;
            }

            // An exact, case-sensitive match on the category string.
            if (Objects.equals(o.getCategoryId(), "device"))
            {
                orderCloudDeviceRepository.findByOrderSid(o.getSid()).forEach(orderCloudDevice -> {
                    // A record without an expiry is treated as ending at the next bill date.
                    LocalDateTime reducedExpireDate = orderCloudDevice.getExpireDate() == null ? nextBillDate : orderCloudDevice.getExpireDate().minusMonths(remainCount);
                    // terminateImmediately is unboxed here, so passing null throws.
                    if (terminateImmediately){
                        orderCloudDevice.setState(3);
                    }
                    if (reducedExpireDate.isBefore(nextBillDate))
                    {
                        orderCloudDevice.setExpireDate(terminateImmediately ? LocalDateTime.now() : nextBillDate);
                    } else
                    {
                        orderCloudDevice.setExpireDate(terminateImmediately ? LocalDateTime.now() : reducedExpireDate);
                    }
                    orderCloudDeviceCrudService.update(orderCloudDevice);
                });
                // Plain device records get the same cut as the cloud-device records above, but
                // through their status field.
                orderDeviceRepository.findByOrderSid(o.getSid()).forEach(orderDevice -> {
                    LocalDateTime reducedExpireDate = orderDevice.getExpireDate() == null ? nextBillDate : orderDevice.getExpireDate().minusMonths(remainCount);
                    if (terminateImmediately){
                        orderDevice.setStatus(3);
                    }
                    if (reducedExpireDate.isBefore(nextBillDate))
                    {
                        orderDevice.setExpireDate(terminateImmediately ? LocalDateTime.now() : nextBillDate);
                    } else
                    {
                        orderDevice.setExpireDate(terminateImmediately ? LocalDateTime.now() : reducedExpireDate);
                    }
                    orderDeviceCrudService.update(orderDevice);
                });
            }

            ProductTypeVO productType = new ProductTypeVO();
            productType.setTenantId(bnplOrder.getTenantId());
            productType.setGoodsId(o.getGoodsCode());

            // Authorization is adjusted for every covered order, device or not, using that order's
            // goods code.
            AuthorizationVO authorization = cacService.getAuthorizationVoByTenantIdAndGoodCode(bnplOrder.getTenantId(), o.getGoodsCode());

            // A missing authorization falls back to the next bill date. An existing one loses the
            // unbilled months under the same floor as the devices.
            LocalDateTime leftDateTime = authorization == null ? nextBillDate : authorization.getExpiredTime().minusMonths(remainCount);
            if (leftDateTime.isBefore(nextBillDate))
            {
                productType.setExpiredDateTime(terminateImmediately ? LocalDateTime.now() : nextBillDate);
            } else
            {
                productType.setExpiredDateTime(terminateImmediately ? LocalDateTime.now() : leftDateTime);
            }
            // The memo records the agreement code and the number of months taken off.
            productType.setMemo(String.format("终止先订后付%s,扣减授权%s月", bnplOrder.getBnplCode(), remainCount));
            productType.setBatchCode(batchCode);
            cacService.updateGoodsAndModuleExpiredDateTime(productType);
        }
    }

    /**
     * 取消终止申请
     *
     * @param body
     */
    @Override
    public void cancelTerminateApply(BnplOrderTerminateVO body)
    {
        // Only an agreement awaiting termination returns to ACTIVE; any other status is ignored.
        // The recorded applicant fields are left in place.
        BnplOrder bnplOrder = bnplOrderCrudService.findBySid(body.getSid());
        if(bnplOrder != null && bnplOrder.getStatus() == BnplOrderStatusEnum.APPLY_TERMINATION.getCode()){
            bnplOrder.setStatus(BnplOrderStatusEnum.ACTIVE.getCode());
            bnplOrderCrudService.update(bnplOrder);
        }
    }

    /**
     * Field-by-field copy that turns a source order view into the base of a bill order. A null
     * input gives null, which the caller skips. Fields not set here stay at the Order defaults,
     * and the caller then overwrites the sid, codes, status, type, prices and payment sid.
     */
    private Order convertVOToEntity(OrderVO orderVO)
    {
        if (orderVO == null)
        {
            return null;
        }
        Order order = new Order();

        // 基础字段
        order.setSid(orderVO.getSid());
        order.setOrderCode(orderVO.getOrderCode());
        order.setOrderStatus(orderVO.getOrderStatus());
        order.setOrderType(orderVO.getOrderType());
        order.setValid(orderVO.getValid());
        order.setOrderSource(orderVO.getOrderSource());

        // 价格与税务字段
        order.setTaxRate(orderVO.getTaxRate());
        order.setNoTaxPrice(orderVO.getNoTaxPrice());
        order.setTaxPrice(orderVO.getTaxPrice());
        order.setContainTaxPrice(orderVO.getContainTaxPrice());
        order.setTotalPrice(orderVO.getTotalPrice());
        order.setPayPrice(orderVO.getPayPrice());
        order.setProfitShare(orderVO.getProfitShare());
        order.setDiscountPrice(orderVO.getDiscountPrice());

        // 租户信息
        order.setTenantSid(orderVO.getTenantSid());
        order.setTenantId(orderVO.getTenantId());
        order.setTenantName(orderVO.getTenantName());
        order.setCustomerId(orderVO.getCustomerId());

        // 用户信息
        order.setUserId(orderVO.getUserId());
        order.setUserName(orderVO.getUserName());
        order.setEmail(orderVO.getEmail());
        order.setTelephone(orderVO.getTelephone());
        order.setDepartCode(orderVO.getDepartCode());
        order.setBusinessCode(orderVO.getBusinessCode());
        order.setRecommendedCode(orderVO.getRecommendedCode());
        order.setRecommendedItCode(orderVO.getRecommendedItCode());
        order.setRecommendedItName(orderVO.getRecommendedItName());
        order.setRecommendedDepartCode(orderVO.getRecommendedDepartCode());

        order.setUserNumber(orderVO.getUserNumber());
        order.setOriginUserNumber(orderVO.getOriginUserNumber());
        order.setTossStatus(orderVO.getTossStatus());
        order.setTossDate(orderVO.getTossDate());
        order.setDgwFacOrderCode(orderVO.getDgwFacOrderCode());
        order.setDgwFacContractCode(orderVO.getDgwFacContractCode());
        order.setEnterprise(orderVO.getEnterprise());

        // 其他字段
        order.setCheckBill(orderVO.getCheckBill());
        order.setRemark(orderVO.getRemark());
        order.setComment(orderVO.getComment());
        order.setCategoryId(orderVO.getCategoryId());
        order.setGoodsCode(orderVO.getGoodsCode());
        order.setAuthorization(orderVO.getAuthorization());
        order.setInitialize(orderVO.getInitialize());
        order.setCreateById(orderVO.getCreateById());
        order.setTestTenant(orderVO.getTestTenant());
        order.setShipmentStartDate(orderVO.getShipmentStartDate());
        order.setShipmentEndDate(orderVO.getShipmentEndDate());
        order.setAuthorizationDate(orderVO.getAuthorizationDate());
        order.setPayCount(orderVO.getPayCount());
        order.setCartCode(orderVO.getCartCode());
        order.setPackCode(orderVO.getPackCode());
        order.setPackSid(orderVO.getPackSid());
        order.setShopping(orderVO.getShopping());
        order.setSchool(orderVO.getSchool());
        order.setAccountConfirm(orderVO.isAccountConfirm());
        order.setAccountConfirmDate(orderVO.getAccountConfirmDate());
        order.setPeriodNo(orderVO.getPeriodNo());
        order.setMerchantOrderNo(orderVO.getMerchantOrderNo());
        return order;
    }
}
