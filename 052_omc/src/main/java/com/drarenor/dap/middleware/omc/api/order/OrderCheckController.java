/*
 * Exposes the HTTP endpoints that check whether an order has been paid, either online or offline,
 * and hand the work to the order flow service. Each handler first loads the order, then picks the
 * base-order or cart-order flow from its shopping type or from its status. The flow service leaves
 * its outcome in a per-request context read through OrderFlowContextHolder, and most handlers
 * return that context or its data. The paid-check endpoint is the exception: it takes a Redis lock
 * on the order code and returns a plain boolean.
 */
package com.drarenor.dap.middleware.omc.api.order;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowVO;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 訂單支付完成檢查API
 */
@SuppressWarnings("unused")
@RestController
@Validated
public class OrderCheckController {

    private static final Logger logger = LoggerFactory.getLogger(OrderCheckController.class);

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private OrderFlowService orderFlowService;


    @Autowired
    private OrderCrudService orderCrudService;

    /**
     * Check the status of orderCode.
     *
     * @param orderCode orderCode
     * @return remote response.
     */
    @GetMapping(value = {"/api/sales/checkOrderIsPayToCloudGoods", "/api/omc/v2/orders/check"})
    public ResponseEntity<?> checkOrder(@RequestParam(name = "orderCode") String orderCode) {

        // Only the part before the first underscore is used as the order code, so "A100_2" looks
        // up "A100"; a code with no underscore is used whole.
        OrderVO orderVO = orderQueryService.getOrderByOrderCode(orderCode.split("_")[0]);
        // Common orders take the single-order check; every other shopping value takes the cart
        // check.
        if (OrderShoppingEnum.COMMON_ORDER.getValue() == orderVO.getShopping()) {
            orderFlowService.checkBaseOrder(orderVO);
        } else {
            // a cart or a pack order: both are paid as a cart
            orderFlowService.checkCartOrder(orderVO.getSid(), orderVO.getCartCode());
            // The cart flow leaves a StdData in the context, which is swapped for the text "True"
            // or "False", with its message copied into errMsg, so that both branches return the
            // same shape.
            OrderFlowVO context = OrderFlowContextHolder.getContext();
            StdData data = (StdData) context.getData();
            context.setData(data.getSuccess() ? "True" : "False");
            context.setErrMsg(data.getMessage());
        }
        return ResponseEntity.ok().body(OrderFlowContextHolder.getContext());
    }

    /**
     * The check order is pay succeed.
     * @param orderCode The order code string
     * @return True if pay succeed.
     */
    @GetMapping(value = "/api/omc/v2/orders/check/{orderCode}/checkorderispaysucceed")
    public ResponseEntity<?> checkOrder2(@PathVariable(name = "orderCode") String orderCode) {
        // Stays false unless the lock is taken and the paid check returns true, so a busy lock or
        // an error both answer false.
        boolean flag = false;
        boolean lock = false;
        try {
            // The lock is keyed by the order code, with the current time in milliseconds as its
            // value; the paid check runs only when lock returns true.
            lock = RedisUtils.lock(orderCode, String.valueOf(System.currentTimeMillis()));
            if (lock) {
                flag = orderService.checkOrderPaid(orderCode);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller still gets HTTP 200 with
            // false.
            logger.error("订单支付成功检查异常", e);
        }finally {
            // Unlocks only a lock this call acquired, so a lock taken by another request for the
            // same order is left alone.
            if (lock) {
                RedisUtils.unlock(orderCode);
            }
        }
        return ResponseEntity.ok().body(flag);
    }

    /**
     * Check the status of offline transaction. The param offlineVO is nullable.
     *
     * @param orderSid   order sid
     * @param offlineVO offline transaction.
     * @return remote response.
     */
    @PostMapping(value = {"/api/omc/v2/orders/{orderSid}/offline"})
    public ResponseEntity<?> checkOfflineOrder(@PathVariable(name = "orderSid") Long orderSid,
                                               @RequestBody(required = false) OfflineVO offlineVO) {

        OrderVO orderVO = orderQueryService.getOrderBySid(orderSid);
        // Shopping value 0 goes to the single-order offline check, any other value to the cart
        // check; offlineVO may be null and is passed on as it is.
        if (0 == orderVO.getShopping()) {
            orderFlowService.checkOfflineBaseOrder(orderVO, offlineVO);
        } else {
            orderFlowService.checkOfflineCartOrder(orderVO.getSid(), orderVO.getCartCode(), offlineVO);
        }
        return ResponseEntity.ok().body(OrderFlowContextHolder.getContext());
    }


    /**
     * Check the status of the cart order.
     * @param cartSid is cartSid（orderSid）.
     * @return remote response.
     */
    @PostMapping(value = "/api/omc/v2/orders/cart/check/{cartSid}")
    public ResponseEntity<?> checkCartOrder(@PathVariable  Long cartSid) {
        Order order = orderCrudService.findBySid(cartSid);
        // An order that is missing or already Paid is rejected with ERROR_10007 carrying the
        // cartSid; otherwise only the context data is returned, not the whole context.
        if(null != order && order.getOrderStatus()!=OrderStatusEnum.Paid.getValue()) {
            orderFlowService.checkCartOrder(order.getSid(), order.getCartCode());
            return ResponseEntity.ok().body(OrderFlowContextHolder.getContext().getData());
        }else {
            throw new BusinessException(I18nError.ERROR_10007, cartSid);
        }
    }

    /**
     * 對確認離線訂單進行購物車處理。
     * @param cartCode 購物車編號
     * @param offlineVO 離線信息
     * @return 響應體
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/api/omc/v2/orders/cart/{cartCode}/offline")
    public ResponseEntity<?> checkOfflineCartOrder(@PathVariable(name = "cartCode") String cartCode,
                                               @RequestBody(required = false) OfflineVO offlineVO) {

        // The cart code is matched against the order's out trade number.
        Order order = orderCrudService.findByOutTradeNo(cartCode);
        // Orders with status 1 are rejected like missing ones; the rollback rule covers checked
        // exceptions thrown by the flow too, and on success a fixed ok StdData is returned
        // whatever the flow produced.
        if(null != order && order.getOrderStatus()!=1) {
            orderFlowService.checkOfflineCartOrder(order.getSid(), order.getCartCode(), offlineVO);
            return ResponseEntity.ok().body(StdData.ok().build());
        }else {
            throw new BusinessException(I18nError.ERROR_10007, cartCode);
        }
    }
}
