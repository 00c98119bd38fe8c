/*
 * Builds notification payloads and publishes each one as a MessageBody through ProducerService.
 * The opType of each message is a MailTypeEnum name, and the data is the payload. Order and cart
 * mails get their payload from getMailOrder, getMailCartOrder or getTossOrder. These combine
 * mapper rows with installment, coupon, promotion and BNPL records. Most other senders wrap
 * objects or maps the caller passes in. Some senders catch and log every exception so a failed
 * notification never reaches the caller, while others let exceptions propagate. A goods-enable
 * mail for a pre-order may be held in PreOrderContext instead of being published, and
 * sendGoodsToEnableEmailMerged later publishes all held mails as one combined message.
 */
package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsPaymentEnum;
import com.drarenor.dap.middleware.omc.constant.enums.InvoiceTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.dao.BnplOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCouponCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.DeviceCloudExpiredNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.OrderAuthManualMessage;
import com.drarenor.dap.middleware.omc.domain.OrderCloudDeviceBatchMessage;
import com.drarenor.dap.middleware.omc.domain.OrderCloudDeviceMessage;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartMessage;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.omc.domain.bill.dto.BillOverdueNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderMailVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.dto.NoticeBnplEntrustOrderDTO;
import com.drarenor.dap.middleware.omc.domain.mail.BorrowNoticeVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.FinanceTossOrderInfo;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsOrderMessage;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsToEnableMessageVO;
import com.drarenor.dap.middleware.omc.domain.remote.MailDealerOrder;
import com.drarenor.dap.middleware.omc.domain.remote.MailFinance;
import com.drarenor.dap.middleware.omc.domain.remote.MailFinanceDetail;
import com.drarenor.dap.middleware.omc.domain.remote.MailGoodsDetail;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.remote.TenantContactInfoVO;
import com.drarenor.dap.middleware.omc.domain.remote.UserContactsVO;
import com.drarenor.dap.middleware.omc.domain.request.DeviceExpiringVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceDbMessageVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPromotionMixVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.ResendMailVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ServicerOrderDetailVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.MailDataMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderSyncMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.repository.PreOrderDetailRepository;
import com.drarenor.dap.middleware.omc.repository.PreOrderRepository;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.schedule.PreOrderContext;
import com.drarenor.dap.middleware.omc.support.schedule.PreOrderParameters;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton with no mutable instance state; each method works only on its arguments, locals
 * and the injected collaborators. getMailOrder and getMailCartOrder are public interface methods,
 * so callers can build the same payloads without publishing them.
 */
@Service
public class MailServiceImpl implements MailService {
    
    private static final Logger logger = LoggerFactory.getLogger(MailServiceImpl.class);
    @Autowired
    private IamService iamService;
    @Autowired
    private CacService cacService;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private GoodsMapper goodsMapper;
    /**
     * The country returned by getCountry() is compared, ignoring case, with the country codes of
     * Locale.TRADITIONAL_CHINESE ("TW") and Locale.SIMPLIFIED_CHINESE ("CN"). It decides which
     * price the unit price is taken from, the wording of the failure result and whether the SMS
     * fallback is used.
     */
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private OrderSyncMapper orderSyncMapper;
    @Autowired
    private OrderRepository orderRepository;
    @Autowired
    private OrderCrudService orderCrudService;
    /**
     * Every outgoing notification in this class is handed to msg() on this producer; nothing here
     * sends mail directly.
     */
    @Autowired
    private ProducerService producerService;
    @Autowired
    private OrderDetailCrudService orderDetailCrudService;
    @Autowired
    private OrderCouponCrudService orderCouponCrudService;
    @Autowired
    private OrderDetailMapper orderDetailMapper;
    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;
    @Autowired
    private MailDataMapper mailDataMapper;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private PreOrderService preOrderService;
    @Autowired
    private PreOrderRepository preOrderRepository;
    @Autowired
    private PreOrderDetailRepository preOrderDetailRepository;
    @Autowired
    private InstallmentOrderCrudService installmentOrderCrudService;
    @Autowired
    private BnplOrderCrudService bnplOrderCrudService;
    
    /**
     * Day-only pattern for the dealer authorization begin and end dates and for the servicer check
     * expiry date; formatting a day of the month gives "yyyy-MM-dd" text with zero padding.
     */
    private final static DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    
    /**
     * Turns the toss period bounds into strings before they reach the mapper query, so the mapper
     * compares formatted text and not time objects.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    
    @Override
    public void sendEmailSubmitOrder(long orderSid) {
        // With no error text, the remark loaded by getMailOrder is left as is; a failure is logged
        // inside sendEmail and never thrown.
        this.sendEmail(orderSid, MailTypeEnum.OMC_ORDER_SUBMIT); // 发送下单邮件
    }

    @Override
    public void sendEmailPaySuccess(long orderSid) {
        this.sendEmail(orderSid, MailTypeEnum.OMC_ORDER_PAY_SUCCESS); // 发送支付成功的邮件
    }
    
    /**
     * Cart mails publish the aggregate ShoppingCartMessage covering every order with the same cart
     * code, not a single-order MailOrder.
     */
    @Override
    public void sendEmailSubmitShoppingCartOrder(long orderSid) {
        this.sendShoppingCartEmail(orderSid, MailTypeEnum.OMC_SHOPPING_CART_SUBMIT);// 发送报价单(购物车)下单邮件
    }
    
    /**
     * Same cart payload as the customer submit mail; only the opType differs, so the PM variant
     * gets the same data.
     */
    @Override
    public void sendEmailSubmitPackOrderToPM(long orderSid) {
        this.sendShoppingCartEmail(orderSid, MailTypeEnum.OMC_PACK_ORDER_SUBMIT_PM);
    }
    
    @Override
    public void sendEmailShoppingCartPaySuccess(long orderSid) {
        this.sendShoppingCartEmail(orderSid, MailTypeEnum.OMC_SHOPPING_CART_ORDER_PAY); // 发送支付成功的邮件
    }

    @Override
    public void sendEmailPackOrderPaySuccessToPM(long orderSid) {
        this.sendShoppingCartEmail(orderSid, MailTypeEnum.OMC_PACK_ORDER_PAY_PM);
    }

    /**
     * The PM variant goes through the single-order sendEmail, so each call publishes one
     * MailOrder; mailResend calls it once for every order in the cart.
     */
    @Override
    public void sendEmailSubmitShoppingCartOrderToPm(long orderSid) {
        this.sendEmail(orderSid, MailTypeEnum.OMC_SHOPPING_CART_SUBMIT_PM);
    }

    @Override
    public void sendEmailShoppingCartPaySuccessToPm(long orderSid) {
        this.sendEmail(orderSid, MailTypeEnum.OMC_SHOPPING_CART_ORDER_PAY_PM);
    }

    /**
     * Resends a mail for an existing order; the two cart mail types fan out to the PM copies, and
     * any other type is resent for the order alone.
     */
    @Override
    public void mailResend(ResendMailVO resendMailVO) {
        Order order = orderCrudService.findBySid(resendMailVO.getSid());
        // The only failure that reaches the caller: a missing order throws BusinessException
        // before anything is published; later send failures are only logged by the helpers.
        if (order == null) {
            throw new BusinessException(String.format("订单[%s]不存在",resendMailVO.getSid()));
        }
        // The customer cart mail is sent once for the given order, then the PM mail is sent for
        // every order sharing its cart code, the given order included if the repository returns
        // it.
        if (resendMailVO.getMailTypeEnum().equals(MailTypeEnum.OMC_SHOPPING_CART_SUBMIT)) {
            this.sendEmailSubmitShoppingCartOrder(order.getSid()); // 发送报价单(购物车)下单邮件
            List<Long> sids = this.orderRepository.getOrderSidsByCartCode(order.getCartCode()); // 获取同一购物车下的订单
            for (Long sid : sids) {
                this.sendEmailSubmitShoppingCartOrderToPm(sid);
            }

        } else if (resendMailVO.getMailTypeEnum().equals(MailTypeEnum.OMC_SHOPPING_CART_ORDER_PAY)) {
            // Same fan-out as the submit branch, using the pay-success customer mail and its PM
            // counterpart.
            this.sendEmailShoppingCartPaySuccess(order.getSid()); // 发送报价单(购物车)支付成功邮件
            List<Long> sids = this.orderRepository.getOrderSidsByCartCode(order.getCartCode()); // 获取同一购物车下的订单
            for (Long sid : sids) {
                this.sendEmailShoppingCartPaySuccessToPm(sid);
            }
        } else {
            // Other types go straight to the single-order path without a remark; the two PM cart
            // types reach this branch too and are resent only for this order.
            this.sendEmail(order.getSid(), resendMailVO.getMailTypeEnum());
        }
    }
    
    @Override
    public void sendEmailAuthFail(long orderSid, String errMsg) {
        this.sendEmail(orderSid, MailTypeEnum.OMC_ORDER_AUTH_FAIL, errMsg);
    }
    
    @Override
    public void sendEmailInitFail(long orderSid, String errMsg) {
        this.sendEmail(orderSid, MailTypeEnum.OMC_ORDER_INIT_FAIL, errMsg);
    }

