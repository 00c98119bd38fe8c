/*
 * Holds only the order sid of a payment email request, null until set.
 */
package com.drarenor.dap.middleware.omc.domain.request;

public class PaymentEmailRequest {

    //订单Sid
    private Long orderSid;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }
}
