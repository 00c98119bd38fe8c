/*
 * The same four trade-state names as TradeStatusEnum, declared in a different order, so their
 * ordinals differ.
 */
package com.drarenor.dap.middleware.omc.domain.pay.dwpay;

public enum TradeStatus {
    WAIT_BUYER_PAY,          //等待买家付款
    TRADE_SUCCESS,            //交易支付成功
    TRADE_CLOSED,             //未付款交易超时关闭，或支付完成后全额退款
    TRADE_FINISHED            //交易结束，不可退款
}