    @Override
    public void sendTossSuccess(long orderSid) {
        this.sendTossOrder(orderSid, MailTypeEnum.OMC_ORDER_TOSS_SUCCESS);
    }

    /**
     * Publishes a small string map (goods code, order code, error text) instead of a full order
     * payload, so it works from the Order entity without further queries.
     */
    @Override
    public void sendTossFail(Order order, String errorMsg) {
        try {
            Map<String, String> tossFailInfo = new HashMap<>();
            // The "code" key is present only when the goods code is non-empty; for an order
            // without a goods code the map holds just orderCode and errorMsg.
            if (StrUtils.isNotEmpty(order.getGoodsCode())) {
                tossFailInfo.put("code", order.getGoodsCode());
            }
            tossFailInfo.put("orderCode", order.getOrderCode());
            tossFailInfo.put("errorMsg", errorMsg);
            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(MailTypeEnum.OMC_ORDER_TOSS_FAIL.name());
            orderMessage.setData(tossFailInfo);
            this.producerService.msg(orderMessage);
        } catch (Exception e) {
            // Any failure, including a null order field access, is logged with the order sid and
            // swallowed.
            logger.error(String.format("发送邮件失败,订单sid[%s]", order.getSid()), e);
        }
    }

    /**
     * Collects every tossed order in the time window into one message under the key "orderList";
     * nothing is published for an empty window.
     */
    @Override
    public void sendTossOverPeriod(LocalDateTime startTime, LocalDateTime endTime) {
        try {
            List<FinanceTossOrderInfo> orderInfoList = this.getOrdersOverPeriod(startTime, endTime);
            // An empty result publishes nothing, so a quiet period produces no mail rather than an
            // empty list.
            if (orderInfoList.size() > 0) {
                Map<String, List<FinanceTossOrderInfo>> orderInfoMap = new HashMap<>(1);
                orderInfoMap.put("orderList", orderInfoList);
                MessageBody orderMessage = new MessageBody();
                orderMessage.setOpType(MailTypeEnum.OMC_ORDER_LIST_TOSS_SUCCESS.name());
                orderMessage.setData(orderInfoMap);
                this.producerService.msg(orderMessage);
            }
        } catch (Exception e) {
            logger.error(String.format("发送[%s]到[%s]时段内的订单信息邮件失败!", startTime, endTime), e);
        }
    }

    /**
     * Publishes one enable-day message for each goods row the mapper returns for the given date,
     * after adding tenant contact and authorization details to it.
     */
    @Override
    public void sendGoodsToEnableEmail(LocalDate searchTime){
        try {
            List<GoodsToEnableMessageVO> goodsToEnableMessageVOS = orderMapper.getGoodsToEnableMessageVO(searchTime);
            if (goodsToEnableMessageVOS.size()>0){
                // The try block wraps the whole loop, so an exception on one row skips that row
                // and every row after it.
                for (GoodsToEnableMessageVO goodsToEnableMessageVO:goodsToEnableMessageVOS){
                    TenantContactInfoVO tenantContactInfoVO = iamService.getTenantContactInfoVO(goodsToEnableMessageVO.getTenantId());
                    // Spring's copyProperties copies every matching readable property, nulls
                    // included. Tenant contact data is copied first and authorization data second,
                    // so a property present in both ends up with the authorization value.
                    if (tenantContactInfoVO != null)
                        BeanUtils.copyProperties(tenantContactInfoVO,goodsToEnableMessageVO);
                    // The authorization is looked up by tenant and goods code; a null result
                    // leaves the mapper and contact values in place.
                    AuthorizationVO authorizationVos = cacService.getAuthorizationVoByTenantIdAndGoodCode(goodsToEnableMessageVO.getTenantId(), goodsToEnableMessageVO.getCode());
                    if (authorizationVos != null)
                        BeanUtils.copyProperties(authorizationVos,goodsToEnableMessageVO);
                    MessageBody orderMessage = new MessageBody();
                    orderMessage.setOpType(MailTypeEnum.OMC_GOODS_TO_ENABLE.name());
                    orderMessage.setData(goodsToEnableMessageVO);
                    this.producerService.msg(orderMessage);
                }
            }
        } catch (Exception e){
            logger.error(String.format("[%s]发送产品开通日通知邮件失败", LocalDateTime.now()), e);
        }
    }
    
    /**
     * Single-order form of the enable-day mail: the same copy steps as the date-based sender,
     * limited to one order.
     */
    @Override
    public void sendGoodsByOrderSidToEnableEmail(long orderSid) {
        try {
            // The search date is fixed to today, so the mapper returns a row only if the order's
            // goods come into effect today.
            LocalDate searchTime = LocalDate.now();
            // A null row means nothing is due for this order, and the method returns without
            // publishing.
            GoodsToEnableMessageVO goodsToEnableMessageVO = orderMapper.getGoodsToEnableMessageVOByOrderCode(orderSid, searchTime);
            if (goodsToEnableMessageVO != null){
                TenantContactInfoVO tenantContactInfoVO = iamService.getTenantContactInfoVO(goodsToEnableMessageVO.getTenantId());
                if (tenantContactInfoVO != null)
                    BeanUtils.copyProperties(tenantContactInfoVO,goodsToEnableMessageVO);
                AuthorizationVO authorizationVos = cacService.getAuthorizationVoByTenantIdAndGoodCode(goodsToEnableMessageVO.getTenantId(), goodsToEnableMessageVO.getCode());
                if (authorizationVos != null)
                    BeanUtils.copyProperties(authorizationVos,goodsToEnableMessageVO);
                MessageBody orderMessage = new MessageBody();
                orderMessage.setOpType(MailTypeEnum.OMC_GOODS_TO_ENABLE.name());
                orderMessage.setData(goodsToEnableMessageVO);
                this.producerService.msg(orderMessage);
            }
        } catch (Exception e){
            logger.error(String.format("[%s]发送产品开通日通知邮件失败", LocalDateTime.now()), e);
        }
    }
    
    /**
     * Convenience overload: a null errMsg leaves the remark from getMailOrder unchanged.
     */
    private void sendEmail(long orderSid, MailTypeEnum opType) {
        this.sendEmail(orderSid, opType, null); // 无错误信息
    }
    
    /**
     * Wraps the cart aggregate built by getMailCartOrder; every failure is logged rather than
     * thrown.
     */
    private void sendShoppingCartEmail(long orderSid, MailTypeEnum opType) {
        try {
            ShoppingCartMessage mailCartOrder = this.getMailCartOrder(orderSid);
            // A missing cart message is logged and the method returns without publishing, which is
            // different from the single-order path.
            if (mailCartOrder == null) {
                logger.error("未找到购物单信息, 订单sid[{}]，退出发信", orderSid);
                return;
            }
            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(opType.name());
            orderMessage.setData(mailCartOrder);
            this.producerService.msg(orderMessage);
        } catch (Exception e) {
            logger.error(String.format("发送邮件失败,订单sid[%s]", orderSid), e);
        }
    }

    /**
     * Builds the cart payload: the header row for the order, then each order under the same cart
     * code with its first coupon and its promotion mix, then BNPL data taken from the first cart
     * order. Returns null if no header row exists.
     */
    @Override
    public ShoppingCartMessage getMailCartOrder(long orderSid) {
        // 获取购物车邮件主信息
        ShoppingCartMessage shoppingCartMessage = orderSyncMapper.findShoppingCartMailOrder(orderSid);
        if (shoppingCartMessage != null) {
            // 获取购物车内各订单及其优惠券、促销信息
            List<ShoppingCartOrderVO> shoppingCartOrderVos = orderSyncMapper.findShoppingCartOrders(shoppingCartMessage.getCartCode());
            for (ShoppingCartOrderVO shoppingCartOrderVO : shoppingCartOrderVos) {
                // Coupons are queried one order at a time, and only the first coupon of each order
                // is attached; orders without coupons keep their coupon unset.
                List<OrderCouponVO> orderCoupons = orderDetailMapper.findOrderCoupons(Arrays.asList(shoppingCartOrderVO.getSid()));
                if (!orderCoupons.isEmpty()) {
                    shoppingCartOrderVO.setCoupon(orderCoupons.get(0));
                }
                // The promotion mix is set even when the mapper returns null, unlike getMailOrder,
                // which sets it only when it is non-null.
                OrderPromotionMixVO orderPromotionMixVO = orderDetailMapper.findOrderPromotionMix(shoppingCartOrderVO.getSid());
                shoppingCartOrderVO.setOrderPromotionMixVO(orderPromotionMixVO);
            }
            // BNPL data is read only from the first order in the cart list, so the cart needs at
            // least one order here; an empty list makes get(0) throw.
            BnplOrder bnplOrder = this.bnplOrderCrudService.findByOrderSid(shoppingCartOrderVos.get(0).getSid());
            if(bnplOrder != null){
                shoppingCartMessage.setBnpl(true);
                // Counts still unpaid, e.g. totalCount 12 and paidCount 4 give unpaidCount 8.
                shoppingCartMessage.setUnpaidCount(bnplOrder.getTotalCount() - bnplOrder.getPaidCount());
                if(bnplOrder.getNextBillDate() != null) {
                    // Only the day of the month is kept, e.g. a next bill date on the 15th gives
                    // billDay 15; with no next bill date, billDay stays unset.
                    shoppingCartMessage.setBillDay(bnplOrder.getNextBillDate().getDayOfMonth());
                }
                // The BNPL amount is passed unscaled here, whereas getMailOrder formats it to two
                // decimals as a string.
                shoppingCartMessage.setAmount(bnplOrder.getAmount());
            }
            // The order list is attached last, after each entry has been given its coupon and
            // promotion data.
            shoppingCartMessage.setShoppingCartOrder(shoppingCartOrderVos);
        }

        return shoppingCartMessage;
    }

