/*
 * Three order-flow stages; the declaration order sets each constant's ordinal.
 */
package com.drarenor.dap.middleware.omc.constant.enums.order;

/***
 * @Description : 订单流程枚举
 */
public enum OrderFlowEnum {
    UNPAID,
    PAID,
    FULL
}
