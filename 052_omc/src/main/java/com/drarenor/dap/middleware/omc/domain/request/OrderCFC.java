/*
 * Pairs an order sid with a count; both are boxed and may be null, and nothing constrains their
 * values.
 */
package com.drarenor.dap.middleware.omc.domain.request;

public class OrderCFC {

    private Long orderSid;
    private Integer count;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
