/*
 * Serves HTTP endpoints for order payments: listing payment types, pay links and bill checks,
 * cancelling cart payments, recording refunds, two payment-center callbacks, a health probe, and
 * create/query/update/email of offline remittance records. Most handlers load the order through
 * OrderCrudService and check its status, shopping flag or tenant. They then hand the write to
 * PaymentService, PaymentCrudService or OrderSyncService. Both callback handlers catch any
 * Exception and answer HTTP 200 with a StdDataReturn carrying "0" or "-1". The remittance
 * endpoints compare the caller's tenant with the order's tenant or the manager tenant from
 * EnvProperties, and log a mismatch through cyberSecurityLog before throwing.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.domain.StdData;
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
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.PaymentCrudService;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.pay.Execution;
import com.drarenor.dap.middleware.omc.domain.pay.StdDataReturn;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.domain.remote.PayCallback;
import com.drarenor.dap.middleware.omc.domain.request.OrderCommentVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentAddRequest;
import com.drarenor.dap.middleware.omc.domain.request.PaymentBaseRequest;
import com.drarenor.dap.middleware.omc.domain.request.PaymentDTO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentEmailRequest;
import com.drarenor.dap.middleware.omc.domain.request.PaymentUpdateRequest;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.PaymentMapper;
import com.drarenor.dap.middleware.omc.repository.PaymentRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderSyncService;
import com.drarenor.dap.middleware.omc.service.order.OrderLogService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
public class PaymentController {

    private static final Logger logger = LoggerFactory.getLogger(PaymentController.class);

    /**
     * The only callback type payCallback accepts; any other value is answered as Fail before the
     * order is touched.
     */
    private static final String PAY_TYPE = "order_pay_success";

    /**
     * Used only by checkPayHealth to probe the configured pay URI.
     */
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private PaymentMapper paymentMapper;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private PaymentService paymentService;

    @Autowired
    private OrderLogService orderLogService;

    @Autowired
    private OrderSyncService orderSyncService;

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private PaymentCrudService paymentCrudService;

    @Autowired
    private OrderDetailMapper orderDetailMapper;

    /**
     * Used by the remittance endpoints to find the single offline remittance payment of an order
     * by order sid, pay type and pay method.
     */
    @Autowired
    private PaymentRepository paymentRepository;

    /**
     * 支付方式
     *
     * @return ResponseEntity
     */
    @GetMapping("/api/omc/v2/payment/type")
    public ResponseEntity<?> getPaymentType() {
        // 按环境配置的国家查询支付方式数据
        return ResponseEntity.ok(paymentMapper.findPaymentType(envProperties.getCountry()));
    }

    /**
     * 获取支付链接
     *
     * @param orderSid 订单SID
     * @param backUrl  返回URL
     * @param app      是否app访问
     * @return ResponseEntity
     */
    @GetMapping("/api/omc/v2/payment/uri")
    public ResponseEntity<?> getPayUri(@RequestParam(name = "orderSid") Long orderSid,
                                       @RequestParam(required = false) String backUrl,
                                       @RequestParam(required = false, defaultValue = "false") Boolean app) {
        // 获取支付链接
        return ResponseEntity.ok(paymentService.getPayUri(orderSid, backUrl, app));
    }

    /**
     * 查询账单
     *
     * @param orderSid 订单号
     * @return ResponseEntity
     */
    @GetMapping("/api/omc/v2/payment/check/{orderSid}")
    public ResponseEntity<?> payCheck(@PathVariable(name = "orderSid") Long orderSid) {
        // 查询账单
        return ResponseEntity.ok(paymentService.payCheck(orderSid));
    }

    /**
     * 购物车订单取消付款
     *
     * @param voLine 请求行实体
     * @return StdData
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/api/omc/v2/payment/cancel")
    public StdData payCancel(@Valid @RequestBody OrderCommentVO voLine) {
        // A missing order throws, which rolls back the transaction; payRefund instead returns its
        // messages inside a success body.
        Order order = orderCrudService.findBySid(voLine.getOrderSid());
        if (order == null) {
            throw new BusinessException(I18nError.ERROR_10001, voLine.getOrderSid());
        }
        // Rejects only when both hold: shopping is not 1 and there is no cart code. For example,
        // an order with shopping 0 and cart code "C1" passes, and the whole cart C1 is then
        // checked and cancelled.
        if (order.getShopping() != 1 && order.getCartCode() == null) {
            throw new BusinessException(String.format("订单[%s]不是购物单", voLine.getOrderSid()));
        }
        // Every order in the cart must pass all four tests: service category, status 1, offline
        // pay method and toss status N.
        List<OrderVO> cartOrders = orderQueryService.getCartOrders(order.getCartCode(), false);
        StringBuilder msg = new StringBuilder();
        for (OrderVO o : cartOrders) {
            boolean flag1 = GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(o.getCategoryId());
            boolean flag2 = o.getOrderStatus() == 1;
            boolean flag3 = PaymentTypeEnum.Offline.getId().equalsIgnoreCase(o.getPayment().getPayMethod());
            boolean flag4 = TossStatusEnum.N.name().equals(o.getTossStatus());
            // 判断是否允许取消
            if (flag1 && flag2 && flag3 && flag4) {
                continue;
            }
            // Each failing order adds its code and one comma-terminated note for each unmet test,
            // so the message covers every bad order, not just the first.
            msg.append("订单[").append(o.getOrderCode()).append("]：");
            if (!flag1) {
                msg.append("服务性商品[不满足],");
            }
            if (!flag2) {
                msg.append("已付款[不满足],");
            }
            if (!flag3) {
                msg.append("线下支付[不满足],");
            }
            if (!flag4) {
                msg.append("未抛砖[不满足],");
            }
            // At least one flag is false here, so a trailing comma always exists to swap for ";".
            // For example, an order A that is only unpaid yields "订单[A]：已付款[不满足];".
            msg.deleteCharAt(msg.length() - 1)
                    .append(";");
        }
        // One failing order blocks the cancel for the whole cart; nothing is cancelled partially.
        if (msg.length() > 0) {
            throw new BusinessException(msg.toString());
        }
        // Runs inside the method's transaction, so an exception from the service rolls back with
        // rollbackFor = Exception.
        paymentService.cancelCartPayment(order.getCartCode(), voLine.getRemark());
        return StdData.ok()
                .build();
    }

    /**
     * 退款
     *
     * @param req 请求实体
     * @return StdData
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/api/omc/v2/payment/refund")
    public StdData<?> payRefund(@Valid @RequestBody PaymentVO req) {
        // Validation failures here return StdData.ok with a message text rather than throwing, so
        // callers must read the body to tell a refusal from success.
        Order order = orderCrudService.findBySid(req.getOrderSid());
        if (order == null) {
            return StdData.ok(I18nError.ERROR_10001.getErrorMessage(req.getOrderSid()));
        }
        // Only shopping 0 (plain) orders can be refunded; cart orders are refused.
        if (order.getShopping() != 0) {
            return StdData.ok(String.format("普通订单[%s]才支持退款", order.getOrderCode()));
        }
        // The order must be in status 1; it is moved to status 2 at the end, so a second call for
        // the same order is refused here.
        if (order.getOrderStatus() != 1) {
            return StdData.ok(String.format("已经付款的订单[%s]才需要退款", order.getOrderCode()));
        }
        // Reuses an existing TRADE_CLOSED payment for the order instead of inserting a second one.
        Payment payment = paymentCrudService.findByOrderSidAndTradeStatus(req.getOrderSid(), TradeStatusEnum.TRADE_CLOSED.name());
        if (payment != null) {
            // Defaults: pay date is now, amount is the order's pay price, and remark keeps the
            // stored value when the request omits it.
            payment.setPayDate(req.getPayDate() == null ? LocalDateTime.now() : req.getPayDate());
            payment.setAmount(req.getAmount() == null ? order.getPayPrice() : req.getAmount());
            payment.setRemark(req.getRemark() == null ? payment.getRemark() : req.getRemark());
            paymentCrudService.update(payment);
        } else {
            req.setPayDate(req.getPayDate() == null ? LocalDateTime.now() : req.getPayDate());
            req.setAmount(req.getAmount() == null ? order.getPayPrice() : req.getAmount());
            req.setTradeStatus(TradeStatusEnum.TRADE_CLOSED.name());
            // Without an existing closed record, the request itself is completed with defaults,
            // marked TRADE_CLOSED and converted by doForward into the new payment.
            paymentCrudService.create(req.doForward());
        }
        // The status change and the payment write share one transaction, so either both persist or
        // neither does.
        order.setOrderStatus(2);
        orderCrudService.update(order);
        return StdData.ok()
                .build();
    }

    /**
     * 二次开发支付回调
     *
     * @return ResponseEntity
     */
    @PostMapping("/api/omc/v2/pay/callback")
    public ResponseEntity<?> payCallback2(@Valid @RequestBody DwPayCallback payCallback) {
        // Answered with HTTP 200 in every Exception case; success or failure is carried only in
        // the parameter and execution code.
        StdDataReturn stdDataReturn = new StdDataReturn();
        try {
            // A null or false authStatus counts as failure.
            if (!Boolean.TRUE.equals(payCallback.getAuthStatus())) {
                throw new BusinessException("交易状态失败");
            }

            Order order = orderCrudService.findByOutTradeNo(payCallback.getOutTradeNo());
            // A missing order or one already in status 1 is refused, so a repeated callback for a
            // paid order returns Fail without writing again.
            if (Objects.isNull(order) || order.getOrderStatus().intValue() == 1) {
                throw new BusinessException("订单不存在或订单已支付");
            }

            // Logged only after validation, so rejected callbacks are not logged here.
            logger.info("订单回调接口数据：{}", JsonUtils.objToJson(payCallback));

            // 记录支付回调日志
            orderLogService.payCallbackLog(order.getSid(), payCallback.getOutTradeNo());
            
            //更新订单支付信息
            orderSyncService.dwPayCallback(payCallback, order.getSid());
    
            // Reached only when both the log write and dwPayCallback returned without throwing.
            stdDataReturn.setParameter("Success");
            stdDataReturn.setExecution(new Execution("0", "Success"));
        } catch (Exception e) {
            // The exception message becomes the execution description with code -1. Any step that
            // completed earlier is not undone by this method.
            stdDataReturn.setParameter("Fail");
            stdDataReturn.setExecution(new Execution("-1", e.getMessage()));
        }
        return ResponseEntity.ok(stdDataReturn);
    }

    /**
     * 支付回调
     *
     * @return ResponseEntity
     */
    @PostMapping("/api/pay/callback")
    public ResponseEntity<?> payCallback(@Valid @RequestBody PayCallback payCallback) {
        StdDataReturn stdDataReturn = new StdDataReturn();
        try {

            // The type check runs first, so a wrong type is reported even when the trade data is
            // valid.
            if (!PAY_TYPE.equals(payCallback.getType())) {
                throw new BusinessException(String.format("请设置回调类型为[%s]", PAY_TYPE));
            }

            // If trade_query_response or its trade_status is absent, the following line throws
            // NullPointerException, which the catch below answers as Fail.
            TradeQueryResponse tradeQuery = payCallback.getTrade_query_response();

            // Only TRADE_SUCCESS proceeds. Any other status is reported by name, for example
            // "交易状态[WAIT_BUYER_PAY]".
            if (TradeStatusEnum.TRADE_SUCCESS != tradeQuery.getTrade_status()) {
                throw new BusinessException(String.format("交易状态[%s]", tradeQuery.getTrade_status().name()));
            }

            // The order is matched by the out_trade_no echoed back by the payment center.
            Order order = orderCrudService.findByOutTradeNo(tradeQuery.getOut_trade_no());
            // Same duplicate guard as payCallback2, expressed through OrderStatusEnum.Paid.
            if (Objects.isNull(order) || order.getOrderStatus() == OrderStatusEnum.Paid.getValue()) {
                throw new BusinessException("订单不存在或订单已支付");
            }

            // 记录支付回调日志
            orderLogService.payCallbackLog(order.getSid(), tradeQuery.getOut_trade_no());
            
            //更新订单支付信息
            orderSyncService.payCallback(tradeQuery, order.getSid());
            
            stdDataReturn.setParameter("Success");
            stdDataReturn.setExecution(new Execution("0", "Success"));
        } catch (Exception e) {
            stdDataReturn.setParameter("Fail");
            stdDataReturn.setExecution(new Execution("-1", e.getMessage()));
        }
        return ResponseEntity.ok(stdDataReturn);
    }

    /**
     * 检查支付中心健康状态
     *
     * @return ResponseEntity
     */
    @GetMapping("/api/pay/health")
    public ResponseEntity<?> checkPayHealth() {
        try {
            // GETs the configured pay URI and parses the body as a Map. RestTemplate's default
            // error handler throws on 4xx and 5xx, so those cases land in the catch.
            ResponseEntity<Map> stdData = restTemplate.exchange(envProperties.getPayUri(), HttpMethod.GET, HttpEntity.EMPTY, Map.class);
            if (stdData != null && HttpStatus.OK.equals(stdData.getStatusCode())) {
                // The healthy reply body is HttpStatus.OK itself, not the remote payload.
                return ResponseEntity.ok(HttpStatus.OK);
            }
        } catch (Exception e) {
            logger.error("支付中心访问失败", e);
        }
        // Reached on a non-200 answer or any exception. The HTTP status is still 200, and the
        // CODE_90001 id and message signal the failure.
        return ResponseEntity.ok(StdData.of(I18nCode.CODE_90001.getId(), I18nCode.CODE_90001.getMessage()));
    }

    /**
     * 汇款资讯接口-create
     *
     * @param req 汇款信息
     * @param authoredUser 请求用户
     * @return  StdData
     */
    @PostMapping("/api/omc/v2/payment/remittance/save")
    public StdData<?> saveRemittancePayment(
            @RequestBody PaymentAddRequest req,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // 参数校验
        AssertUtils.paramNotNull(req.getOrderSid(), "orderSid");
        // Requires bank number, bank code, amount, pay date, payer and voucher file id before any
        // database access.
        this.checkParams(req);
        Order order = orderCrudService.findBySid(req.getOrderSid());
        if (order == null) {
            throw new BusinessException(I18nError.ERROR_10001, req.getOrderSid());
        }
        // Only WaitPay or Unpaid orders can receive remittance information.
        if (!Arrays.asList(OrderStatusEnum.WaitPay.getValue(), OrderStatusEnum.Unpaid.getValue()).contains(order.getOrderStatus())) {
            throw new BusinessException(String.format("订单%s不是未支付状态，不能创建汇款资讯", req.getOrderSid()));
        }
        // Requires an exact tenant match; unlike find and email, the manager tenant gets no
        // exception here.
        if (!Objects.equals(order.getTenantId(), authoredUser.getTenantId())) {
            this.cyberSecurityLog(req);
            throw new BusinessException("当前用户的租户和订单租户不一致，无此操作的权限");
        }
        // At most one offline remittance payment per order; a second save is refused rather than
        // overwriting.
        Payment exists = paymentRepository.findByOrderSidAndPayTypeAndPayMethod(req.getOrderSid(), PaymentTypeEnum.Offline.getId(), PaymentMethodEnum.Remittance.getId());
        if (exists != null) {
            throw new BusinessException(String.format("订单%s已存在支付信息，不能重复创建汇款资讯", req.getOrderSid()));
        }
        PaymentDTO dto = req.toDto();
        dto.setPayType(PaymentTypeEnum.Offline.getId());
        dto.setPayMethod(PaymentMethodEnum.Remittance.getId());
        // A new remittance record starts as WAIT_BUYER_PAY.
        dto.setTradeStatus(TradeStatusEnum.WAIT_BUYER_PAY.name());
        paymentService.createPayment(dto);
        // The email goes out only after the record is created; a null flag counts as false.
        if (Boolean.TRUE.equals(req.getEmail())) {
            // 发送汇款通知邮件
            paymentService.sendPaymentEmail(req.getOrderSid());
        }
        return StdData.ok().build();
    }

    /**
     * 汇款资讯接口-query
     *
     * @param orderSid 订单号
     * @param authoredUser 请求用户
     * @return StdData<?>
     */
    @GetMapping("/api/omc/v2/payment/remittance/find")
    public StdData<?> findRemittancePayment(Long orderSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // orderSid is bound from the query parameter of the same name.
        AssertUtils.paramNotNull(orderSid, "orderSid");
        Order order = orderCrudService.findBySid(orderSid);
        if (order == null) {
            throw new BusinessException(I18nError.ERROR_10001, orderSid);
        }
        // Allowed when the caller owns the order or belongs to the manager tenant.
        if (!Objects.equals(order.getTenantId(), authoredUser.getTenantId()) && !Objects.equals(authoredUser.getTenantId(), envProperties.getManagerTenant())) {
            this.cyberSecurityLog(orderSid);
            throw new BusinessException("当前用户的租户和订单租户不一致，无此操作的权限");
        }
        Payment payment = paymentRepository.findByOrderSidAndPayTypeAndPayMethod(orderSid, PaymentTypeEnum.Offline.getId(), PaymentMethodEnum.Remittance.getId());
        // The payment can be null when no remittance exists; it is returned as is.
        return StdData.ok(payment);
    }

    /**
     * 汇款资讯接口-update
     *
     * @param req 汇款信件内容
     * @param authoredUser 请求用户
     * @return StdData<?>
     */
    @PostMapping("/api/omc/v2/payment/remittance/mod")
    public StdData<?> updateRemittancePayment(@RequestBody PaymentUpdateRequest req,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // 参数校验
        AssertUtils.paramNotNull(req.getSid(), "sid");
        this.checkParams(req);
        // Only the manager tenant may modify remittance records.
        if (!Objects.equals(authoredUser.getTenantId(), envProperties.getManagerTenant())) {
            this.cyberSecurityLog(req);
            throw new BusinessException("当前用户的租户无此操作的权限");
        }
        // Looked up by the payment's own sid; the order is derived from the payment.
        Payment payment = paymentCrudService.findBySid(req.getSid());
        if (payment == null) {
            throw new BusinessException(String.format("该汇款支付信息%s不存在", req.getSid()));
        }
        Long orderSid = payment.getOrderSid();
        Order order = orderCrudService.findBySid(orderSid);
        if (order == null) {
            throw new BusinessException(I18nError.ERROR_10001, orderSid);
        }
        // The same unpaid-status rule as on creation.
        if (!Arrays.asList(OrderStatusEnum.WaitPay.getValue(), OrderStatusEnum.Unpaid.getValue()).contains(order.getOrderStatus())) {
            throw new BusinessException(String.format("订单%s不是未支付状态，不能修改汇款资讯", orderSid));
        }
        // 如果是购物单中的普通订单，则更新到对应的购物单上面
        if (OrderShoppingEnum.COMMON_ORDER.getValue() == order.getShopping() && StringUtils.hasLength(order.getCartCode())) {
            List<Order> orderList = orderCrudService.findByCartCode(order.getCartCode());
            orderSid = orderList.stream()
                    .filter(x -> OrderShoppingEnum.CART_ORDER.getValue() == x.getShopping())
                    .map(BaseEntity::getSid)
                    .findFirst()
                    .orElse(orderSid);
        }
        PaymentDTO dto = req.toDto();
        // Overrides any order sid from the request with the resolved one, so the update always
        // targets the payment's order or its cart order.
        dto.setOrderSid(orderSid);
        dto.setPayType(PaymentTypeEnum.Offline.getId());
        dto.setPayMethod(PaymentMethodEnum.Remittance.getId());
        // Pay type and method are forced to offline remittance, so the update matches the record
        // that save created.
        paymentService.updatePayment(dto);
        if (Boolean.TRUE.equals(req.getEmail())) {
            // 发送汇款通知邮件
            paymentService.sendPaymentEmail(orderSid);
            // Both emails use the possibly redirected sid, so notices for a cart member refer to
            // the cart order.
            orderSyncService.sendRemittanceEmail(orderSid, false);
        }
        return StdData.ok().build();
    }

    /**
     * 汇款资讯接口-email
     *
     * @param req 汇款邮件内容
     * @param authoredUser 请求用户
     * @return StdData<?>
     */
    @PostMapping("/api/omc/v2/payment/remittance/email")
    public StdData<?> sendPaymentEmail(@RequestBody PaymentEmailRequest req, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Sends the notice again without changing any payment data.
        AssertUtils.paramNotNull(req.getOrderSid(), "orderSid");
        Order order = orderCrudService.findBySid(req.getOrderSid());
        if (order == null) {
            throw new BusinessException(I18nError.ERROR_10001, req.getOrderSid());
        }
        // Same access rule as the query: owner tenant or manager tenant.
        if (!Objects.equals(order.getTenantId(), authoredUser.getTenantId()) && !Objects.equals(authoredUser.getTenantId(), envProperties.getManagerTenant())) {
            this.cyberSecurityLog(req);
            throw new BusinessException("当前用户的租户和订单租户不一致，无此操作的权限");
        }
        paymentService.sendPaymentEmail(req.getOrderSid());
        return StdData.ok().build();
    }

    /**
     * Shared by save and update through PaymentBaseRequest: text fields must be non-blank, while
     * amount and pay date need only be non-null.
     */
    private void checkParams(PaymentBaseRequest req) {
        AssertUtils.paramHasText(req.getBankNo(), "bankNo");
        AssertUtils.paramHasText(req.getBankCode(), "bankCode");
        AssertUtils.paramNotNull(req.getAmount(), "amount");
        AssertUtils.paramNotNull(req.getPayDate(), "payDate");
        AssertUtils.paramHasText(req.getPayer(), "payer");
        AssertUtils.paramHasText(req.getRemittanceVoucherFileId(), "remittanceVoucherFileId");
    }

    private void cyberSecurityLog(Object o) {
        // Needs a servlet request bound to the current thread; outside a request,
        // getRequestAttributes returns null and this line throws. The logged payload is the
        // request object serialized to JSON and Base64-encoded, and both token positions are
        // masked with asterisks.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // 令牌不写入日志
        logger.error(I18nError.OMC_USER_PERMISSION_COMMON_ERROR_LOG.getMessage(UserUtils.getUserName(),
                        UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), request.getMethod(), request.getRequestURI(),
                        "******", "******", Base64.encode(JsonUtils.writeValue(o))));
    }
}
