package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;

/**
 * Start date, expiry date, tag and description for the order in orderSid. There is no check that
 * startDate comes before expireDate, and both may be null.
 */
public class OrderCloudDeviceAutoVO {

    private Long orderSid;
    private LocalDateTime startDate;
    private LocalDateTime expireDate;
    private String tag;
    private String description;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
