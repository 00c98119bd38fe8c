package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单日志：付款回调、改价、抛转财务等
 */
@Entity
@Table(name = "order_log")
public class OrderLog extends BaseEntity {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * Free text of up to 30 characters; no enum limits which log types are stored.
     */
    @Column(name = "type", columnDefinition = "VARCHAR(30) NULL DEFAULT NULL COMMENT '日志类型'")
    private String type;

    /**
     * Reason text is capped at 500 characters by the column.
     */
    @Column(name = "reason", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '原因'")
    private String reason;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
