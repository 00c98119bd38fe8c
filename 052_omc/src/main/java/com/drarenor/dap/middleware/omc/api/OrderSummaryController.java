/*
 * Exposes order and bill summaries for the signed-in tenant, plus one GET that runs the
 * overdue-bill notification on demand. Each summary endpoint reads the AuthoredUser from a request
 * attribute and passes its tenant identifier to OrderSummaryService. It converts the returned DTO,
 * or each DTO of a list, to a view object and wraps the result in StdData.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.summary.vo.OrderSummaryBillMonthVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.OrderSummaryEntrustVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.OrderSummaryExpensesMonthVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.OrderSummaryPendingPaymentVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.OrderSummaryProductRenewalVO;
import com.drarenor.dap.middleware.omc.service.order.OrderSummaryService;
import com.drarenor.dap.middleware.omc.support.schedule.ScheduleTaskService;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderSummaryController {

    @Autowired
    private OrderSummaryService orderSummaryService;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    /**
     * 月度费用支出
     */
    @GetMapping("/api/omc/v2/order/summary/expenses/month")
    public StdData<?> orderSummaryExpensesMonth(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant sid is turned into a Long for the service; the pending-payment, entrust and
        // bill endpoints below do the same.
        return StdData.ok(OrderSummaryExpensesMonthVO.convertDTOToVO(orderSummaryService.orderSummaryExpensesMonth(Long.valueOf(authoredUser.getTenantSid()))));
    }

    /**
     * 待支付的订单数量
     */
    @GetMapping("/api/omc/v2/order/summary/pending/payment")
    public StdData<?> orderSummaryPendingPayment(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        return StdData.ok(OrderSummaryPendingPaymentVO.convertDTOToVO(orderSummaryService.orderSummaryPendingPayment(Long.valueOf(authoredUser.getTenantSid()))));
    }

    /**
     * 产品快到期
     */
    @GetMapping("/api/omc/v2/order/summary/product/renewal")
    public StdData<?> orderSummaryProductRenewal(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Unlike the other summaries, this one is keyed by the tenant id, not the tenant sid, so
        // it passes the value without conversion.
        return StdData.ok(OrderSummaryProductRenewalVO.convertDTOToVO(orderSummaryService.orderSummaryProductRenewal(authoredUser.getTenantId())));
    }

    /**
     * 委托制浮动扣费的消费总额
     */
    @GetMapping("/api/omc/v2/order/summary/entrust")
    public StdData<?> orderSummaryEntrust(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        return StdData.ok(OrderSummaryEntrustVO.convertDTOToVO(orderSummaryService.orderSummaryEntrust(Long.valueOf(authoredUser.getTenantSid()))));
    }

    /**
     * 账单消费
     */
    @GetMapping("/api/omc/v2/order/summary/bill/month")
    public StdData<?> orderSummaryBillMonth(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The service returns a list here, so each DTO is converted on its own and the response
        // body is a list of VOs.
        return StdData.ok(orderSummaryService.orderSummaryBillMonth(Long.valueOf(authoredUser.getTenantSid()))
                .stream().map(OrderSummaryBillMonthVO::convertDTOToVO).collect(Collectors.toList()));
    }

    /**
     * 手动触发逾期账单通知
     */
    @GetMapping("/api/omc/v2/order/summary/test")
    public StdData<?> test(){
        // Calls the overdue-bill notification directly, without reading any user attribute, so it
        // is not limited to the caller's tenant; the reply is an empty success body.
        scheduleTaskService.overdueBillNotification();
        return StdData.ok().build();
    }
}
