package com.drarenor.dap.middleware.omc.service.order;

/**
 * The order log (order_log).
 */
public interface OrderLogService {

    /**
     * Keyed by order sid and the payment's out trade number.
     */
    void payCallbackLog(long orderSid, String outTradeNo);

    void updateOrderLog(long orderSid, String reason);
}
