/*
 * Runs the order lifecycle. createOrder writes an order with its first detail, items, coupons or
 * promotion mix, invoice, installment plan and BNPL record, and createAccessoryOrder adds
 * zero-priced accessory orders grouped with the main order under a cart code. The payment methods
 * store payment rows and move order status, either for one order or for every order sharing a cart
 * code. The cancel and tenant-cleanup methods delete orders with their dependent rows. The
 * priceSecurityCheck methods post the client's price payload to the goods pricing service and
 * reject the request when any returned figure differs from what the client sent.
 */
package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentMethodEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.TossStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.InvoiceCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCouponCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailItemCrudService;
import com.drarenor.dap.middleware.omc.dao.PaymentCrudService;
import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.gmc.PackPriceVO;
import com.drarenor.dap.middleware.omc.domain.gmc.ShoppingCartPriceVO;
import com.drarenor.dap.middleware.omc.domain.gmc.TotalPriceVO;
import com.drarenor.dap.middleware.omc.domain.remote.AttachedGoodsVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.IsvInfo;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OMBillSearchConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPriceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.TossstatusVO;
import com.drarenor.dap.middleware.omc.domain.response.OMBillSearchResultVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.CustomFormCart;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.entity.OrderCoupon;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.omc.entity.OrderPromotionMix;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.mapper.PaymentMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.repository.CustomFormCartRepository;
import com.drarenor.dap.middleware.omc.repository.CustomFormOrderRepository;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.repository.OrderDetailItemRepository;
import com.drarenor.dap.middleware.omc.repository.OrderPromotionMixRepository;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.repository.PaymentRepository;
import com.drarenor.dap.middleware.omc.service.bnpl.BnplOrderService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowVO;
import com.drarenor.dap.middleware.omc.service.order.OrderLogService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;
import com.drarenor.dap.middleware.omc.support.remote.GoodsService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.remote.MiswsService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class OrderServiceImpl implements OrderService {
    private static final Logger logger = LoggerFactory.getLogger(OrderServiceImpl.class);
    /**
     * The only toss status names updateOrderTossstatus accepts. They are the enum constant names N
     * and Z, built once for the bean, and the match is case-sensitive because HashSet.contains
     * compares strings exactly.
     */
    private final Set<String> tossstatusSet = new HashSet<>(Arrays.asList(TossStatusEnum.N.name(), TossStatusEnum.Z.name()));
    /**
     * Supplies the country used to generate order codes and pick the item-check area, and the base
     * URI of the goods pricing service that every price security check posts to.
     */
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private DwPayService dwPayService;
    @Autowired
    private GoodsService goodsService;
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private PaymentMapper paymentMapper;
    @Autowired
    private PaymentCrudService paymentCrudService;
    @Autowired
    private OrderCrudService orderCrudService;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private OrderLogService orderLogService;
    @Autowired
    private OrderDetailCrudService orderDetailCrudService;
    @Autowired
    private OrderCouponCrudService orderCouponCrudService;
    @Autowired
    private OrderDetailItemCrudService orderDetailItemCrudService;
    @Autowired
    private PaymentService paymentService;
    @Autowired
    private InvoiceCrudService invoiceCrudService;
    @Autowired
    private OrderDetailItemRepository orderDetailItemRepository;
    @Autowired
    private OrderUpdateMapper orderUpdateMapper;
    @Autowired
    private OrderRepository orderRepository;
    @Autowired
    private PaymentRepository paymentRepository;
    @Autowired
    private MailService mailService;
    @Autowired
    private OrderPromotionMixRepository orderPromotionMixRepository;
    /**
     * checkOrderPaid does not use return values from this service; it reads the outcome from
     * OrderFlowContextHolder after each check call, so both calls must run on the same thread.
     */
    @Autowired
    private OrderFlowService orderFlowService;
    @Autowired
    private CustomFormCartRepository customFormCartRepository;
    @Autowired
    private CustomFormOrderRepository customFormOrderRepository;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private OrderDetailMapper orderDetailMapper;
    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;
    @Autowired
    private PreOrderMapper preOrderMapper;
    @Autowired
    private IamService iamService;
    @Autowired
    private InstallmentOrderCrudService installmentOrderCrudService;
    @Autowired
    private BnplOrderService bnplOrderService;
    /**
     * Used only by the price security checks, to post the client's price payload to the pricing
     * endpoints and map the JSON reply onto TotalPriceVO, PackPriceVO or ShoppingCartPriceVO.
     */
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private MiswsService miswsService;
    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;

    /**
     * Turns a whole-number percentage string into a BigDecimal, for example "15" into 15. Any
     * failure, including null, blank or a decimal such as "12.5", is logged and yields zero, so
     * the profit share becomes 0.00 and order creation still goes ahead.
     */
    private static BigDecimal parse(String percentage) {
        try {
            return BigDecimal.valueOf(Integer.parseInt(percentage));
        } catch (Exception e) {
            logger.error("parse profit share percentage failed", e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Inserts an order and everything hanging off it, then returns the generated order sid.
     * Rollback covers checked exceptions too, so a failure in any later step (coupons, invoice,
     * installment or BNPL) also undoes the order and detail inserts made earlier in the call.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public long createOrder(OrderVO orderVO) {
        // A caller-supplied order code is kept. Only a blank one is generated, and the servicer
        // flag chooses between the service-order and normal sequences for the configured country.
        if (StrUtils.isEmpty(orderVO.getOrderCode())) {
            if (orderVO.getServicer()) {
                orderVO.setOrderCode(orderCrudService.generateServiceOrderCode(envProperties.getCountry()));
            } else {
                orderVO.setOrderCode(orderCrudService.generateOrderCode(envProperties.getCountry()));
            }
        }
        orderVO.setValid(true);
        // The profit share has to be set before doForward, because the entity is copied from the
        // VO at that point and a later change would not be persisted.
        calculateProfitShare(orderVO);

        long orderSid = orderCrudService.create(orderVO.doForward());
        // The sid is written back to the VO because generateInstallmentOrder reads it from there,
        // and createAccessoryOrder reads it back from the accessory VOs it passes in.
        orderVO.setSid(orderSid);

        //订单详情数据
        OrderDetailVO orderDetailVO = orderVO.getFirstOrderDetail();
        // Only the detail returned by getFirstOrderDetail is stored here. Its items are read
        // before doForward so they can be linked to the new detail sid afterwards.
        List<OrderDetailItemVO> itemVOs = orderDetailVO.getItems();
        OrderDetail orderDetail = orderDetailVO.doForward();
        orderDetail.setOrderSid(orderSid);
        long orderDetailSid = this.orderDetailCrudService.create(orderDetail);
        orderDetailVO.setSid(orderDetailSid);
        if (null != itemVOs) {
            for (OrderDetailItemVO itemVO : itemVOs) {
                OrderDetailItem item = itemVO.doForward();
                // An item without a pay price is charged its full total, so an item with total 300
                // and no pay price is stored with pay price 300.
                if (null == item.getPayPrice()) {
                    item.setPayPrice(item.getTotalPrice());
                }
                item.setOrderDetailSid(orderDetailSid);
                orderDetailItemCrudService.create(item);
            }
        }
        //优惠券数据
        if (null != orderVO.getOrderCoupons() && !orderVO.getOrderCoupons().isEmpty()) {
            // Coupon rows come from the goods mapper by the myCouponSid values, which getMyCoupon
            // fills in. Each row gets this order's sid, the current time and the order-level
            // discount, so with two coupons and a discount of 50 both rows record 50.
            List<Long> myCouponSids = orderVO.getOrderCoupons().stream()
                    .map(OrderCouponVO::getMyCouponSid)
                    .collect(Collectors.toList());
            List<OrderCoupon> orderCoupons = goodsMapper.findCouponByMyCouponSid(myCouponSids);
            orderCoupons.forEach(o -> {
                o.setOrderSid(orderSid);
                o.setUsedDate(LocalDateTime.now());
                o.setDiscountPrice(orderVO.getDiscountPrice());
                orderCouponCrudService.create(o);
            });
            //更新优惠券状态
            goodsMapper.batchUpdateMyCouponUsed(myCouponSids);
        } else if (null != orderVO.getOrderPromotionMixVO()) {
            orderVO.getOrderPromotionMixVO().setOrderSid(orderSid);
            if (orderVO.getOrderPromotionMixVO().getDiscountPrice() == null) {
                orderVO.getOrderPromotionMixVO().setDiscountPrice(orderVO.getDiscountPrice());
            }
            OrderPromotionMix orderPromotionMix = orderVO.getOrderPromotionMixVO().generateDO();
            orderPromotionMix.setUsedDate(LocalDateTime.now());
            EntityUtils.setCreateFields(orderPromotionMix);
            orderPromotionMixRepository.save(orderPromotionMix);
        }
        //发票数据
        if (null != orderVO.getInvoice()) {
            Invoice invoice = orderVO.getInvoice().doForward();
            invoice.setOrderSid(orderSid);
            invoiceCrudService.create(invoice);
        }
        // An installment plan is created only for credit auto-renew orders that have no period
        // number yet. An order that already carries a period number gets no new plan.
        if (orderVO.isCreditAutoRenew() && !StringUtils.hasLength(orderVO.getPeriodNo())) {
            installmentOrderCrudService.create(generateInstallmentOrder(orderVO));
        }

        // Runs for every order, whatever the flags. Because it is inside this transaction, an
        // exception from it rolls back the whole order.
        bnplOrderService.generate(orderVO);

        return orderSid;
    }

    /**
     * Builds the installment plan for an auto-renew order. It needs the sid set after the order
     * insert. The period type falls back to "M" when blank, each period costs the order's pay
     * price, the number of periods comes from renewPeriods, and the plan starts with status
     * "suspend".
     */
    private InstallmentOrder generateInstallmentOrder(OrderVO orderVO) {
        InstallmentOrderVO installmentOrderVO = new InstallmentOrderVO();
        installmentOrderVO.setOrderSid(orderVO.getSid());
        installmentOrderVO.setOrderCode(orderVO.getOrderCode());
        installmentOrderVO.setGoodsCode(orderVO.getGoodsCode());
        if (StringUtils.hasText(orderVO.getPeriodType())) {
            installmentOrderVO.setPeriodType(orderVO.getPeriodType());
        } else {
            installmentOrderVO.setPeriodType("M");
        }
        installmentOrderVO.setPeriodAmt(orderVO.getPayPrice());
        installmentOrderVO.setTotalPeriods(orderVO.getRenewPeriods());
        installmentOrderVO.setTenantSid(orderVO.getTenantSid());
        installmentOrderVO.setTenantId(orderVO.getTenantId());
        installmentOrderVO.setTenantName(orderVO.getTenantName());
        installmentOrderVO.setTestTenant(orderVO.getTestTenant());
        installmentOrderVO.setUserId(orderVO.getUserId());
        installmentOrderVO.setUserName(orderVO.getUserName());
        installmentOrderVO.setEmail(orderVO.getEmail());
        installmentOrderVO.setTelephone(orderVO.getTelephone());
        installmentOrderVO.setPeriodStatus("suspend");
        return installmentOrderVO.doForward();
    }

    /**
     * Sets the profit share to pay price times the servicer's percentage divided by 100, rounded
     * half-up to two places. For pay price 199.99 and "15": 199.99 × 15 = 2999.85, divided by 100
     * is 29.9985, which gives 30.00. Nothing is set when the goods are not found, have no
     * servicer, or belong to neither the APP nor the SERVICE category (compared
     * case-insensitively).
     */
    public void calculateProfitShare(OrderVO orderVO) {
        Goods goods = goodsMapper.findGoodsByCode(orderVO.getGoodsCode());
        if (goods == null) {
            return;
        }
        String servicerId = goods.getServicerId();
        if (ObjectUtils.isEmpty(servicerId)) {
            return;
        }
        IsvInfo isvInfo = iamService.getISVSharePercentage(servicerId);
        if (GoodsCategoryEnum.APP.name().equalsIgnoreCase(goods.getCategoryId())) {
            orderVO.setProfitShare(orderVO.getPayPrice()
                    .multiply(parse(isvInfo.getAppSharePercentage()))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

        } else if (GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(goods.getCategoryId())) {
            orderVO.setProfitShare(orderVO.getPayPrice()
                    .multiply(parse(isvInfo.getServiceSharePercentage()))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }
    }

    /**
     * Must run before createOrder, which looks coupons up by the myCouponSid values set here. For
     * each coupon rule the user's existing coupon for the tenant is reused; otherwise a new one is
     * received through the goods service. When the order shares achievement, the business and
     * department codes are replaced by the recommended ones first.
     */
    @Override
    public void getMyCoupon(OrderVO orderVO, long tenantSid, long userSid) {
        if (orderVO.getShareAchievement()) {
            orderVO.setBusinessCode(orderVO.getRecommendedItCode());
            orderVO.setDepartCode(orderVO.getRecommendedDepartCode());
        }
        orderVO.getOrderCoupons().forEach(o -> {
            Long myCouponSid = this.goodsMapper.findMyCouponSid(tenantSid, userSid, o.getCouponRuleSid());
            if (null == myCouponSid) {
                //如没有领取则领取
                myCouponSid = goodsService.receiveCoupon(o.getCouponRuleSid());
            }
            o.setMyCouponSid(myCouponSid);
        });
    }

    /**
     * Does nothing for an unknown sid. A single order is deleted alone. For a cart order, every
     * order sharing its cart code is deleted, and the custom form cart rows are found by the sid
     * passed in, not by cart code.
     */
    @Override
    public void cancelOrder(long orderSid) {
        Order order = orderCrudService.findBySid(orderSid);
        if (order == null) {
            return;
        }
        if (order.getShopping() == OrderShoppingEnum.COMMON_ORDER.getValue()) {
            // 单个商品订单
            deleteOrder(order.getSid());
        } else {
            // 购物车订单
            List<Order> orders = orderRepository.findByCartCode(order.getCartCode());
            orders.forEach(o -> deleteOrder(o.getSid()));
            List<CustomFormCart> customFormCarts = customFormCartRepository.getByCartOrderSid(orderSid);
            customFormCartRepository.deleteAll(customFormCarts);
        }
    }

    /**
     * Deletes everything keyed by one order sid: it releases the order's coupons, then deletes the
     * order, its custom form orders and its installment plans. It does not touch payments, details
     * or invoices.
     */
    private void deleteOrder(long sid) {
        // 更新优惠券的使用状态（只能领取一次/剩余领取次数）
        this.goodsMapper.updateMyCouponUnUsed(sid);
        orderCrudService.deleteById(sid);
        customFormOrderRepository.deleteByOrderSid(sid);
        installmentOrderCrudService.deleteByOrderSid(sid);
    }

    /**
     * Replaces an order's prices and its detail items in one transaction. It throws ERROR_10001
     * for an unknown sid and ERROR_10006 when a "service" order lacks either the department or the
     * business code.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateOrderPrice(OrderPriceVO orderPrice) {
        Order order = orderCrudService.findBySid(orderPrice.getOrderSid());
        if (null == order) {
            throw new BusinessException(I18nError.ERROR_10001, orderPrice.getOrderSid());
        }
        if ("service".equals(order.getCategoryId()) && (StrUtils.isEmpty(orderPrice.getDepartCode()) || StrUtils.isEmpty(orderPrice.getBusinessCode()))) {
            throw new BusinessException(I18nError.ERROR_10006);
        }
        order.setNoTaxPrice(orderPrice.getNoTaxPrice());
        order.setTaxPrice(orderPrice.getTaxPrice());
        // The tax-inclusive price is taken from the pay price, not from a separate field of the
        // request.
        order.setContainTaxPrice(orderPrice.getPayPrice());
        order.setTotalPrice(orderPrice.getTotalPrice());
        order.setPayPrice(orderPrice.getPayPrice());
        order.setProfitShare(orderPrice.getProfitShare());
        order.setContainTaxPrice(orderPrice.getPayPrice());
        order.setRemark(orderPrice.getRemark());
        order.setDepartCode(orderPrice.getDepartCode());
        order.setBusinessCode(orderPrice.getBusinessCode());
        order.setShipmentStartDate(orderPrice.getShipmentStartDate());
        order.setShipmentEndDate(orderPrice.getShipmentEndDate());
        order.setUserId(orderPrice.getUserId());
        order.setUserName(orderPrice.getUserName());
        orderCrudService.update(order);
        // Runs after the order update so the cart-level price is recomputed from the already
        // changed member order.
        orderUpdateMapper.updateCartOrderPrice(order.getCartCode());
        // Details that no longer exist are skipped silently. For each one found, the adjustment
        // total becomes the order's pay price and all of its items are deleted and recreated from
        // the request.
        for (OrderDetailVO orderDetailVO : orderPrice.getOrderDetails()) {
            OrderDetail orderDetail = orderDetailCrudService.findBySid(orderDetailVO.getSid());
            if (null != orderDetail) {
                orderDetail.setAdjustmentTotal(orderPrice.getPayPrice());
                orderDetailCrudService.update(orderDetail);
                orderDetailItemRepository.deleteByOrderDetailSid(orderDetailVO.getSid());
                for (OrderDetailItemVO itemVO : orderDetailVO.getItems()) {
                    OrderDetailItem item = itemVO.doForward();
                    item.setOrderDetailSid(orderDetailVO.getSid());
                    // The unit price is the item's pay price over the detail quantity, rounded
                    // half-up to two places: 100 over 3 gives 33.33. A quantity of zero makes
                    // divide throw ArithmeticException, which rolls back the whole update.
                    item.setUnitPrice(item.getPayPrice().divide(new BigDecimal(orderDetail.getQuantity()), 2, RoundingMode.HALF_UP));
                    orderDetailItemCrudService.create(item);
                }
            }
        }
        // The change is logged with the caller's reason only after all writes succeeded in this
        // transaction.
        orderLogService.updateOrderLog(order.getSid(), orderPrice.getReason());
    }

    /**
     * Records a payment for one order and marks it Paid. For an Offline payment the existing
     * remittance payment row is found first and handed to createPayment; other types pass null.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void payOrder(long orderSid, BigDecimal payPrice, PaymentTypeEnum payType, OfflineVO offlineVO) {
        Payment remittancePayment = PaymentTypeEnum.Offline.equals(payType) ? paymentRepository.findByOrderSidAndPayTypeAndPayMethod(orderSid, PaymentTypeEnum.Offline.getId(), PaymentMethodEnum.Remittance.getId()) : null;
        paymentService.createPayment(orderSid, payPrice, payType, remittancePayment);
        orderUpdateMapper.updateOrderStatus(OrderStatusEnum.Paid.getValue(), orderSid);
        if (offlineVO != null) {
            // 更新付款时间
            if (offlineVO.getPayDate() != null) {
                // updateOrderPayDate throws when the date is earlier than the order's creation,
                // which rolls back the payment and the status change made just before it.
                this.updateOrderPayDate(orderSid, offlineVO.getPayDate());
            }
            // 更新发票信息
            if (offlineVO.getInvoice() != null) {
                // The order is reloaded here because the invoice is saved against the current
                // entity, not against the sid alone.
                invoiceCrudService.saveOrderInvoice(offlineVO.getInvoice(), orderCrudService.findBySid(orderSid));
            }
        }
    }

    /**
     * Handles a payment outcome that arrives as a ready Payment. Rows the mapper selects by order
     * sid, trade status and success flag are deleted before the insert, so repeated notifications
     * do not pile up rows. A missing amount defaults to payPrice, and the order status becomes 1
     * only on success.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void payOrder(long orderSid, BigDecimal payPrice, Payment payment, boolean tradeSuccess) {
        paymentMapper.deleteByOrderSidAndTradeStatus(orderSid, payment.getTradeStatus(), tradeSuccess);
        payment.setOrderSid(orderSid);
        payment.setAmount(payment.getAmount() == null ? payPrice : payment.getAmount());
        paymentCrudService.create(payment);
        if (tradeSuccess) {
            orderUpdateMapper.updateOrderStatus(1, orderSid);
        }
    }

    /**
     * Pays every member order of a cart at once. Offline remittance rows are keyed by order sid,
     * keeping the first on duplicates. Each member's payment is built with the cart's pay price,
     * not the member's own price.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void payOrderCart(OrderVO cart, List<OrderVO> orders, PaymentTypeEnum payType, OfflineVO offlineVO) {
        List<Payment> remittancePayments = PaymentTypeEnum.Offline.equals(payType) ? paymentRepository.findByOrderSidInAndPayTypeAndPayMethod(orders.stream().map(OrderVO::getSid).collect(Collectors.toList()), PaymentTypeEnum.Offline.getId(), PaymentMethodEnum.Remittance.getId()) : Collections.emptyList();
        Map<Long, Payment> paymentMap = remittancePayments.stream().collect(Collectors.toMap(Payment::getOrderSid, x -> x, (k1, k2) -> k1));
        List<Payment> payments = orders.stream().map(it -> paymentService.getPayment(it.getSid(), cart.getPayPrice(), payType, paymentMap.get(it.getSid()))).collect(Collectors.toList());
        // Clears the cart's earlier TRADE_SUCCESS rows before saving, then sets status 1 on every
        // order with this cart code.
        paymentMapper.deleteByCartCodeAndTradeStatus(cart.getCartCode(), TradeStatusEnum.TRADE_SUCCESS.name(), true);
        paymentCrudService.saveAll(payments);
        orderUpdateMapper.updateCartOrderStatus(1, cart.getCartCode());
        if (offlineVO != null) {
            // 更新发票信息
            if (offlineVO.getInvoice() != null) {
                invoiceCrudService.saveShoppingInvoice(cart.getCartCode(), offlineVO.getInvoice());
            }
            // 更新付款时间
            if (offlineVO.getPayDate() != null) {
                // The pay date is applied through the cart sid. Because that order has a cart
                // code, updateOrderPayDate writes the date to the whole cart.
                this.updateOrderPayDate(cart.getSid(), offlineVO.getPayDate());
            }
        }
    }

    /**
     * The cart counterpart of the Payment-based payOrder: it clears matching rows for the cart,
     * saves the given payments as they are, and sets status 1 on all member orders only when the
     * trade succeeded.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void payOrderCart(String cartCode, String tradeStatus, List<Payment> payments, boolean tradeSuccess) {
        paymentMapper.deleteByCartCodeAndTradeStatus(cartCode, tradeStatus, tradeSuccess);
        paymentCrudService.saveAll(payments);
        if (tradeSuccess) {
            orderUpdateMapper.updateCartOrderStatus(1, cartCode);
        }
    }

    /**
     * A stored status of 1 returns true without any remote check. Otherwise the flow service
     * checks the order and leaves its result in OrderFlowContextHolder. A single order's result
     * counts as paid when its string form equals "true" ignoring case; a cart's result is cast to
     * StdData and its success flag is returned.
     */
    @Override
    public boolean checkOrderPaid(String orderCode) {
        OrderVO orderVO = orderQueryService.getOrderByOrderCode(orderCode);
        if (orderVO.getOrderStatus() == 1) {
            return true;
        }

        if (orderVO.getCartCode() == null) {
            orderFlowService.checkBaseOrder(orderVO);
            OrderFlowVO context = OrderFlowContextHolder.getContext();
            return "true".equalsIgnoreCase(context.getData().toString());
        }

        orderFlowService.checkCartOrder(orderVO.getSid(), orderVO.getCartCode());
        return ((StdData<?>) OrderFlowContextHolder.getContext().getData()).getSuccess();
    }

    /**
     * Toggles between Unpaid and WaitPay. Moving to WaitPay also sets the valid flag, and for a
     * cart order the change covers every order with its cart code. Any other status or shopping
     * value leaves the data unchanged.
     */
    @Override
    public void updateOrderStatus(long sid) {
        Order order = orderCrudService.findBySid(sid);
        if (order.getShopping() == OrderShoppingEnum.COMMON_ORDER.getValue()) {
            // 单个商品订单
            if (order.getOrderStatus() == OrderStatusEnum.Unpaid.getValue()) {
                orderUpdateMapper.updateOrderStatusAndValid(OrderStatusEnum.WaitPay.getValue(), true, order.getSid());
            } else if (order.getOrderStatus() == OrderStatusEnum.WaitPay.getValue()) {
                orderUpdateMapper.updateOrderStatus(OrderStatusEnum.Unpaid.getValue(), order.getSid());
            }
        } else if (order.getShopping() == OrderShoppingEnum.CART_ORDER.getValue()) {
            // 购物车订单
            if (order.getOrderStatus() == OrderStatusEnum.Unpaid.getValue()) {
                orderUpdateMapper.updateCartOrderStatusAndValid(OrderStatusEnum.WaitPay.getValue(), true, order.getCartCode());
            } else if (order.getOrderStatus() == OrderStatusEnum.WaitPay.getValue()) {
                orderUpdateMapper.updateCartOrderStatus(OrderStatusEnum.Unpaid.getValue(), order.getCartCode());
            }
        }
    }

    /**
     * Rejects a pay date earlier than the order's creation with ERROR_40001. An order with a cart
     * code gets the date on the whole cart; otherwise only that order is updated.
     */
    @Override
    public void updateOrderPayDate(long orderSid, LocalDateTime payDate) {
        Order order = this.orderCrudService.findBySid(orderSid);
        if (payDate.isBefore(order.getCreateDate())) {
            throw new BusinessException(I18nError.ERROR_40001);
        }
        if (order.getCartCode() != null) {
            orderUpdateMapper.updateCartPayDate(payDate, order.getCartCode());
        } else {
            orderUpdateMapper.updatePayDate(payDate, orderSid);
        }
    }

    /**
     * Deletes an unpaid order, or its whole cart, and then mails each cancelled order. Uses
     * Spring's default rollback rules. An unknown sid returns quietly.
     */
    @Transactional
    @Override
    public void cancelAndSendMail(long sid) {
        Order order = orderCrudService.findBySid(sid);
        if (order == null) {
            return;
        }
        // BILL orders are refused. The attempt is logged with the user name and id, client IP,
        // HTTP method, URI and the Base64 JSON of the sid, so this path must run on a servlet
        // request thread where RequestContextHolder has attributes.
        if (order.getOrderType() == OrderTypeEnum.BILL.getValue()) {
            HttpServletRequest request = ((ServletRequestAttributes) (RequestContextHolder.getRequestAttributes())).getRequest();
            logger.error(I18nError.OMC_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(UserUtils.getUserName()
                    , UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP()
                    , request.getMethod(), request.getRequestURI(), "******"
                    , "******", Base64.encode(JsonUtils.writeValue(sid))));
            throw new BusinessException(I18nError.OMC_ORDER_BNPL_DELETE_ERROR, sid);
        }

        List<Order> orders = new ArrayList<>();
        if (order.getShopping() == OrderShoppingEnum.COMMON_ORDER.getValue()) {
            // 单个商品订单
            orders.add(order);
        } else {
            // 购物车订单
            orders = orderRepository.findByCartCode(order.getCartCode());
        }
        // Payment status is checked by the order code of the sid passed in, even for a cart. A
        // TRADE_SUCCESS or TRADE_FINISHED result stops the whole cancellation with only an info
        // log and no exception.
        TradeInfo entity = dwPayService.queryPayInfo(order.getOrderCode());
        if (null != entity && (TradeStatusEnum.TRADE_SUCCESS.name().equals(entity.getTradeStatus())
                || TradeStatusEnum.TRADE_FINISHED.name().equals(entity.getTradeStatus()))) {
            logger.info("{}订单已支付完成，不能删除", order.getOrderCode());
            return;
        }

        // Mail data is gathered before cancelOrder runs, while the orders still exist. Only orders
        // with shopping value 0 get a mail, so a cart header is skipped while its members are
        // mailed.
        List<MailOrder> mailOrders = new ArrayList<>();
        orders.forEach(cancelled -> {
            if (cancelled.getShopping() == 0) {
                MailOrder mailOrder = mailService.getMailOrder(cancelled.getSid());
                mailOrder.setTotalPrice(cancelled.getTotalPrice());
                mailOrders.add(mailOrder);
            }
        });

        cancelOrder(sid);

        // Two mails go out per cancelled order, one through each mail-service method. They are
        // sent only after the deletes, so a failed deletion sends none.
        mailOrders.forEach(mailOrder -> {
            mailService.sendEmailCancelOrder(mailOrder);
            mailService.sendEmailCancelOrder4Customer(mailOrder);
        });
    }

    /**
     * Flips the account-confirm flag for an order with shopping value 0. Any other shopping value
     * leaves the order unchanged.
     */
    @Override
    public void updateOrderAccount(long sid) {
        Order order = orderCrudService.findBySid(sid);
        if (order.getShopping() == 0) {
            if (order.isAccountConfirm()) {
                orderUpdateMapper.updateOrderAccountUnConfirm(order.getSid());
            } else {
                orderUpdateMapper.updateOrderAccountConfirm(order.getSid());
            }
        }
    }

    /**
     * Deletes every order and pre-order of a tenant together with their dependent rows. Order
     * details are read before anything is deleted, because their sids are needed afterwards to
     * remove the detail items.
     */
    @Override
    public void cancelOrdersByTenant(Long tenantSid) {
        List<OrderVO> orders = this.orderMapper.findTenantSimpleOrders(tenantSid);
        if (!orders.isEmpty()) {
            List<Long> orderSids = orders.stream().map(OrderVO::getSid).collect(Collectors.toList());
            List<OrderDetailVO> orderDetails = this.orderDetailMapper.findOrderDetails(orderSids);
            List<Long> orderDetailSids = orderDetails.stream().map(OrderDetailVO::getSid).collect(Collectors.toList());

            // 订单删除
            this.orderMapper.deleteInOrderSids(orderSids);
            this.orderDetailMapper.deleteInOrderSids(orderSids);
            // The item delete runs only when details were found, so the mapper is never given an
            // empty sid list for it.
            if (!orderDetails.isEmpty()) {
                this.orderDetailMapper.deleteItemInOrderDetailSids(orderDetailSids);
            }

            // 支付删除
            this.paymentMapper.deleteInOrderSids(orderSids);

            // 优惠券及订单云设备删除
            this.orderMapper.deleteCouponInOrderSids(orderSids);
            this.orderCloudDeviceMapper.deleteInOrderSids(orderSids);
            this.orderMapper.deleteDeviceInOrderSids(orderSids);

            // BNPL订单删除
            this.orderMapper.deleteBNPLInOrderSids(orderSids);
        }

        // Pre-orders are handled even when the tenant has no orders. Their sids go to the same
        // cloud-device and device deletes used for orders.
        List<PreOrderVO> preOrders = this.preOrderMapper.getByTenants(tenantSid);
        if (!preOrders.isEmpty()) {
            List<Long> preOrderSids = preOrders.stream().map(PreOrderVO::getSid).collect(Collectors.toList());
            this.preOrderMapper.deleteInSids(preOrderSids);
            this.preOrderMapper.deleteDetailInOrderSids(preOrderSids);

            this.orderCloudDeviceMapper.deleteInOrderSids(preOrderSids);
            this.orderMapper.deleteDeviceInOrderSids(preOrderSids);
        }
    }

    /**
     * Order types 1 and 2 are checked against the standard total-price endpoint, and type 3
     * against the purchase-user endpoint. A BusinessException, such as a price mismatch, passes
     * through unchanged. Any other failure, including the IllegalArgumentException for an unknown
     * type, is logged and rethrown as ORDER_PRICE_SECURITY_CHECK_ERROR with its message.
     */
    @Override
    public void priceSecurityCheck4Normal(OrderVO orderVO) {
        try {
            // header
            HttpEntity<String> request = getHttpEntity(orderVO);
            Integer orderType = orderVO.getOrderType();
            final String url = envProperties.getGmcUri();

            switch (orderType) {
                case 1:
                case 2:
                    this.normalCheck(orderVO, url + "/api/cloudgoods/calculatetotalprice", request, false);
                    break;
                case 3:
                    this.normalCheck(orderVO, url + "/api/cloudgoods/calculatetotalprice/purchaseuser", request, true);
                    break;
                default:
                    throw new IllegalArgumentException(String.valueOf(orderType));
            }
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            logger.error("【priceSecurityCheck4Normal】", e);
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, e.getMessage());
        }
    }

    /**
     * Compares one order's figures with the service's calculation. A null reply is an error. The
     * random UUID is logged with both payloads and returned in the error, so a rejected request
     * can be traced to its log entry.
     */
    private void normalCheck(OrderVO orderVO, String url, HttpEntity<String> request, boolean isBuyMore) {
        TotalPriceVO resp = restTemplate.postForObject(url, request, TotalPriceVO.class);
        if (resp == null) {
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "resp null");
        }
        final UUID uuid = UUID.randomUUID();
        logger.info("【normalCheck-{}】frontend={}；inner={}", uuid, JsonUtils.objToJson(orderVO), JsonUtils.objToJson(resp));
        OrderDetailVO orderDetailVO = orderVO.getFirstOrderDetail();

        // The client side must have a first detail with at least one item, and this is checked
        // only after the remote call.
        if (orderDetailVO == null || CollectionUtils.isEmpty(orderDetailVO.getItems())) {
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "frontend items pre check");
        }

        BigDecimal adjustmentTotal = orderDetailVO.getAdjustmentTotal();
        BigDecimal payPrice = orderVO.getPayPrice();
        BigDecimal totalPrice = orderVO.getTotalPrice();
        BigDecimal discountPrice = orderVO.getDiscountPrice();
        BigDecimal noTaxPrice = orderVO.getNoTaxPrice();
        BigDecimal containTaxPrice = orderVO.getContainTaxPrice();
        BigDecimal taxPrice = orderVO.getTaxPrice();
        Integer quantity = orderDetailVO.getQuantity();
        // The remote total must equal both the detail's adjustment total and the pay price. The
        // original price must equal the order's total price, and discount, net, tax-inclusive and
        // tax amounts must match, as must the order count and the detail quantity. For example,
        // remote total 100.00 against pay price 100.0 passes, because priceAttrCompare ignores
        // scale.
        if (priceAttrCompare(resp.getTotalPrice(), adjustmentTotal)
                || priceAttrCompare(resp.getTotalPrice(), payPrice)
                || priceAttrCompare(resp.getOriginalPrice(), totalPrice)
                || priceAttrCompare(resp.getDiscountPrice(), discountPrice)
                || priceAttrCompare(resp.getNoTaxPrice(), noTaxPrice)
                || priceAttrCompare(resp.getContainTaxPrice(), containTaxPrice)
                || priceAttrCompare(resp.getTaxPrice(), taxPrice)
                || !Objects.equals(resp.getOrderNumber(), quantity)) {
            // 记录日志
            HttpServletRequest servletRequest = ((ServletRequestAttributes) (RequestContextHolder.getRequestAttributes())).getRequest();
            // The mismatch log records the user, client IP, method and URI, with the whole order
            // as Base64 JSON.
            logger.error(I18nError.OMC_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(UserUtils.getUserName()
                    , UserUtils.getUserId()
                    , AppAuthContextHolder.getContext().getClientIP()
                    , servletRequest.getMethod()
                    , servletRequest.getRequestURI()
                    , "******"
                    , "******"
                    , Base64.encode(JsonUtils.writeValue(orderVO))));
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, uuid.toString());
        }
    }

    /**
     * Checks all orders of a pack with one request, built from the first order's price payload, so
     * an empty list fails at get(0). Non-business failures are rethrown as a plain
     * BusinessException carrying only the exception message.
     */
    @Override
    public void priceSecurityCheck4Pack(PackOrderVO body) {
        try {
            List<OrderVO> orders = body.getOrders();
            // header
            HttpEntity<String> request = getHttpEntity(orders.get(0));
            String url = envProperties.getGmcUri() + "/api/gmc/v2/goods/calculate/price/pack";
            PackPriceVO resp = restTemplate.postForObject(url, request, PackPriceVO.class);
            if (resp == null) {
                throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "resp null");
            }
            final UUID uuid = UUID.randomUUID();
            logger.info("【singleOrderCheck4Pack-{}】frontend={}；inner={}", uuid, JsonUtils.objToJson(orders), JsonUtils.objToJson(resp));
            singleOrderCheck4Pack(resp, body, uuid);
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            logger.error("【priceSecurityCheck4Pack】", e);
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Sends the order's priceCalculate string as the JSON body, unchanged, along with the current
     * user's token in the configured header so the pricing service prices the request for that
     * user.
     */
    private HttpEntity<String> getHttpEntity(OrderVO order) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        return new HttpEntity<>(order.getPriceCalculate(), headers);
    }

    /**
     * Each order must have exactly one detail; the filter throws otherwise while the map is being
     * built. Orders are keyed by that detail's strategy sid, and the first wins on duplicates.
     */
    private void singleOrderCheck4Pack(PackPriceVO resp, PackOrderVO body, UUID uuid) {

        List<OrderVO> orders = body.getOrders();

        List<TotalPriceVO> goodPrice = resp.getGoodPrice();
        if (CollectionUtils.isEmpty(goodPrice)) {
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "inner resp error.goodPrice empty");
        }
        Map<Long, OrderVO> ordersByStrategySid = orders.stream().filter(o -> {
            if (o.getOrderDetails().size() != 1) {
                throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "getOrderDetails size not 1");
            }

            return true;
        }).collect(Collectors.toMap(k -> k.getOrderDetails().get(0).getStrategySid(), v -> v, (k1, k2) -> k1));

        // Pack-level checks come first: the returned user count and order count must equal the
        // pack's user number and quantity, otherwise the request is logged and rejected.
        if (!Objects.equals(resp.getUserCount(), body.getUserNumber())
                || !Objects.equals(resp.getOrderNumber(), body.getQuantity())) {
            HttpServletRequest servletRequest = ((ServletRequestAttributes) (RequestContextHolder.getRequestAttributes())).getRequest();
            logger.error(I18nError.OMC_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(UserUtils.getUserName()
                    , UserUtils.getUserId()
                    , AppAuthContextHolder.getContext().getClientIP()
                    , servletRequest.getMethod()
                    , servletRequest.getRequestURI()
                    , "******"
                    , "******"
                    , Base64.encode(JsonUtils.writeValue(body))));
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, uuid.toString());
        }

        // Each priced line of the response must map to a submitted order through its selling
        // strategy sid, and every matched order then goes through overallCheck with the same UUID.
        for (TotalPriceVO totalPriceVO : goodPrice) {
            long sellingStrategySid = totalPriceVO.getSellingStrategySid();
            OrderVO order = ordersByStrategySid.get(sellingStrategySid);
            if (order == null) {
                throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, uuid.toString());
            }
            this.overallCheck(order, uuid, totalPriceVO);
        }
    }

    /**
     * The same flow as the pack check, but against the shopping-cart endpoint, with orders matched
     * by goods and strategy.
     */
    @Override
    public void priceSecurityCheck4Cart(CartOrderVO body) {
        try {
            List<OrderVO> orders = body.getOrders();
            // header
            HttpEntity<String> request = getHttpEntity(orders.get(0));
            // resp
            String url = envProperties.getGmcUri() + "/api/cloudgoods/calculatetotalprice/shoppingcart";
            ShoppingCartPriceVO resp = restTemplate.postForObject(url, request, ShoppingCartPriceVO.class);
            if (resp == null) {
                throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "resp null");
            }
            final UUID uuid = UUID.randomUUID();
            logger.info("【singleOrderCheck4Cart-{}】frontend={}；inner={}", uuid, JsonUtils.objToJson(orders), JsonUtils.objToJson(resp));
            singleOrderCheck4Cart(resp, orders, uuid);
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            logger.error("【priceSecurityCheck4Cart】", e);
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Before the loop, the response must have at least one goods entry, and the first entry must
     * have strategy prices.
     */
    private void singleOrderCheck4Cart(ShoppingCartPriceVO resp, List<OrderVO> orders, UUID uuid) {

        List<ShoppingCartPriceVO.GoodsPriceDetail> goodPrice = resp.getGoodsPriceDetail();
        if (CollectionUtils.isEmpty(goodPrice)) {
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "inner resp error.goodsPriceDetail empty");
        }
        ShoppingCartPriceVO.GoodsPriceDetail goodPriceFirst = goodPrice.get(0);
        List<TotalPriceVO> sellingStrategyPrice = null;
        if (goodPriceFirst == null
                || CollectionUtils.isEmpty(sellingStrategyPrice = goodPriceFirst.getSellingStrategyPrice())) {
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "inner resp error.sellingStrategyPrice empty");
        }

        // Each order must have exactly one detail. Orders are keyed as "goodsSid-strategySid", for
        // example goods 12 with strategy 34 gives "12-34". The leading "" makes the expression
        // string concatenation rather than numeric addition, and the first order wins on duplicate
        // keys.
        Map<String, OrderVO> ordersByGoodsAndStrategy = orders.stream().filter(o -> {
            if (o.getOrderDetails().size() != 1) {
                throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, "getOrderDetails size not 1");
            }

            return true;
        }).collect(Collectors.toMap(k -> "" + k.getOrderDetails().get(0).getGoodsSid() + "-" + k.getOrderDetails().get(0).getStrategySid(), v -> v, (k1, k2) -> k1));

        // Every strategy price of every returned goods entry must find its order, or the check
        // fails with the shared UUID.
        for (ShoppingCartPriceVO.GoodsPriceDetail good : goodPrice) {
            long goodsSid = good.getGoodsSid();
            List<TotalPriceVO> totalPriceVOS = good.getSellingStrategyPrice();
            for (TotalPriceVO totalPriceVO : totalPriceVOS) {
                long sellingStrategySid = totalPriceVO.getSellingStrategySid();

                OrderVO order = ordersByGoodsAndStrategy.get("" + goodsSid + "-" + sellingStrategySid);
                if (order == null) {
                    throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, uuid.toString());
                }
                this.overallCheck(order, uuid, totalPriceVO);
            }
        }
    }

    /**
     * Runs the per-order comparison for the pack and cart checks against one priced line. Like
     * normalCheck, the line's total must match both the adjustment total and the pay price. The
     * quantity is compared with Objects.equals, so two nulls pass and one null fails.
     */
    private void overallCheck(OrderVO order, UUID uuid, TotalPriceVO totalPriceVOFirst) {
        OrderDetailVO orderDetailVO = order.getFirstOrderDetail();
        // adjustmentTotal vs sellingStrategyPrice.totalPrice
        // totalPrice vs sellingStrategyPrice.originalPrice
        // discountPrice vs sellingStrategyPrice.discountPrice
        // noTaxPrice vs sellingStrategyPrice.noTaxPrice
        // containTaxPrice vs sellingStrategyPrice.containTaxPrice
        // taxPrice vs sellingStrategyPrice.taxPrice
        // payPrice vs sellingStrategyPrice.totalPrice
        BigDecimal adjustmentTotal = orderDetailVO.getAdjustmentTotal();

        BigDecimal totalPrice = order.getTotalPrice();
        BigDecimal discountPrice = order.getDiscountPrice();
        BigDecimal noTaxPrice = order.getNoTaxPrice();
        BigDecimal containTaxPrice = order.getContainTaxPrice();
        BigDecimal taxPrice = order.getTaxPrice();
        BigDecimal payPrice = order.getPayPrice();
        Integer quantity = orderDetailVO.getQuantity();
        if (priceAttrCompare(totalPriceVOFirst.getTotalPrice(), adjustmentTotal)
                || priceAttrCompare(totalPriceVOFirst.getOriginalPrice(), totalPrice)
                || priceAttrCompare(totalPriceVOFirst.getDiscountPrice(), discountPrice)
                || priceAttrCompare(totalPriceVOFirst.getNoTaxPrice(), noTaxPrice)
                || priceAttrCompare(totalPriceVOFirst.getContainTaxPrice(), containTaxPrice)
                || priceAttrCompare(totalPriceVOFirst.getTaxPrice(), taxPrice)
                || priceAttrCompare(totalPriceVOFirst.getTotalPrice(), payPrice)
                || !Objects.equals(totalPriceVOFirst.getOrderNumber(), quantity)) {
            // 记录日志
            HttpServletRequest servletRequest = ((ServletRequestAttributes) (RequestContextHolder.getRequestAttributes())).getRequest();
            logger.error(I18nError.OMC_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(UserUtils.getUserName()
                    , UserUtils.getUserId()
                    , AppAuthContextHolder.getContext().getClientIP()
                    , servletRequest.getMethod()
                    , servletRequest.getRequestURI()
                    , "******"
                    , "******"
                    , Base64.encode(JsonUtils.writeValue(order))));
            throw new BusinessException(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, uuid.toString());
        }
    }

    /**
     * Returns true when the two amounts differ. Two nulls count as equal and a single null as
     * different. compareTo ignores scale, so 10.0 and 10.00 are equal, whereas BigDecimal.equals
     * would treat them as different.
     */
    boolean priceAttrCompare(BigDecimal a, BigDecimal b) {
        if (a == null && b == null) {
            return false;
        }
        if (a == null) {
            return true;
        }
        if (b == null) {
            return true;
        }
        return a.compareTo(b) != 0;//不相等时返回true
    }

    /**
     * Sets one toss status on many orders at once. The status must be exactly one of the names in
     * tossstatusSet; anything else, including null, is rejected before any row changes.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateOrderTossstatus(TossstatusVO orderPrice) {
        //不合法入参过滤
        if (!tossstatusSet.contains(orderPrice.getTossStatus())) {

            throw new BusinessException(CommonErrorCode.BUSINESS, "不符合要求的订单抛转状态");
        }
        orderMapper.updateOrderTossstatus(orderPrice.getSids(), orderPrice.getTossStatus());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateOrderCheckBillBatch(List<Long> sids) {
        // Delegates the whole list to one mapper update inside a transaction.
        orderUpdateMapper.updateOrderCheckBillBatch(sids);
    }

    /**
     * Checks, through the remote item service, that every item code of an order's details exists,
     * then enforces contract dates for certain item types.
     */
    @Override
    public void checkItemExist(Long sid) {
        // 获取所有OrderDetailItemVO
        List<OrderDetail> details = orderDetailCrudService.findByOrderSid(sid);
        List<OrderDetailItemVO> items = orderDetailMapper.findOrderDetailItems(details.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        // 校验OrderDetailItemVO是否存在
        String area = Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry()) ? "T" : "C";
        miswsService.checkItem(items.stream().map(OrderDetailItemVO::getItemCode).collect(Collectors.toList()), area);
        // 校验合约期限
        if (items.stream().anyMatch(i -> i.getItemCode().startsWith("1") || i.getItemCode().startsWith("3") || i.getItemCode().startsWith("4") || i.getItemCode().startsWith("T3"))) {
            // 需要校验合约期限
            Order order = orderCrudService.findBySid(sid);
            if (null != order) {
                if (null == order.getShipmentStartDate() || null == order.getShipmentEndDate()) {
                    throw new BusinessException("合约起讫日不能为空");
                }
            }
        }
    }

    /**
     * Adds one zero-priced order for each accessory configured on the main order's first strategy.
     * With no accessories, nothing changes and an empty list is returned. The list holds the
     * created VOs, each carrying the sid createOrder assigned.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<OrderVO> createAccessoryOrder(OrderVO orderVO, String cartCode) {
        List<OrderVO> accessoryOrders = new ArrayList<>();
        List<AttachedGoodsVO> attachedGoodsVOS = goodsMapper.findAccessoryByStrategySid(orderVO.getFirstOrderDetail().getStrategySid());
        if (!CollectionUtils.isEmpty(attachedGoodsVOS)) {
            // With no group yet, a new cart code is generated with the two extra arguments, the
            // stored main order is joined to it, and a cart header order copied from the main
            // order gets its own order code.
            if (ObjectUtils.isEmpty(cartCode)) {
                // 新建订单组
                cartCode = orderCrudService.generateOrderCode(envProperties.getCountry(), "MATCC", "MATCT");
                // 购物车订单
                Order originalOrder = orderCrudService.findBySid(orderVO.getSid());
                originalOrder.setCartCode(cartCode);
                orderCrudService.update(originalOrder);
                OrderVO cart = generateCartOrder(orderVO);
                cart.setCartCode(cartCode);
                cart.setOrderCode(orderCrudService.generateOrderCode(envProperties.getCountry()));
                orderCrudService.create(cart.doForward());
            }
            // 新增push加购订单
            for (AttachedGoodsVO accessoryGoodsVO : attachedGoodsVOS) {
                OrderVO newOrder = new OrderVO();
                // Each accessory is a free copy of the main order, with all prices set to zero, a
                // new sid, no order code, no bnpl and no coupons or promotion mix. createOrder then
                // generates a code for it.
                BeanUtils.copyProperties(orderVO, newOrder);
                newOrder.setOrderCoupons(null);
                newOrder.setOrderPromotionMixVO(null);
                // A SnowFlake sid is set first, but createOrder replaces it with the sid returned
                // by the insert.
                newOrder.setSid(SnowFlake.getInstance().newId());
                newOrder.setCartCode(cartCode);
                newOrder.setGoodsCode(accessoryGoodsVO.getAttachedGoodsCode());
                newOrder.setCategoryId(accessoryGoodsVO.getCategoryId());
                newOrder.setPackSid(0L);

                newOrder.setPayPrice(BigDecimal.ZERO);
                newOrder.setNoTaxPrice(BigDecimal.ZERO);
                newOrder.setTotalPrice(BigDecimal.ZERO);
                newOrder.setDiscountPrice(BigDecimal.ZERO);
                newOrder.setContainTaxPrice(BigDecimal.ZERO);
                newOrder.setTaxPrice(BigDecimal.ZERO);

                newOrder.setRemark(null);
                newOrder.setOrderCode(null);

                OrderDetailVO detail = new OrderDetailVO();
                newOrder.setOrderDetails(Collections.singletonList(detail));
                // A missing strategy aborts with an exception, which rolls back every accessory
                // and cart change made in this call.
                GoodsStrategy strategy = goodsMapper.findStrategyBySid(accessoryGoodsVO.getAttachedStrategySid());
                if (null == strategy) {
                    throw new BusinessException(I18nError.OMC_ORDER_ACCESSORY_STRATEGY_NULL, accessoryGoodsVO.getAttachedStrategySid());
                }
                detail.setAdjustmentTotal(BigDecimal.ZERO);
                detail.setGoodsCode(accessoryGoodsVO.getAttachedGoodsCode());
                detail.setGoodsSid(accessoryGoodsVO.getAttachedGoodsSid());
                detail.setCategoryId(accessoryGoodsVO.getCategoryId());
                detail.setGoodsName(accessoryGoodsVO.getAttachedGoodsDisplayName());
                // An accessory gets the same quantity as the main order's first detail, and its
                // items come from the goods mapper by strategy id.
                detail.setQuantity(orderVO.getFirstOrderDetail().getQuantity());
                detail.setUnitPrice(BigDecimal.ZERO);
                detail.setStrategySid(accessoryGoodsVO.getAttachedStrategySid());
                detail.setStrategyName(strategy.getName());
                detail.setItems(goodsMapper.findOrderDetailItem(strategy.getId()));

                newOrder.setUserNumber(strategy.getUsersNumber());
                newOrder.setRemark(I18nCode.ORDER_ACCESSORY_GOODS.getMessage(accessoryGoodsVO.getMainGoodsCode()));
                newOrder.setBnpl(null);
                // The credential file id copied from the main order is kept unless the strategy's
                // bnpl flag is explicitly FALSE; a null flag keeps it.
                if (Boolean.FALSE.equals(strategy.getBnpl())) {
                    newOrder.setCredentialFileId(null);
                }
                // Called directly on this object, so createOrder runs inside this method's
                // transaction and fills in the order code that was cleared above.
                createOrder(newOrder);
                accessoryOrders.add(newOrder);
            }
        }
        return accessoryOrders;
    }

    /**
     * Builds a cart header with the CART_ORDER shopping value and toss status Z. It copies the
     * source order's type, source, tenant, user and contact data, comment and all six price
     * fields. Cart code and order code are left for the caller to set.
     */
    public OrderVO generateCartOrder(OrderVO sourceOrder) {
        OrderVO cartOrder = new OrderVO();
        cartOrder.setShopping(OrderShoppingEnum.CART_ORDER.getValue());

        cartOrder.setOrderType(sourceOrder.getOrderType());
        cartOrder.setOrderSource(sourceOrder.getOrderSource());

        cartOrder.setTenantSid(sourceOrder.getTenantSid());
        cartOrder.setTenantId(sourceOrder.getTenantId());
        cartOrder.setTenantName(sourceOrder.getTenantName());

        cartOrder.setUserId(sourceOrder.getUserId());
        cartOrder.setUserName(sourceOrder.getUserName());
        cartOrder.setEmail(sourceOrder.getEmail());
        cartOrder.setTelephone(sourceOrder.getTelephone());
        cartOrder.setEnterprise(sourceOrder.getEnterprise());

        cartOrder.setComment(sourceOrder.getComment());

        cartOrder.setTestTenant(sourceOrder.getTestTenant());
        cartOrder.setTossStatus(TossStatusEnum.Z.name());

        cartOrder.setNoTaxPrice(sourceOrder.getNoTaxPrice());
        cartOrder.setTaxPrice(sourceOrder.getTaxPrice());
        cartOrder.setContainTaxPrice(sourceOrder.getContainTaxPrice());
        cartOrder.setTotalPrice(sourceOrder.getTotalPrice());
        cartOrder.setPayPrice(sourceOrder.getPayPrice());
        cartOrder.setDiscountPrice(sourceOrder.getDiscountPrice());

        return cartOrder;
    }

    @Override
    public PageSerializable<OMBillSearchResultVO> getBills4OM(OMBillSearchConditionVO condition) {
        // PageHelper's startPage applies only to the next query on this thread, so it must stay
        // directly before findBillOM.
        PageMethod.startPage(condition.getPageNum(), condition.getPageSize(), condition.getOrderBy());
        List<OMBillSearchResultVO> result = orderMapper.findBillOM(condition);
        // Team names come from one IAM call over the distinct tenant ids. A tenant missing from
        // the reply gets the team name of a new CommonVO.
        Map<String, CommonVO> tenantSimpleMap = iamService.getTenantSimplesMap(result.stream().map(OMBillSearchResultVO::getTenantId).distinct().collect(Collectors.toList()));
        result.forEach(a -> a.setTeamName(tenantSimpleMap.getOrDefault(a.getTenantId(), new CommonVO()).getTeamName()));
        // PageSerializable.of reads the paging totals from the list PageHelper returned, so the
        // list must not be replaced before this call.
        return PageSerializable.of(result);
    }

    @Override
    public void fillCredentialFileId(List<OrderVO> list) {
        // Fills credential file ids on device orders in place. Only device-category orders whose
        // first detail has a device code take part, keyed by that code, so when two orders share a
        // code only the first is filled.
        Map<String, OrderVO> deviceCodeToOrderVoMap = list.stream()
                .filter(vo -> GoodsCategoryEnum.isDevice(vo.getCategoryId()))
                .filter(vo -> vo.getFirstOrderDetail() != null && StringUtils.hasLength(vo.getFirstOrderDetail().getDeviceCode()))
                .collect(Collectors.toMap(vo -> vo.getFirstOrderDetail().getDeviceCode(), vo -> vo, (existing, replacement) -> existing));
        if (deviceCodeToOrderVoMap.isEmpty()) return;
        // Only devices that are not disabled are matched. With no candidate codes or no devices
        // found, the method returns early without loading orders.
        List<OrderCloudDevice> deviceList = orderCloudDeviceRepository.findByCodeInAndDisabled(new ArrayList<>(deviceCodeToOrderVoMap.keySet()), false);
        if (deviceList.isEmpty()) return;
        List<Order> orders = orderCrudService.findBySids(deviceList.stream().map(OrderCloudDevice::getOrderSid).collect(Collectors.toList()));
        // Orders with an empty credential file id are left out of the map, so their devices leave
        // the VO unchanged.
        Map<Long, String> orderSidToCredentialFileIdMap = orders.stream()
                .filter(order -> StringUtils.hasLength(order.getCredentialFileId()))
                .collect(Collectors.toMap(BaseEntity::getSid, Order::getCredentialFileId));
        deviceList.forEach(device -> {
            String credentialFileId = orderSidToCredentialFileIdMap.get(device.getOrderSid());
            if (credentialFileId != null) {
                OrderVO orderVO = deviceCodeToOrderVoMap.get(device.getCode());
                if (orderVO != null) {
                    orderVO.setCredentialFileId(credentialFileId);
                }
            }
        });
    }
}
