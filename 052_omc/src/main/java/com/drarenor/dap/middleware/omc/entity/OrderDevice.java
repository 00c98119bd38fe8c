package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单设备序号（设备商品开通时生成）
 */
@Entity
@Table(name = "order_device")
public class OrderDevice extends BaseEntity {

    /**
     * Per the column comment this is the sid of either an order or a pre-order; the value alone
     * does not say which table it points to.
     */
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单或预订单sid'")
    private Long orderSid;

    @Column(name = "code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '设备序号'")
    private String code;

    @Column(name = "auth_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '授权码'")
    private String authCode;

    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    /**
     * The DDL default 0 applies only when the insert leaves the column out; unless inserts skip
     * null columns, saving with status null stores null.
     */
    @Column(name = "status", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '状态'")
    private Integer status;

    @Column(name = "expire_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '到期时间'")
    private LocalDateTime expireDate;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