    /**
     * Core single-order sender: loads the MailOrder, optionally overrides its remark with the
     * error text, then publishes. Every exception is logged with the order sid.
     */
    private void sendEmail(long orderSid, MailTypeEnum opType, String errMsg) {
        try {
            MailOrder data = this.getMailOrder(orderSid);
            // The error text replaces, and does not append to, any remark that getMailOrder
            // loaded.
            if (null != errMsg) {
                data.setRemark(errMsg);
            }
            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(opType.name());
            orderMessage.setData(data);
            this.producerService.msg(orderMessage);
        } catch (Exception e) {
            logger.error(String.format("发送邮件失败,订单sid[%s]", orderSid), e);
        }
    }
    
    /**
     * Publishes the finance payload from getTossOrder; a lookup or publish failure is logged and
     * not thrown.
     */
    private void sendTossOrder(long orderSid, MailTypeEnum opType) {
        try {
            MailFinance mailFinance = this.getTossOrder(orderSid);
            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(opType.name());
            orderMessage.setData(mailFinance);
            this.producerService.msg(orderMessage);
        } catch (Exception e) {
            logger.error(String.format("发送邮件失败,订单sid[%s]", orderSid), e);
        }
    }
    
    /**
     * Builds the finance payload for one order: the header row with a readable invoice type name,
     * plus each detail line with a two-decimal unit price.
     */
    private MailFinance getTossOrder(long orderSid) {
        MailFinance mailFinance = orderSyncMapper.findUnTossedOrderByOrderSid(orderSid);
        // The stored invoice type code is replaced in the same field by the name that
        // InvoiceTypeEnum gives for it.
        mailFinance.setInvoiceType(InvoiceTypeEnum.getName(mailFinance.getInvoiceType()));
        List<MailFinanceDetail> mailFinanceDetails = orderSyncMapper.findUnTossedOrderDetailByOrderSid(orderSid);
        mailFinanceDetails.forEach(o -> {
            double unitPrice;
            // When the configured country is TW, the pre-tax price is the basis for both the unit
            // price and the total price; otherwise the tax-inclusive total is used.
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                // e.g. a pre-tax price of 100 with quantity 3 gives 33.333…, which becomes 33.33
                // after rounding, and the line total becomes 100.
                unitPrice = o.getNoTaxPrice() / o.getQuantity();
                o.setTotalPrice(o.getNoTaxPrice());
            } else {
                unitPrice = o.getTotalPrice() / o.getQuantity();
                o.setTotalPrice(o.getTotalPrice());
            }
            // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.125 is
            // rounded as exactly 2.125 and not as its binary approximation.
            BigDecimal bg = BigDecimal.valueOf(unitPrice);
            // HALF_EVEN rounds a tie to the even neighbour: 2.125 becomes 2.12 and 2.135 becomes
            // 2.14.
            unitPrice = bg.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            o.setUnitPrice(unitPrice);
        });
        mailFinance.setItemDetails(mailFinanceDetails);
        return mailFinance;
    }
    
    /**
     * Builds the single-order payload. It combines the order row, the goods and strategy of the
     * first detail, the first coupon, the promotion mix, installment flags and BNPL counts.
     */
    @Override
    public MailOrder getMailOrder(long orderSid) {
        // The order row itself must exist; all later steps write into this object.
        MailOrder mailOrder = orderSyncMapper.findMailOrder(orderSid);
        List<OrderDetail> orderDetails = orderDetailCrudService.findByOrderSid(orderSid);
        
        if (!orderDetails.isEmpty()) {
            // Only the first detail supplies the goods, strategy, quantity, price and item code;
            // details after it never reach the mail.
            OrderDetail orderDetail = orderDetails.get(0);
            
            mailOrder.setGoodsSid(orderDetail.getGoodsSid());
            mailOrder.setGoodsCode(orderDetail.getGoodsCode());
            // code mirrors goodsCode; the same pairing appears in the other payloads built here
            // that set code.
            mailOrder.setCode(orderDetail.getGoodsCode());
            mailOrder.setGoodsName(orderDetail.getGoodsName());
            mailOrder.setPayRemark(orderDetail.getPayRemark());
            
            // A strategy sid that matches no strategy leaves the strategy fields unset, and the
            // rest of the payload is still built.
            GoodsStrategy strategy = goodsMapper.findStrategyBySid(orderDetail.getStrategySid());
            if (null != strategy) {
                mailOrder.setStrategySid(strategy.getId());
                mailOrder.setStrategyName(strategy.getName());
            }
            mailOrder.setQuantity(orderDetail.getQuantity());
            mailOrder.setUnitPrice(orderDetail.getUnitPrice());
            
            // Only the first item of the first detail provides itemCode.
            List<OrderDetailItemVO> orderDetailItems = orderDetailMapper.findOrderDetailItems(Collections.singletonList(orderDetail.getSid()));
            if(!CollectionUtils.isEmpty(orderDetailItems)) {
                mailOrder.setItemCode(orderDetailItems.get(0).getItemCode());
            }
        }
        // Coupons are keyed by the order sid; only the first one found is attached.
        List<OrderCouponVO> orderCoupons = orderDetailMapper.findOrderCoupons(Arrays.asList(orderSid));
        if (!orderCoupons.isEmpty()) {
            mailOrder.setCoupon(orderCoupons.get(0));
        }
        OrderPromotionMixVO orderPromotionMixVO = orderDetailMapper.findOrderPromotionMix(orderSid);
        if(orderPromotionMixVO != null){
            mailOrder.setOrderPromotionMixVO(orderPromotionMixVO);
        }

        // An installment record found by order sid marks this order as the original (first) order
        // of an installment plan.
        InstallmentOrder originalOrder = this.installmentOrderCrudService.findByOrderSid(mailOrder.getOrderSid()); // 查询原始单
        if (!Objects.isNull(originalOrder)) {
            mailOrder.setPeriodOriginalOrder(true);
            mailOrder.setPeriodBaseOrderCode(originalOrder.getOrderCode());
            mailOrder.setPeriodTotalTimes(originalOrder.getTotalPeriods());
            // The original order always counts as the first period paid, so alreadyTimes is fixed
            // at 1 and not read from the record.
            mailOrder.setPeriodAlreadyTimes(1);
        } else {
            // Without an original-order record, the order's period number is used to find the plan
            // it belongs to; a blank period number skips this lookup.
            if (StringUtils.hasText(mailOrder.getPeriodNo())) {
                InstallmentOrder installmentOrder = this.installmentOrderCrudService.findByPeriodNo(mailOrder.getPeriodNo());
                Optional.ofNullable(installmentOrder).ifPresent(o -> {
                    // Marked as a sub-order only when the plan belongs to a different order sid;
                    // if the plan points back to this order, no period flags are set.
                    if (!Objects.equals(o.getOrderSid(), orderSid)) {
                        mailOrder.setPeriodSubOrder(true);
                        mailOrder.setPeriodBaseOrderCode(installmentOrder.getOrderCode());
                        mailOrder.setPeriodTotalTimes(installmentOrder.getTotalPeriods());
                        // A sub-order reports the plan's paid-period count, e.g. the 3rd payment
                        // of a 12-period plan reports its paidPeriods value, not a fixed number.
                        mailOrder.setPeriodAlreadyTimes(installmentOrder.getPaidPeriods());
                    }
                });
            }
        }

        // 设置BNPL订单信息
        BnplOrder bnplOrder = this.bnplOrderCrudService.findByOrderSid(mailOrder.getOrderSid());
        // BNPL fields are filled only when a BNPL record exists for this order; otherwise bnpl
        // stays false.
        if(bnplOrder != null) {
            mailOrder.setBnpl(true);
            // e.g. totalCount 6 and paidCount 2 give unpaidCount 4.
            mailOrder.setUnpaidCount(bnplOrder.getTotalCount() - bnplOrder.getPaidCount());
            if(bnplOrder.getNextBillDate() != null) {
                mailOrder.setBillDay(bnplOrder.getNextBillDate().getDayOfMonth());
            }
            // Formatted as text with two decimals using HALF_UP, e.g. 99.995 becomes "100.00" and
            // 12.5 becomes "12.50".
            mailOrder.setAmount(bnplOrder.getAmount().setScale(2, RoundingMode.HALF_UP).toString());
        }

        return mailOrder;
    }
    
    /**
     * Loads tossed orders in the window and normalises each one the same way getTossOrder
     * normalises detail lines: invoice type name, TW pre-tax basis and a HALF_EVEN two-decimal
     * unit price.
     */
    private List<FinanceTossOrderInfo> getOrdersOverPeriod(LocalDateTime startTime, LocalDateTime endTime){
        String startTimeStr = dateTimeFormatter.format(startTime);
        String endTimeStr = dateTimeFormatter.format(endTime);
        List<FinanceTossOrderInfo> orderInfoList = orderSyncMapper.findTossOrdersOverPeriod(startTimeStr, endTimeStr);
        // Rows are changed in place and the same list is returned, so callers receive the
        // converted values.
        orderInfoList.forEach(o -> {
            o.setInvoiceType(InvoiceTypeEnum.getName(o.getInvoiceType()));
            double unitPrice;
            // Same country rule as getTossOrder: for TW the pre-tax price is the basis, and e.g.
            // 50 for quantity 4 gives a unit price of 12.5 that stays 12.5 after scaling.
            if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())) {
                unitPrice = o.getNoTaxPrice() / o.getQuantity();
                o.setTotalPrice(o.getNoTaxPrice());
            } else {
                unitPrice = o.getTotalPrice() / o.getQuantity();
                o.setTotalPrice(o.getTotalPrice());
            }
            BigDecimal bg = BigDecimal.valueOf(unitPrice);
            unitPrice = bg.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            o.setUnitPrice(unitPrice);
        });
        return orderInfoList;
    }

    /**
     * Builds one tenant-facing dealer success mail with the full order detail list; every
     * exception is logged together with the authorization code.
     */
    @Override
    public void sendEmailDealerOrderSuccess(DealerOrderVO dealerOrderVO) {
        try {
            MailDealerOrder mailDealerOrder = new MailDealerOrder();
            mailDealerOrder.setAuthCode(dealerOrderVO.getAuthCode());
            // Begin and end dates of the authorization data are formatted as yyyy-MM-dd text, so
            // the payload carries strings and not date objects.
            mailDealerOrder.setBeginDate(dateFormatter.format(dealerOrderVO.getAuthData().getBeginDate()));
            mailDealerOrder.setEndDate(dateFormatter.format(dealerOrderVO.getAuthData().getEndDate()));
            mailDealerOrder.setTenantEmail(dealerOrderVO.getOrder().getEmail());
            mailDealerOrder.setEmail(dealerOrderVO.getAuthEmail());
            mailDealerOrder.setTelephone(dealerOrderVO.getOrder().getTelephone());
            mailDealerOrder.setTenantId(dealerOrderVO.getOrder().getTenantId());
            mailDealerOrder.setTenantName(dealerOrderVO.getOrder().getTenantName());
            mailDealerOrder.setUserId(dealerOrderVO.getOrder().getUserId());
            mailDealerOrder.setUserName(dealerOrderVO.getOrder().getUserName());
            // The detail list is passed as given, so one message covers every goods item of the
            // dealer order.
            mailDealerOrder.setOrderDetailVOList(dealerOrderVO.getOrderDetails());

            MessageBody mailDealerOrderOrderMessage = new MessageBody();
            mailDealerOrderOrderMessage.setOpType(MailTypeEnum.OMC_DEALER_SUCCESS.name());
            mailDealerOrderOrderMessage.setData(mailDealerOrder);
            this.producerService.msg(mailDealerOrderOrderMessage);
        } catch (Exception e){
            logger.error(String.format("发送邮件失败,授权码[%s]", dealerOrderVO.getAuthCode()), e);
        }
    }

    /**
     * Failure counterpart of the tenant dealer mail: the same fields plus the error text when one
     * is given.
     */
    @Override
    public void sendEmailDealerOrderFail(DealerOrderVO dealerOrderVO, String errMsg) {
        try {
            MailDealerOrder mailDealerOrder = new MailDealerOrder();
            // errMsg is set only when it is non-null, so a null leaves the field at its default
            // value.
            if (null != errMsg) {
                mailDealerOrder.setErrMsg(errMsg);
            }
            mailDealerOrder.setAuthCode(dealerOrderVO.getAuthCode());
            mailDealerOrder.setBeginDate(dateFormatter.format(dealerOrderVO.getAuthData().getBeginDate()));
            mailDealerOrder.setEndDate(dateFormatter.format(dealerOrderVO.getAuthData().getEndDate()));
            mailDealerOrder.setTenantEmail(dealerOrderVO.getOrder().getEmail());
            mailDealerOrder.setEmail(dealerOrderVO.getAuthEmail());
            mailDealerOrder.setTelephone(dealerOrderVO.getOrder().getTelephone());
            mailDealerOrder.setTenantId(dealerOrderVO.getOrder().getTenantId());
            mailDealerOrder.setTenantName(dealerOrderVO.getOrder().getTenantName());
            mailDealerOrder.setUserId(dealerOrderVO.getOrder().getUserId());
            mailDealerOrder.setUserName(dealerOrderVO.getOrder().getUserName());
            mailDealerOrder.setOrderDetailVOList(dealerOrderVO.getOrderDetails());

            MessageBody mailDealerOrderOrderMessage = new MessageBody();
            mailDealerOrderOrderMessage.setOpType(MailTypeEnum.OMC_DEALER_FAIL.name());
            mailDealerOrderOrderMessage.setData(mailDealerOrder);
            this.producerService.msg(mailDealerOrderOrderMessage);
        } catch (Exception e){
            logger.error(String.format("发送邮件失败,授权码[%s]", dealerOrderVO.getAuthCode()), e);
        }
    }

    /**
     * Sends one PM message for each order detail, and each message carries only its own detail and
     * goods code.
     */
    @Override
    public void sendEmailDealerOrderSuccessToPm(DealerOrderVO dealerOrderVO) {
        try {
            // The try block wraps the whole loop, so an exception while building one detail's
            // message stops every detail after it.
            for (OrderDetailVO orderDetailVO:dealerOrderVO.getOrderDetails()){
                MailDealerOrder mailDealerOrder = new MailDealerOrder();
                mailDealerOrder.setCode(orderDetailVO.getGoodsCode());
                mailDealerOrder.setAuthCode(dealerOrderVO.getAuthCode());
                mailDealerOrder.setBeginDate(dateFormatter.format(dealerOrderVO.getAuthData().getBeginDate()));
                mailDealerOrder.setEndDate(dateFormatter.format(dealerOrderVO.getAuthData().getEndDate()));
                mailDealerOrder.setTenantEmail(dealerOrderVO.getOrder().getEmail());
                mailDealerOrder.setEmail(dealerOrderVO.getAuthEmail());
                mailDealerOrder.setTelephone(dealerOrderVO.getOrder().getTelephone());
                mailDealerOrder.setTenantId(dealerOrderVO.getOrder().getTenantId());
                mailDealerOrder.setTenantName(dealerOrderVO.getOrder().getTenantName());
                mailDealerOrder.setUserId(dealerOrderVO.getOrder().getUserId());
                mailDealerOrder.setUserName(dealerOrderVO.getOrder().getUserName());
                // A fresh one-element list is built for each detail, so each message's detail list
                // holds only that detail.
                List<OrderDetailVO> orderDetailVOList = new ArrayList<>();
                orderDetailVOList.add(orderDetailVO);
                mailDealerOrder.setOrderDetailVOList(orderDetailVOList);

                MessageBody mailDealerOrderOrderMessage = new MessageBody();
                mailDealerOrderOrderMessage.setOpType(MailTypeEnum.OMC_DEALER_SUCCESS_PM.name());
                mailDealerOrderOrderMessage.setData(mailDealerOrder);
                this.producerService.msg(mailDealerOrderOrderMessage);
            }
        } catch (Exception e){
            logger.error(String.format("发送邮件失败,授权码[%s]", dealerOrderVO.getAuthCode()), e);
        }
    }

    /**
     * Single-detail PM failure mail; the caller picks the detail, and the error text is included
     * when one is given.
     */
    @Override
    public void sendEmailDealerOrderFailToPm(DealerOrderVO dealerOrderVO, OrderDetailVO orderDetailVO, String errMsg) {
        try {
            MailDealerOrder mailDealerOrder = new MailDealerOrder();
            if (null != errMsg) {
                mailDealerOrder.setErrMsg(errMsg);
            }
            mailDealerOrder.setCode(orderDetailVO.getGoodsCode());
            mailDealerOrder.setAuthCode(dealerOrderVO.getAuthCode());
            mailDealerOrder.setBeginDate(dateFormatter.format(dealerOrderVO.getAuthData().getBeginDate()));
            mailDealerOrder.setEndDate(dateFormatter.format(dealerOrderVO.getAuthData().getEndDate()));
            mailDealerOrder.setTenantEmail(dealerOrderVO.getOrder().getEmail());
            mailDealerOrder.setEmail(dealerOrderVO.getAuthEmail());
            mailDealerOrder.setTelephone(dealerOrderVO.getOrder().getTelephone());
            mailDealerOrder.setTenantId(dealerOrderVO.getOrder().getTenantId());
            mailDealerOrder.setTenantName(dealerOrderVO.getOrder().getTenantName());
            mailDealerOrder.setUserId(dealerOrderVO.getOrder().getUserId());
            mailDealerOrder.setUserName(dealerOrderVO.getOrder().getUserName());
            List<OrderDetailVO> orderDetailVOList = new ArrayList<>();
            orderDetailVOList.add(orderDetailVO);
            mailDealerOrder.setOrderDetailVOList(orderDetailVOList);

            MessageBody mailDealerOrderOrderMessage = new MessageBody();
            mailDealerOrderOrderMessage.setOpType(MailTypeEnum.OMC_DEALER_FAIL_PM.name());
            mailDealerOrderOrderMessage.setData(mailDealerOrder);
            this.producerService.msg(mailDealerOrderOrderMessage);
        } catch (Exception e){
            logger.error(String.format("发送邮件失败,授权码[%s]", dealerOrderVO.getAuthCode()), e);
        }
    }

    /**
     * The caller supplies a ready MailOrder; there is no try/catch, so a publish failure
     * propagates to the caller.
     */
    @Override
    public void sendEmailCancelOrder(MailOrder mailOrder) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ORDER_CANCEL.name());
        orderMessage.setData(mailOrder);
        this.producerService.msg(orderMessage);
    }

    /**
     * Customer-facing cancel variant; same payload and same exception behaviour, different opType.
     */
    @Override
    public void sendEmailCancelOrder4Customer(MailOrder mailOrder) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ORDER_CANCEL_CUSTOMER.name());
        orderMessage.setData(mailOrder);
        this.producerService.msg(orderMessage);
    }

    /**
     * The caller's map is published unchanged as the data.
     */
    @Override
    public void sendEmailReduceU(Map<String,Object> map) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_REDUCE_U_COUNT_PM.name());
        orderMessage.setData(map);
        this.producerService.msg(orderMessage);
    }

    /**
     * Builds the enable-day mail for a manual pre-order from its first detail. It flags when a
     * per-person-month authorization already has more users than allowed. The mail is then either
     * published or held for merging.
     */
    @Override
    public void sendGoodsToEnableEmail(PreOrderVO preOrderVO) {
        try {
            // Only the first pre-order detail supplies the goods code, name, strategy, effective
            // time and quantity.
            PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();
            GoodsToEnableMessageVO vo = new GoodsToEnableMessageVO();
            TenantContactInfoVO tenantContactInfoVO = iamService.getTenantContactInfoVO(preOrderVO.getTenantId());
            // Contact data is copied first and authorization data second; the explicit setters
            // further down override any property that both copies also carry.
            if (tenantContactInfoVO != null)
                BeanUtils.copyProperties(tenantContactInfoVO, vo);
            boolean outUserCount = false;
            AuthorizationVO authorizationVos = cacService.getAuthorizationVoByTenantIdAndGoodCode(preOrderVO.getTenantId(), dtl.getGoodsCode());
            if (authorizationVos != null) {
                BeanUtils.copyProperties(authorizationVos, vo);
                // Compared with an enum ordinal, so the result depends on where PersonMonth sits
                // in GoodsPaymentEnum's declaration order; e.g. userCount 12 over a totalUserCount
                // of 10 sets the flag.
                outUserCount = authorizationVos.getPaymentType() == GoodsPaymentEnum.PersonMonth.ordinal() &&
                        authorizationVos.getUserCount() > authorizationVos.getTotalUserCount();
            }
            Goods goods = goodsMapper.findGoodsByCode(dtl.getGoodsCode());
            if (goods != null)
                vo.setPayRemark(goods.getPayRemark());

            vo.setOrderCode(preOrderVO.getOrderCode());
            vo.setTenantId(preOrderVO.getTenantId());
            // When the flag is set, the I18nCode.CODE_10017 message is appended to the comment
            // after two spaces; otherwise the comment is copied unchanged.
            vo.setComment(outUserCount ? preOrderVO.getComment() + "  " + I18nCode.CODE_10017.getMessage() : preOrderVO.getComment());
            vo.setRemark(preOrderVO.getRemark());
            vo.setAuthorizationDate(dtl.getEffectiveDateTime());
            vo.setCode(dtl.getGoodsCode());
            vo.setGoodsName(dtl.getGoodsName());
            // The quantity shown is the detail's total usage bound, not an order quantity.
            vo.setQuantity(dtl.getTotalUsageBound());
            vo.setStrategyName(dtl.getStrategyName());
            vo.setTenantName(preOrderVO.getTenantName());
            // The recipient field takes the pre-order's email text as is; the merge step later
            // joins such values with ";".
            vo.setEmail(preOrderVO.getEmails());
            vo.setOrderSource(OrderSourceEnum.BossManualAuthorization.name());
            // Runs after every setter, so whatever it derives from vo reflects the final field
            // values.
            vo.setList(vo.generateList(vo));

            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(MailTypeEnum.OMC_GOODS_TO_ENABLE.name());
            orderMessage.setData(vo);
            // Merging is on only when a PreOrderContext exists for this call and its parameters
            // enable merging; with no context it defaults to false.
            boolean mergeMail = Optional.ofNullable(PreOrderContext.get()).map(PreOrderParameters::isMergeMail).orElse(false);
            if (mergeMail) {
                // When merging, the mail is only collected and nothing is published here;
                // sendGoodsToEnableEmailMerged publishes it later together with the others.
                PreOrderContext.get().addMail(vo);
            } else {
                this.producerService.msg(orderMessage);
            }
        } catch (Exception e){
            logger.error(String.format("[%s]发送产品开通日通知邮件失败", LocalDateTime.now()), e);
        }
    }

    /**
     * Combines held enable-day mails into one published message; an empty or null list publishes
     * nothing.
     */
    @Override
    public void sendGoodsToEnableEmailMerged(List<GoodsToEnableMessageVO> mails) {
        if(CollectionUtils.isEmpty(mails)) {
            return;
        }
        // The first mail is changed in place and becomes the combined message, so its tenant,
        // goods and date fields stand for all of them.
        GoodsToEnableMessageVO main = mails.get(0);
        // Non-empty values are de-duplicated in first-seen order and joined with ";", e.g.
        // recipients "A", "", "A", "B" become "A;B"; the next four fields are combined the same
        // way.
        main.setEmail(mails.stream().map(GoodsToEnableMessageVO::getEmail).filter(StringUtils::hasLength).distinct().collect(Collectors.joining(";")));
        main.setOrderCode(mails.stream().map(GoodsToEnableMessageVO::getOrderCode).filter(StringUtils::hasLength).distinct().collect(Collectors.joining(";")));
        main.setPayRemark(mails.stream().map(GoodsToEnableMessageVO::getPayRemark).filter(StringUtils::hasLength).distinct().collect(Collectors.joining(";")));
        main.setComment(mails.stream().map(GoodsToEnableMessageVO::getComment).filter(StringUtils::hasLength).distinct().collect(Collectors.joining(";")));
        main.setRemark(mails.stream().map(GoodsToEnableMessageVO::getRemark).filter(StringUtils::hasLength).distinct().collect(Collectors.joining(";")));
        // The item lists are concatenated without de-duplication, so each held mail adds all of
        // its entries.
        main.setList(mails.stream().flatMap(a -> a.getList().stream()).collect(Collectors.toList()));
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_GOODS_TO_ENABLE.name());
        orderMessage.setData(main);
        this.producerService.msg(orderMessage);
    }

    /**
     * Pre-order form of the auth-fail mail; the remark gets the pre-order type prefix from the
     * private sendEmail.
     */
    @Override
    public void sendEmailAuthFail(PreOrderVO preOrderVO, String errMsg) {
        this.sendEmail(preOrderVO, MailTypeEnum.OMC_ORDER_AUTH_FAIL, errMsg);
    }

    @Override
    public void sendEmailPreOrderInitFail(long preOrderSid, String errMsg) {
        // The pre-order is loaded with its details first, because the private sender reads the
        // first detail.
        PreOrderVO preOrderVO = preOrderService.findPreOrderAndDtlBySid(preOrderSid);
        this.sendEmail(preOrderVO, MailTypeEnum.OMC_ORDER_INIT_FAIL, errMsg);
    }

    /**
     * Sends a user-count change notice built from the pre-order's first detail; failures are
     * logged with the current time.
     */
    @Override
    public void sendEmailAuthUserCount(PreOrderVO preOrderVO) {
        try {
            PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();
            GoodsToEnableMessageVO vo = new GoodsToEnableMessageVO();
            vo.setTenantId(preOrderVO.getTenantId());
            vo.setTenantName(preOrderVO.getTenantName());
            vo.setCode(dtl.getGoodsCode());
            vo.setGoodsName(dtl.getGoodsName());
            vo.setEffectiveTime(dtl.getEffectiveDateTime());
            // The detail's total usage bound is reported as the new total user count.
            vo.setTotalUserCount(dtl.getTotalUsageBound());

            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(MailTypeEnum.OMC_AUTH_USER_COUNT.name());
            orderMessage.setData(vo);
            this.producerService.msg(orderMessage);
        } catch (Exception e){
            logger.error(String.format("[%s]发送授权调降使用人数异动通知邮件失败", LocalDateTime.now()), e);
        }
    }

    /**
     * Publishes one device application mail; the batch argument is not read here.
     */
    @Override
    public void sendEmailActivateCloudDevice(OrderCloudDeviceVO orderCloudDeviceVO, boolean batch) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_CLOUD_APPLICATION.name());
        OrderCloudDeviceMessage messageData = OrderCloudDeviceMessage.generate(orderCloudDeviceVO);
        // Applicant id and name are set after generate, so they end up in the payload whatever
        // generate fills in.
        messageData.setApplicantId(orderCloudDeviceVO.getApplicantId());
        messageData.setApplicantName(orderCloudDeviceVO.getApplicantName());
        orderMessage.setData(messageData);
        this.producerService.msg(orderMessage);
    }

    /**
     * Completion mail that uses the generated device message as is, without the applicant fields.
     */
    @Override
    public void sendEmailCompleteCloudDevice(OrderCloudDeviceVO orderCloudDeviceVO) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_CLOUD_COMPLETED.name());
        OrderCloudDeviceMessage messageData = OrderCloudDeviceMessage.generate(orderCloudDeviceVO);
        orderMessage.setData(messageData);
        this.producerService.msg(orderMessage);
    }

    @Override
    public void sendEmailExpiredCloudDevice(DeviceCloudExpiredNoticeDTO dto) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_CLOUD_EXPIRED.name());
        orderMessage.setData(dto);
        this.producerService.msg(orderMessage);
    }

    /**
     * Stop-sync notice; the payload comes from the same generate call as the other device mails.
     */
    @Override
    public void sendStopSyncImageEmail(OrderCloudDeviceVO orderCloudDeviceVO) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_CLOUD_EXPIRED_AZURE.name());
        OrderCloudDeviceMessage messageDate = OrderCloudDeviceMessage.generate(orderCloudDeviceVO);
        orderMessage.setData(messageDate);
        this.producerService.msg(orderMessage);
    }

    /**
     * Builds the manual authorization mail: the mapper row, the expiry time from the CAC service
     * and, when already effective, the number of whole days since the effective time.
     */
    @Override
    public void sendEmailAuthManual(long orderSid) {
        OrderAuthManualMessage data = this.mailDataMapper.get1(orderSid);
        // The expiry value is put on the payload unchanged; this method does not read its type.
        Object expiredDateTime = this.cacService.calculateExpiredDateTime(orderSid);
        data.setExpiredTime(expiredDateTime);
        // Applies only when the effective time is already in the past; otherwise expiredDays is
        // left unset.
        if ( data.getEffectiveTime().isBefore(LocalDateTime.now())) {
            // Duration.toDays truncates, e.g. 2 days 23 hours gives 2.
            data.setExpiredDays(Duration.between(data.getEffectiveTime(), LocalDateTime.now()).toDays());
        }
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_GOODS_AUTH_MANUAL.name());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Sends the servicer check notice by mail, or by SMS when the user has a phone but no email
     * and the country is CN.
     */
    @Override
    public void sendEmailServicerOrderCheck(Long orderSid) {
        OrderVO orderVO = orderQueryService.getOrderBySid(orderSid);

        // The chain gives null if the first detail, its servicer detail or the modify date is
        // missing; otherwise it gives the modify date plus 14 days, e.g. a modify date on the 1st
        // gives the 15th of that month.
        String expireDate = Optional.ofNullable(orderVO.getFirstOrderDetail())
                .map(OrderDetailVO::getServicerOrderDetail)
                .map(ServicerOrderDetailVO::getModifyDate)
                .map(modifyDate -> modifyDate.plusDays(14).format(dateFormatter))
                .orElse(null);
        // The expiry date string travels in the tossFail field of the order payload.
        orderVO.setTossFail(expireDate);
        MessageBody orderMessage = new MessageBody();
        String opType = MailTypeEnum.ISV_ORDER_CHECK_EMAIL.name();
        UserContactsVO userContactsVO = this.iamService.getUserContactsById(orderVO.getUserId());
        // SMS needs contact data, an empty email, a non-empty phone and country CN; if any of
        // these fails the email type is used and account is not set.
        final boolean canSendSms = userContactsVO !=null && StrUtils.isEmpty(userContactsVO.getEmail()) &&
                StrUtils.isNotEmpty(userContactsVO.getTelephone()) && Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry());
        if (canSendSms) {
            opType = MailTypeEnum.ISV_ORDER_CHECK_SMS.name();
            // For SMS the phone number becomes the account the message is addressed to.
            orderVO.setAccount(userContactsVO.getTelephone());
        }
        orderMessage.setOpType(opType);
        orderMessage.setData(orderVO);

        this.producerService.msg(orderMessage);
    }

    /**
     * Sends the servicer result for the given mailType string. Depending on the type it first adds
     * a telephone number or an account, and in one case it also sends an SMS.
     */
    @Override
    public void sendEmailServicerOrderHandleResult(Long orderSid, String mailType, String remark, boolean userHandling) {
        OrderVO orderVO = orderQueryService.getOrderBySid(orderSid);
        orderVO.setCode(orderVO.getGoodsCode());
        // Reads the first detail's servicer detail, which must exist; the remark is written into
        // it before any branch runs.
        ServicerOrderDetailVO detailVO = orderVO.getFirstOrderDetail().getServicerOrderDetail();
        detailVO.setRemark(remark);
        MessageBody orderMessage = new MessageBody();
        if (MailTypeEnum.ISV_ORDER_TENANT_REJECTED_EMAIL.name().equals(mailType)) {
            // For rejection, the contacts come from the user of the current request, not the
            // order's user.
            UserContactsVO userContactsVO = this.iamService.getUserContactsById(UserUtils.getUserId());
            String telephone = "";
            if (userContactsVO != null) {
                telephone = userContactsVO.getTelephone();
            }
            // Empty string when no contacts are found, so createById always holds text in this
            // branch.
            detailVO.setCreateById(telephone);
        } else if (MailTypeEnum.ISV_ORDER_TENANT_CONFIRMED_EMAIL.name().equals(mailType) && !userHandling) {
            UserContactsVO userContactsVO = this.iamService.getUserContactsById(orderVO.getUserId());
            String userEmail = null;
            if (userContactsVO !=null) {
                // An email address takes priority; the SMS route is tried only when the email is
                // empty.
                if (StrUtils.isNotEmpty(userContactsVO.getEmail())) {
                    userEmail = userContactsVO.getEmail();
                } else if (StrUtils.isNotEmpty(userContactsVO.getTelephone()) && Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())){
                    orderMessage.setOpType(MailTypeEnum.ISV_ORDER_TENANT_CONFIRMED_SMS.name());
                    orderVO.setAccount(userContactsVO.getTelephone());
                    orderMessage.setData(orderVO);
                    // The SMS is published at this point, and the same MessageBody is then
                    // re-typed and published again below, so this route sends two messages.
                    this.producerService.msg(orderMessage);
                }
            }
            // Reset after any SMS: account becomes the email, or null when there was no email.
            orderVO.setAccount(userEmail);
        }
        // Every branch ends here; mailType is used as the raw opType string and is not checked
        // against MailTypeEnum.
        orderMessage.setOpType(mailType);
        orderMessage.setData(orderVO);
        this.producerService.msg(orderMessage);
    }

    /**
     * One reminder for each map key, where the key becomes "code" and its orders become
     * "orderVOList"; an empty map publishes nothing.
     */
    @Override
    public void sendEmailServicerOrderDeliverRemind(Map<String, List<OrderVO>> orderVOMap) {
        for (Map.Entry<String, List<OrderVO>> entry:orderVOMap.entrySet()) {
            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(MailTypeEnum.ISV_ORDER_DELIVER_REMIND_EMAIL.name());
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("code", entry.getKey());
            mapData.put("orderVOList", entry.getValue());
            orderMessage.setData(mapData);
            this.producerService.msg(orderMessage);
        }
    }

    /**
     * The result text comes from getLocaleResult, so the failure wording depends on the country.
     */
    @Override
    public void sendEmailAutoShipmentResult(List<PreOrderDTO> list, boolean success) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_AUTO_SHIPMENT_RESULT.name());
        Map<String, Object> map = new HashMap<>();
        map.put("result", this.getLocaleResult(success));
        map.put("list", list);
        orderMessage.setData(map);
        this.producerService.msg(orderMessage);
    }

    /**
     * Same payload as sendEmailAutoShipmentResult plus the separateSendEmail value, which is
     * included even when null.
     */
    @Override
    public void sendEmailAutoShipmentResultToAdmin(List<PreOrderDTO> list, boolean success,
                                                   String separateSendEmail) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_AUTO_SHIPMENT_RESULT.name());
        Map<String, Object> map = new HashMap<>();
        map.put("result", this.getLocaleResult(success));
        map.put("list", list);
        map.put("separateSendEmail", separateSendEmail);
        orderMessage.setData(map);
        this.producerService.msg(orderMessage);

    }

    /**
     * Cancel counterpart of the auto-shipment result mail, carrying pre-order details instead of
     * pre-orders.
     */
    @Override
    public void sendEmailCancelAutoShipmentResult(List<PreOrderDetailVO> list, boolean success) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_AUTO_SHIPMENT_CANCEL_RESULT.name());
        Map<String, Object> map = new HashMap<>();
        map.put("result", this.getLocaleResult(success));
        map.put("list", list);
        orderMessage.setData(map);
        this.producerService.msg(orderMessage);
    }

    /**
     * Builds a flat map from the order and the installment callback; the order code comes from the
     * callback, not the order.
     */
    @Override
    public void sendEmailPeriodAuthFailed(OrderVO orderVO, InstallmentOrderCallbackVO callbackVO) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_PERIOD_AUTH_FAILED_EMAIL.name());
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", orderVO.getTenantId());
        map.put("tenantName", orderVO.getTenantName());
        // Goods name comes from the first detail, while the goods code comes from the order
        // itself.
        map.put("goodsName", orderVO.getFirstOrderDetail().getGoodsName());
        map.put("goodsCode", orderVO.getGoodsCode());
        map.put("orderCode", callbackVO.getOrderNo());
        map.put("authDate", callbackVO.getAuthDate());
        map.put("alreadyTimes", callbackVO.getAlreadyTimes());
        map.put("periodAmount", callbackVO.getPeriodAmount());
        orderMessage.setData(map);
        this.producerService.msg(orderMessage);
    }

    /**
     * Success gives the same text in every country; failure uses the traditional-script form only
     * when the country is TW.
     */
    private String getLocaleResult(boolean success) {
        String result;
        if (success) {
            result = "成功";
        } else if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())) {
            result = "失敗";
        } else {
            result = "失败";
        }
        return result;
    }

    /**
     * Builds a MailOrder from a pre-order's header and first detail, because pre-orders have no
     * row for getMailOrder; failures are logged with the pre-order sid.
     */
    private void sendEmail(PreOrderVO preOrderVO, MailTypeEnum opType, String errMsg) {
        try {
            PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();
            MailOrder data = new MailOrder();
            data.setOrderSid(preOrderVO.getSid());
            data.setOrderCode(preOrderVO.getOrderCode());
            data.setCreateDate(preOrderVO.getCreateDate());
            data.setTenantId(preOrderVO.getTenantId());
            data.setTenantName(preOrderVO.getTenantName());
            // The user fields reuse the tenant id and name.
            data.setUserId(preOrderVO.getTenantId());
            data.setUserName(preOrderVO.getTenantName());

            data.setGoodsSid(dtl.getGoodsSid());
            data.setGoodsCode(dtl.getGoodsCode());
            data.setCode(dtl.getGoodsCode());
            data.setGoodsName(dtl.getGoodsName());

            // The strategy is looked up only when the detail has a strategy sid; otherwise the
            // strategy fields stay unset.
            GoodsStrategy strategy = null;
            if (dtl.getStrategySid() != null){
                strategy = goodsMapper.findStrategyBySid(dtl.getStrategySid());
            }
            if (null != strategy) {
                data.setStrategySid(strategy.getId());
                data.setStrategyName(strategy.getName());
            }
            data.setQuantity(dtl.getTotalUsageBound());
            if (null != errMsg) {
                // e.g. type name "X" and errMsg "timeout" give the remark "[X] timeout".
                data.setRemark(String.format("[%s] %s", PreOrderTypeEnum.getName(preOrderVO.getOrderType()), errMsg));
            }

            MessageBody orderMessage = new MessageBody();
            orderMessage.setOpType(opType.name());
            orderMessage.setData(data);
            this.producerService.msg(orderMessage);
        } catch (Exception e) {
            logger.error(String.format("发送邮件失败,预售订单sid[%s]", preOrderVO.getSid()), e);
        }
    }

    /**
     * Publishes a device database password change notice with the goods name, connection fields
     * and the decrypted password.
     */
    @Override
    public void sendChangeDeviceDbPassword(OrderCloudDevice entity) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_DB_CHANGE_PASSWORD.name());
        OrderCloudDeviceDbMessageVO data = new OrderCloudDeviceDbMessageVO();
        // The goods name comes from the pre-order detail flagged as main strategy; if no flag is
        // set the name is null. Order details are used only when there are no pre-order details at
        // all.
        List<PreOrderDetail> pre = this.preOrderDetailRepository.findByOrderSid(entity.getOrderSid());
        if (!pre.isEmpty()) {
            data.setGoodsName(pre.stream().filter(a -> Boolean.TRUE.equals(a.getMainStrategy()))
                    .findFirst().map(PreOrderDetail::getGoodsName).orElse(null));
        } else {
            // findAny on the detail list takes some detail's goods name, or null when the order
            // has no details.
            data.setGoodsName(this.orderDetailCrudService.findByOrderSid(entity.getOrderSid()).stream().findAny()
                    .map(OrderDetail::getGoodsName).orElse(null));
        }
        data.setCode(entity.getCode());
        data.setDbUrl(entity.getDbUrl());
        data.setDbName(entity.getDbName());
        data.setDbUsername(entity.getDbUsername());
        // The stored password is decrypted with AES under the KeyConstant key before it is put on
        // the payload.
        data.setDbPassword(AES.decrypt(entity.getDbPassword(), KeyConstant.WECHAT_UNION_ID));
        data.setUserId(entity.getApplicantId());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * The caller decides the opType string, so the same VO can be sent under different mail types.
     */
    @Override
    public void sendBorrowNotice(BorrowNoticeVO emailVO, String type) {
        MessageBody message = new MessageBody();
        message.setOpType(type);
        message.setData(emailVO);
        this.producerService.msg(message);
    }

    /**
     * The batch message is generated from all the device requests so that one message covers them.
     */
    @Override
    public void sendEmailActivateCloudDeviceMerged(List<OrderCloudDeviceVO> mails) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_CLOUD_APPLICATION.name());
        OrderCloudDeviceBatchMessage messageData = OrderCloudDeviceBatchMessage.generate(mails);
        orderMessage.setData(messageData);
        this.producerService.msg(orderMessage);
    }

    /**
     * Publishes even when the list is empty, unlike sendCloudDeviceExpireEmails.
     */
    @Override
    public void sendReleaseDeviceEmails(List<OrderCloudDeviceVO> deviceClouds) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_RELEASE_REMINDER.name());
        HashMap<String, Object> data = new HashMap<>();
        data.put("list", deviceClouds);
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    @Override
    public void sendCloudDeviceExpireEmails(List<OrderCloudDeviceVO> deviceClouds) {
        // An empty or null list publishes nothing.
        if (CollectionUtils.isEmpty(deviceClouds)) {
            return;
        }

        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_EXPIRE_REMINDER.name());
        HashMap<String, Object> data = new HashMap<>();
        data.put("list", deviceClouds);
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Sends one expiring notice for a group of devices.
     */
    @Override
    public void sendDeviceExpireEmails(Integer expireDays,List<DeviceExpiringVO> values) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_EXPIRING.name());
        HashMap<String, Object> data = new HashMap<>();
        // values must be non-empty; the first entry supplies the tenant and expiry header fields,
        // and the whole list goes under "list".
        DeviceExpiringVO first = values.get(0);
        data.put("tenantId", first.getTenantId());
        data.put("tenantName", first.getTenantName());
        data.put("expired", first.getExpiredDays());
        data.put("expiredTime", first.getExpireDate());
        data.put("list", values);
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * PM variant: the first entry supplies the expiry days and goods code, so values must be
     * non-empty here too.
     */
    @Override
    public void sendDeviceExpireEmailsPM(Integer expireDays,List<DeviceExpiringVO> values) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_DEVICE_EXPIRING_PM.name());
        HashMap<String, Object> data = new HashMap<>();
        DeviceExpiringVO first = values.get(0);
        data.put("expired", first.getExpiredDays());
        data.put("code", first.getGoodsCode());
        data.put("list", values);
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * The caller's payload object is published as given.
     */
    @Override
    public void sendSubmitBnplOrder(Object data) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_BNPL_ORDER_SUBMIT.name());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Tenant-facing termination notice built from getBnplOrderMailVO.
     */
    @Override
    public void sendTerminateBnplOrder(BnplOrder bnplOrder) {
        BnplOrderMailVO data = this.getBnplOrderMailVO(bnplOrder);
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_BNPL_ORDER_TERMINATE.name());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Same payload as the tenant termination notice, sent under the PM opType.
     */
    @Override
    public void sendTerminateBnplOrderPM(BnplOrder bnplOrder) {
        BnplOrderMailVO data = this.getBnplOrderMailVO(bnplOrder);
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_BNPL_ORDER_TERMINATE_PM.name());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * The overdue bill DTO is published as given.
     */
    @Override
    public void sendOverdueBill(BillOverdueNoticeDTO dto) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_BILL_ORDER_OVERDUE_PM.name());
        orderMessage.setData(dto);
        this.producerService.msg(orderMessage);
    }

    /**
     * Builds the BNPL mail payload and derives the unpaid count and the unpaid amount from the
     * record.
     */
    private BnplOrderMailVO getBnplOrderMailVO(BnplOrder bnplOrder) {
        BnplOrderMailVO data = new BnplOrderMailVO();
        // Fills data from the entity; the derived fields below read back from data, so this must
        // run first.
        data.doBackward(bnplOrder);
        data.setCode(data.getGoodsCode());
        // Counts bills issued but not yet paid, e.g. billedCount 3 and paidCount 1 give 2; bills
        // not yet issued are not counted.
        data.setUnPaidCount(data.getBilledCount() - data.getPaidCount());
        // e.g. an amount of 100.00 and an unpaid count of 2 give 200.00.
        data.setUnPaidAmount(data.getAmount().multiply(BigDecimal.valueOf(data.getUnPaidCount())));
        return data;
    }

    /**
     * All terminating devices are sent in one message under "list".
     */
    @Override
    public void sendCloudDeviceTerminateNotice(List<OrderCloudDeviceVO> orderCloudDeviceVOS) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ClOUD_DEVICE_TERMINATE_NOTICE.name());
        HashMap<String, Object> data = new HashMap<>();
        data.put("list", orderCloudDeviceVOS);
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    @Override
    public void sendApiGoodsSuccess(OrderVO orderVO) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ORDER_API_PAY_SUCCESS.name());
        HashMap<String, String> data = new HashMap<>();
        data.put("tenantId", orderVO.getTenantId());
        data.put("tenantName", orderVO.getTenantName());
        // The goods fields come from the first order detail, so the order must have at least one
        // detail.
        data.put("goodsCode", orderVO.getFirstOrderDetail().getGoodsCode());
        data.put("goodsName", orderVO.getFirstOrderDetail().getGoodsName());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Builds the BNPL entrust notice for an order group. The main order is the pack order when a
     * pack is given, otherwise the first order. The goods list covers only the common orders.
     */
    @Override
    public void sendNoticeBnplEntrustOrder(List<OrderVO> orderVOList, PackOrderVO packOrderVO) {
        NoticeBnplEntrustOrderDTO dto = new NoticeBnplEntrustOrderDTO();
        // A non-null pack object switches the whole method to pack mode.
        boolean isPack = Objects.nonNull(packOrderVO);
        OrderVO orderVO;
        if (isPack) {
            // In pack mode the first order whose shopping type is PACK_ORDER is used; if none
            // matches, get(0) throws.
            orderVO = orderVOList.stream().filter(x -> Objects.equals(x.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue())).collect(Collectors.toList()).get(0);
        } else {
            orderVO = orderVOList.get(0);
        }
        Goods goods = this.goodsMapper.findGoodsByCode(orderVO.getGoodsCode());
        BnplOrder bnplOrder = this.bnplOrderCrudService.findByOrderSid(orderVO.getSid());
        // Without a BNPL record or a goods row nothing is sent; the goods row is used only for
        // this existence check.
        if (Objects.isNull(bnplOrder) || Objects.isNull(goods)) {
            return;
        }
        dto.setTenantId(orderVO.getTenantId());
        dto.setTenantName(orderVO.getTenantName());
        dto.setUserId(orderVO.getUserId());
        dto.setUserName(orderVO.getUserName());
        dto.setTelephone(orderVO.getTelephone());
        dto.setEmail(orderVO.getEmail());
        dto.setBnplCode(bnplOrder.getBnplCode());
        dto.setCreateDateTime(bnplOrder.getCreateDate());
        // Pay price times total count, rounded HALF_UP to two decimals, e.g. 33.335 × 3 = 100.005
        // becomes "100.01".
        dto.setTotalAmount(orderVO.getPayPrice().multiply(new BigDecimal(bnplOrder.getTotalCount())).setScale(2, RoundingMode.HALF_UP).toString());
        dto.setTotalCount(bnplOrder.getTotalCount());
        // A single-payment plan uses the next bill date, or today when that date is missing; a
        // plan with more payments uses the rule below.
        if (bnplOrder.getTotalCount() == 1) {
            // 首账单日期
            dto.setNextBillDate(bnplOrder.getNextBillDate() == null ? LocalDate.now() : bnplOrder.getNextBillDate());
        } else {
            // When exactly one bill has been issued, the date is moved back one month to the first
            // bill date; otherwise the next bill date is used.
            dto.setNextBillDate(Objects.equals(1, bnplOrder.getBilledCount()) ? bnplOrder.getNextBillDate().minusMonths(1l) : bnplOrder.getNextBillDate());
        }
        dto.setAmount(bnplOrder.getAmount().setScale(2, RoundingMode.HALF_UP).toString());

        dto.setOrderCode(orderVO.getOrderCode());
        dto.setPackCode(orderVO.getPackCode());
        // Non-pack orders get an empty pack goods name rather than null.
        dto.setPackGoodsName(isPack ? packOrderVO.getGoodsName() : "");
        dto.setPack(isPack);
        dto.setPayType("先订后付");
        dto.setRemark(orderVO.getRemark());
        dto.setComment(orderVO.getComment());

        List<MailGoodsDetail> mailGoodsDetailList = new ArrayList<>();
        // 获取非组合商品
        List<Long> orderSidList = orderVOList.stream().filter(x -> Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())).map(OrderVO::getSid).collect(Collectors.toList());
        // Only common orders contribute goods lines, so the pack order itself does not appear in
        // the list.
        List<OrderDetailVO> orderDetailVOList = orderDetailMapper.findOrderDetails(orderSidList);
        orderDetailVOList.forEach(orderDetailVO -> {
            MailGoodsDetail mailGoodsDetail = new MailGoodsDetail();
            mailGoodsDetail.setGoodsName(orderDetailVO.getGoodsName());
            mailGoodsDetail.setStrategyName(orderDetailVO.getStrategyName());
            mailGoodsDetail.setQuantity(orderDetailVO.getQuantity());
            mailGoodsDetail.setRemark(orderDetailVO.getRemark());
            mailGoodsDetail.setCategoryName(orderDetailVO.getCategoryName());
            mailGoodsDetailList.add(mailGoodsDetail);
        });
        dto.setGoodsList(mailGoodsDetailList);

        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.NOTICE_BNPL_ENTRUST_ORDER.name());
        orderMessage.setData(dto);
        this.producerService.msg(orderMessage);
    }

    /**
     * Groups the un-tossed details by goods code and publishes one message per code.
     */
    @Override
    public void sendUnTossOrderNotification(List<OrderDetailResult> orderDetails) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ORDER_UN_TOSS_NOTIFICATION.name());
        // groupingBy builds a HashMap, so the codes are sent in no fixed order, and a detail with
        // a null goods code makes the collector throw.
        Map<String, List<OrderDetailResult>> orderMap = orderDetails.stream().collect(Collectors.groupingBy(OrderDetailResult::getGoodsCode));
        for(Map.Entry<String, List<OrderDetailResult>> orderMapItem : orderMap.entrySet()) {
            GoodsOrderMessage goodsOrderMessage = new GoodsOrderMessage();
            goodsOrderMessage.setCode(orderMapItem.getKey());
            goodsOrderMessage.setOrders(orderMapItem.getValue());
            // The same MessageBody is reused: its data is replaced before each publish, so each
            // call to msg sees that group's orders.
            orderMessage.setData(goodsOrderMessage);
            this.producerService.msg(orderMessage);
        }
    }

    /**
     * Same grouping and reuse as sendUnTossOrderNotification, sent under the PM toss-fail opType.
     */
    @Override
    public void sendTossFailedOrderNotification(List<OrderDetailResult> orderDetails) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(MailTypeEnum.OMC_ORDER_TOSS_FAIL_PM.name());
        Map<String, List<OrderDetailResult>> orderMap = orderDetails.stream().collect(Collectors.groupingBy(OrderDetailResult::getGoodsCode));
        for(Map.Entry<String, List<OrderDetailResult>> orderMapItem : orderMap.entrySet()) {
            GoodsOrderMessage goodsOrderMessage = new GoodsOrderMessage();
            goodsOrderMessage.setCode(orderMapItem.getKey());
            goodsOrderMessage.setOrders(orderMapItem.getValue());
            orderMessage.setData(goodsOrderMessage);
            this.producerService.msg(orderMessage);
        }
    }

    /**
     * Publishes the cart message with the payment's remittance voucher attached, and sets the
     * storage bucket the attachment is read from.
     */
    @Override
    public void sendRemittanceEmail(MailTypeEnum mailTypeEnum, ShoppingCartMessage data) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(mailTypeEnum.name());
        orderMessage.setDmcBucket("digiwincloud");
        // A single-element attachment list holds the voucher file id; with no payment or no file
        // id the attachments are null.
        orderMessage.setDmcAttachments(Optional.ofNullable(data.getPayment()).map(PaymentVO::getRemittanceVoucherFileId)
                .map(Collections::singletonList).orElse(null));
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

    /**
     * Generic sender: any payload under any mail type, with no lookup, no try/catch and no change
     * to the payload.
     */
    @Override
    public void sendEmail(MailTypeEnum mailTypeEnum, Object data) {
        MessageBody orderMessage = new MessageBody();
        orderMessage.setOpType(mailTypeEnum.name());
        orderMessage.setData(data);
        this.producerService.msg(orderMessage);
    }

}
