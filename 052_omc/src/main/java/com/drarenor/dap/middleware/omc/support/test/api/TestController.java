/*
 * Exposes HTTP endpoints that run scheduled jobs on demand, send order mails, force an order into
 * the paid state, and answer sales queries about purchases, payment status, pay links and
 * cancellation. Most handlers pass straight to an injected service or mapper and wrap the outcome
 * in a ResponseEntity. The pay-status and pay-link endpoints go through private helpers.
 * checkOrderPay turns a remote trade lookup into a PayResult. getPayUri checks the order and its
 * goods, asks the payment service for a trade, and hands the reply to handlePayResult. No state is
 * kept beyond the injected beans.
 */
package com.drarenor.dap.middleware.omc.support.test.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderInitializeStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.remote.FinanceTossOrderInfo;
import com.drarenor.dap.middleware.omc.domain.remote.PayQuery;
import com.drarenor.dap.middleware.omc.domain.request.QueryOrderParmVO;
import com.drarenor.dap.middleware.omc.domain.response.BaseResult;
import com.drarenor.dap.middleware.omc.domain.response.PayResult;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderSyncMapper;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.schedule.ScheduleTaskService;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {
    @Autowired
    private IamService iamService;
    @Autowired
    private DwPayService payService;
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private MailService mailService;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private OrderService orderService;
    @Autowired
    private PaymentService paymentService;
    @Autowired
    private OrderSyncMapper orderSyncMapper;
    @Autowired
    private OrderCrudService orderCrudService;
    @Autowired
    private OrderDetailMapper orderDetailMapper;
    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;
    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @RequestMapping(value = "/api/omc/v2/test")
    public ResponseEntity<?> test(@RequestBody Map<String, String> data) {
        // The tenant id is read from the request body map, so a body without that key passes null
        // to the IAM lookup; whatever the lookup returns is sent back as the body.
        return ResponseEntity.ok(iamService.getTenantSimple(data.get("tenantId"), 0l));
    }

    @GetMapping("/api/omc/v2/test/1")
    public ResponseEntity<?> test1() {
        // Runs this schedule-task job on the request thread; "ok" is returned only after the call
        // finishes without throwing.
        scheduleTaskService.manualAuthorization();
        return ResponseEntity.ok("ok");
    }

    @GetMapping("/api/omc/v2/test/2")
    public ResponseEntity<?> test2() {
        scheduleTaskService.sendBorrowMail();
        return ResponseEntity.ok("ok");
    }

    @GetMapping("/api/omc/v2/test/3")
    public ResponseEntity<?> test3() {
        scheduleTaskService.cloudDeviceExpire();
        return ResponseEntity.ok("ok");
    }

    @GetMapping("/api/omc/v2/test/invoke/scheduleTask/{methodName}")
    public ResponseEntity<?> invokeScheduleTask(@PathVariable String methodName) {
        try {
            // calls a no-argument method of the schedule task service by its name
            Method method = scheduleTaskService.getClass().getMethod(methodName);
            method.invoke(scheduleTaskService);
            return ResponseEntity.ok("ok");
        } catch (Exception e) {
            // Any failure becomes a 500 with the message appended, including an exception thrown
            // inside the job, which reflection wraps in InvocationTargetException whose own
            // message may be null.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("调用失败: " + e.getMessage());
        }
    }

    @RequestMapping(value = "/api/omc/v2/env/mail/{orderCode}")
    public ResponseEntity<?> mail(@PathVariable String orderCode) {
        Order order = orderCrudService.findByOrderCode(orderCode);
        // An unknown order code sends no mail but still answers 200, with HttpStatus.OK itself as
        // the body.
        if (null != order) {
            mailService.sendEmailSubmitOrder(order.getSid());
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @RequestMapping(value = "/api/omc/v2/autotest/orders/{sid}/payment/success", method = RequestMethod.POST)
    public ResponseEntity<?> finishPay(@PathVariable(name = "sid") Long sid) {
        // 设置支付流水
        Order order = orderCrudService.findBySid(sid);
        // A payment of the order's full pay price, typed AutoTest, is recorded first; then status,
        // authorization and initialization are set on the entity and written together by the
        // single update call.
        paymentService.createPayment(order.getSid(), order.getPayPrice(), PaymentTypeEnum.AutoTest);
        order.setOrderStatus(OrderStatusEnum.Paid.getValue());
        order.setAuthorization(true);
        order.setInitialize(OrderInitializeStatusEnum.SUCCESS.getValue());
        orderCrudService.update(order);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/api/omc/v2/orders/period/success")
    public ResponseEntity<?> sendTossOverPeriod(@RequestBody QueryOrderParmVO body) {
        // The pattern contains hour, minute and second fields, so the start and end values must
        // carry a time of day (such as LocalDateTime); a date-only value throws while formatting.
        String startTimeStr = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(body.getStartTime());
        String endTimeStr = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(body.getEndTime());

        List<FinanceTossOrderInfo> orderInfoList = this.orderSyncMapper.findTossOrdersOverPeriod(startTimeStr, endTimeStr);
        return ResponseEntity.ok(orderInfoList);
    }

    @PostMapping("/api/omc/v2/orders/period/success/email")
    public ResponseEntity<?> getTossOverPeriod(@RequestBody QueryOrderParmVO body) {
        // Unlike the endpoint above, the bounds go to the mail service as raw temporal values, not
        // formatted strings.
        this.mailService.sendTossOverPeriod(body.getStartTime(), body.getEndTime());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/api/sales/checkIsPurchaseCloudgoods")
    public ResponseEntity<?> checkByGoodsSid(@RequestParam(name = "cloudgoodsId") long goodsSid) {
        boolean exists = orderMapper.existsByGoodsSid(goodsSid);
        // The boolean becomes "1" or "0" in the data field, and the result code is "200" either
        // way.
        int check = exists ? 1 : 0;
        return ResponseEntity.ok(new BaseResult("200", Integer.toString(check)));
    }

    @RequestMapping(value = "/api/sales/checkIsPurchaseSalesProgram", method = RequestMethod.GET)
    public ResponseEntity<?> checkByStrategySid(@RequestParam(name = "salesProgramId") long strategySid) {
        int count = orderMapper.countByStrategySid(strategySid);
        // Any positive count maps to "1", so one matching order and five matching orders give the
        // same answer.
        int check = (count > 0) ? 1 : 0;
        return ResponseEntity.ok(new BaseResult("200", Integer.toString(check)));
    }

    @RequestMapping(value = "/api/sales/checkOrderIsPaySucceed", method = RequestMethod.GET)
    public ResponseEntity<?> checkOrderPaySuccess(@RequestParam(name = "orderCode") String orderCode,
                                               @RequestParam(required = false, name = "userId") String userId) {
        // The PayResult from checkOrderPay comes back with HTTP 200 whether or not trade info was
        // found; the outcome lives in its data field.
        return ResponseEntity.ok(checkOrderPay(orderCode));
    }

    @RequestMapping(value = "/api/omc/v2/env/mail/toenable", method = RequestMethod.POST)
    public ResponseEntity<?> checkOrderPaySuccess(@RequestParam(name = "searchTime") String searchTime) {
        // searchTime must match yyyy-MM-dd exactly; any other shape throws DateTimeParseException
        // before any mail is sent.
        LocalDate beginDateTime = LocalDate.parse(searchTime, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        mailService.sendGoodsToEnableEmail(beginDateTime);
        return ResponseEntity.ok(HttpStatus.OK);
    }


    @GetMapping("/api/sales/orderPayWithBackUrl")
    public ResponseEntity<?> getPayUrl(@RequestParam(name = "orderCode") String orderCode, @RequestParam(required = false) String backUrl) {
        // A missing order or off-sale goods surface as a thrown BusinessException, while a failed
        // trade call still answers 200 with code "500" inside the BaseResult.
        return ResponseEntity.ok(getPayUri(orderCode, backUrl));
    }

    /**
     * The transaction rolls back on any Exception, checked ones included, not only on runtime
     * exceptions.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/api/sales/cancelOrder", method = RequestMethod.DELETE)
    public ResponseEntity<?> cancelOrder(@NotNull @RequestParam(name = "orderId") Long orderSid, @RequestParam(required = false, name = "orderCode") String orderCode) {
        orderService.cancelOrder(orderSid);
        return ResponseEntity.ok(StdData.ok().build());
    }

    private PayResult checkOrderPay(final String orderCode) {
        PayResult baseResult = new PayResult();

        // A null trade info is the only failure signal; any non-null info yields "True" whatever
        // its trade status, so callers must read payQuery to learn the actual state.
        TradeInfo entity = payService.queryPayInfo(orderCode);
        if (entity != null) {
            baseResult.setData("True");
            baseResult.setPayQuery(new PayQuery(entity.getTradeStatus(), entity.getPaymentType()));
        } else {
            baseResult.setData("False");
            baseResult.setErrMsg("获取订单支付信息失败");
        }
        return baseResult;
    }

    private BaseResult getPayUri(String orderCode, String backUrl) {
        Order order = orderCrudService.findByOrderCode(orderCode);
        if (null != order) {
            // The order's goods must still be on sale; otherwise ERROR_50002 is thrown and no
            // trade is requested.
            boolean result = goodsMapper.existsOnSaleByGoodsCode(order.getGoodsCode());
            if (!result) {
                throw new BusinessException(I18nError.ERROR_50002);
            }
            // The trade uses the order's own code and pay price plus the caller's optional
            // backUrl.
            StdData<String> payReturnEntity = payService.tradePay(order.getOrderCode(), order.getPayPrice(), backUrl, false);
            return handlePayResult(payReturnEntity);
        } else {
            // An unknown order code raises ERROR_10001 with that code as its argument.
            throw new BusinessException(I18nError.ERROR_10001, orderCode);
        }
    }

    private BaseResult handlePayResult(StdData<String> entity) {
        BaseResult baseResult = new BaseResult();
        // A null reply from the payment service leaves the BaseResult with its default fields and
        // no code.
        if (null != entity) {
            // Success needs both the success flag and non-null data; a reply flagged successful
            // but with null data falls to the "500" branch.
            if (entity.getSuccess() && null != entity.getData()) {
                baseResult.setCode("200");
                baseResult.setData(entity.getData());
            } else {
                baseResult.setCode("500");
                baseResult.setErrMsg(entity.getMessage());
            }
        }
        return baseResult;
    }

    @GetMapping("/api/omc/v2/test/sendEmailExpiredCloudDevice")
    public StdData<?> sendEmailExpiredCloudDeviceTest(){
        // Runs the expired cloud device check on the request thread and answers with a StdData
        // success built by StdData.ok().
        orderCloudDeviceService.checkExpiredCloudDevice();
        return StdData.ok().build();

    }



}
