package com.drarenor.dap.middleware.omc.domain.request;

/**
 * Pairs the order orderSid with a record sid and a reason text. All three are stored as given and
 * may be null.
 */
public class OrderLogVO {

    private Long orderSid;
    private Long sid;
    private String reason;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
