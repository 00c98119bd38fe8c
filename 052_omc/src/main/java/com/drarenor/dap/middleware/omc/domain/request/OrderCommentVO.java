package com.drarenor.dap.middleware.omc.domain.request;

/**
 * Carries a remark for the order whose sid is orderSid. Both fields are stored as given, so either
 * may be null.
 */
public class OrderCommentVO {

    private Long orderSid;
    private String remark;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
