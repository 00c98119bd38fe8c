/*
 * Creates paid, zero-amount offline orders from a validated dealer request and summarizes a
 * tenant's dealer orders. createOrder builds one order per goods line, together with its detail,
 * the detail items from the line's strategy and a zero-amount offline payment. It saves them in
 * one transaction, registers device orders, then asks the remote authorization service to
 * authorize all the order ids at once. On success the orders are marked authorized and the code is
 * updated with the tenant. On failure, mails go out and an exception rolls back the transaction's
 * database writes. getSummaryInfo runs one query for month-to-date and one for year-to-date.
 */
package com.drarenor.dap.middleware.omc.service.dealer.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailItemCrudService;
import com.drarenor.dap.middleware.omc.dao.PaymentCrudService;
import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.DealerOrderSummaryBillVO;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.service.business.OrderDeviceService;
import com.drarenor.dap.middleware.omc.service.dealer.DealerOrderService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DealerOrderServiceImpl implements DealerOrderService {

    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private PaymentService paymentService;
    @Autowired
    private OrderCrudService orderCrudService;
    @Autowired
    private PaymentCrudService paymentCrudService;
    @Autowired
    private OrderDetailCrudService orderDetailCrudService;
    @Autowired
    private OrderDetailItemCrudService orderDetailItemCrudService;
    @Autowired
    private CacService cacService;
    @Autowired
    private MailService mailService;
    @Autowired
    private OrderUpdateMapper orderUpdateMapper;
    @Autowired
    private OrderDeviceService orderDeviceService;
    @Autowired
    private OrderMapper orderMapper;


    /**
     * Requires a dealerOrderVO already prepared by paramCheck, with order details, authorization
     * data and order set. For a code with three goods lines it saves three orders, three details,
     * their items and three payments, and returns the three order ids.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<Long> createOrder(DealerOrderVO dealerOrderVO) {
        List<Order> orders = new ArrayList<>();
        List<OrderDetail> orderDetails = new ArrayList<>();
        List<OrderDetailItem> orderDetailItems = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        // Collects the ids of orders that need a device record: a line flagged as equipment, or a
        // line whose category matches DEVICE ignoring case.
        List<Long> equip = new ArrayList<>();
        dealerOrderVO.getOrderDetails().forEach(orderDetailVO -> {
            //订单主信息
            Order order = dealerOrderVO.getOrder().doForward();
            // Ids are assigned here, before saving, so the detail and item rows can point at their
            // parents while still in memory.
            order.setSid(SnowFlake.getInstance().newId());
            order.setOrderCode(orderCrudService.generateDealOrderCode(envProperties.getCountry()));
            order.setOrderStatus(OrderStatusEnum.Paid.getValue());
            order.setOrderSource(OrderSourceEnum.BossOffline.name());
            // The remark names the code and the dealer, while the comment keeps the raw code.
            order.setRemark(I18nCode.CODE_10016.getMessage(dealerOrderVO.getAuthCode(), dealerOrderVO.getAuthData().getDealerName()));
            order.setComment(dealerOrderVO.getAuthCode());
            order.setCategoryId(orderDetailVO.getCategoryId());
            order.setGoodsCode(orderDetailVO.getGoodsCode());
            orders.add(order);
            if (orderDetailVO.getEquip() ||
                    GoodsCategoryEnum.DEVICE.name().equalsIgnoreCase(orderDetailVO.getCategoryId())) {
                //设备单独处理
                equip.add(order.getSid());
            }
            //订单明细
            OrderDetail orderDetail = orderDetailVO.doForward();
            orderDetail.setSid(SnowFlake.getInstance().newId());
            orderDetail.setOrderSid(order.getSid());
            orderDetails.add(orderDetail);

            // Items come from the line's strategy, and each one is tied to the new detail id
            // before conversion.
            List<OrderDetailItemVO> itemVOS = goodsMapper.findOrderDetailItem(orderDetailVO.getStrategySid());
            for (OrderDetailItemVO orderDetailItemVO : itemVOS) {
                orderDetailItemVO.setOrderDetailSid(orderDetail.getSid());
                orderDetailItems.add(orderDetailItemVO.doForward());
            }
            //支付0元
            Payment payment = paymentService.getPayment(order.getSid(), BigDecimal.ZERO, PaymentTypeEnum.Offline);
            payments.add(payment);
        });
        // Create fields are set on orders, details and items; payments are saved exactly as
        // getPayment returned them.
        orders.forEach(EntityUtils::setCreateFields);
        orderDetails.forEach(EntityUtils::setCreateFields);
        orderDetailItems.forEach(EntityUtils::setCreateFields);

        // Parents are saved first: orders, then details, then items, then payments, all inside
        // this transaction.
        orderCrudService.saveAll(orders);
        orderDetailCrudService.saveAll(orderDetails);
        orderDetailItemCrudService.saveAll(orderDetailItems);
        paymentCrudService.saveAll(payments);
        // Device records are created only after the orders are saved, one for each collected order
        // id.
        equip.forEach(orderSid -> orderDeviceService.createOrderEquip(orderSid, dealerOrderVO.getAuthCode()));

        List<Long> orderSids = orders.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        // A single remote call authorizes every order of this request together with the
        // authorization data, using the caller's token.
        StdData stdData = cacService.batchAuth(orderSids, dealerOrderVO.getAuthData(), UserUtils.getToken());
        if (stdData.getSuccess()) {
            // Marks the orders as authorized, then writes the order's tenant sid, id and name
            // against the authorization code.
            orderUpdateMapper.updateOrdersAuthorization(orderSids);
            //更新授权码
            goodsMapper.updateAuthData(dealerOrderVO.getOrder().getTenantSid(),
                    dealerOrderVO.getOrder().getTenantId(),
                    dealerOrderVO.getOrder().getTenantName(),
                    dealerOrderVO.getAuthCode());

        } else {
            //授权失败，发送通知邮件
            mailService.sendEmailDealerOrderFail(dealerOrderVO, I18nCode.CODE_10004.getMessage());
            // Sends one mail per goods line, in addition to the single mail above.
            for (OrderDetailVO orderDetailVO : dealerOrderVO.getOrderDetails()) {
                mailService.sendEmailDealerOrderFailToPm(dealerOrderVO, orderDetailVO, I18nCode.CODE_10004.getMessage());
            }
            // Because rollbackFor covers Exception, this makes Spring roll back the rows saved
            // above. The mails already sent are not undone.
            throw new BusinessException(I18nError.ERROR_10008);
        }

        return orderSids;
    }

    /**
     * Both totals use the same query with different start dates, and both end on today's date.
     */
    @Override
    public DealerOrderSummaryBillVO getSummaryInfo(String tenantId) {
        // Dates are passed as yyyy-MM-dd strings, so the time of day is dropped.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDateTime now = LocalDateTime.now();
        // The month range starts on the first day of the current month. The year range below
        // starts on the first day of the current year.
        DealerOrderSummaryBillVO monthInfo = orderMapper.getDealerOrdersSummary(tenantId, f.format(now.with(TemporalAdjusters.firstDayOfMonth())), f.format(now));
        DealerOrderSummaryBillVO yearInfo = orderMapper.getDealerOrdersSummary(tenantId, f.format(now.with(TemporalAdjusters.firstDayOfYear())), f.format(now));

        DealerOrderSummaryBillVO result = new DealerOrderSummaryBillVO();
        // A null query result leaves that half of the summary unset instead of failing.
        if (null!=monthInfo){
            result.setMonthOrderNum(monthInfo.getOrderNum());
            result.setMonthPrice(monthInfo.getTotalPrice());
        }
        if (null!=yearInfo){
            result.setYearOrderNum(yearInfo.getOrderNum());
            result.setYearPrice(yearInfo.getTotalPrice());
        }

        return result;
    }
}
