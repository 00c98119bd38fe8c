package com.drarenor.dap.middleware.omc.service.flow.core.domian;

/***
 * @Description : 订单流程枚举
 */
public enum OrderFlowEnum {
    /**
     * Reordering these constants changes their ordinal values and compareTo results.
     */
    UNPAID,
    PAID,
    FULL
}
