/*
 * Pairs a strategy sid with an order quantity as a plain holder; both are wrapper types, so either
 * may be null, and unboxing a null quantity into an int throws NullPointerException.
 */
package com.drarenor.dap.middleware.omc.domain.request;

/**
 * 统计调整策略参数
 *
 */
public class OrderCount {

    /**
     * 策略sid
     */
    private Long strategySid;

    /**
     * 订单数量
     */
    private Integer quantity;

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
