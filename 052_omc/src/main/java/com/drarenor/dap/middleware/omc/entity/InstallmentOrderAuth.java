/*
 * Maps the authorization record of an installment order to one row of installment_order_auth, with
 * shared fields from BaseEntity. It stores the linked order code, an authorization order code, a
 * paid-period count, an authorization flag with its date, and the entrustment number. Like
 * InstallmentOrder, it has only accessors.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * The unique key on ordercode allows at most one authorization row per order code. Updating
 * paidPeriods or the flag therefore changes that single row rather than adding one row per period.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "installment_order_auth",
       uniqueConstraints = {
               @UniqueConstraint(name = "uk_ioar_ordercode", columnNames = "ordercode")
       }
)
public class InstallmentOrderAuth extends BaseEntity {


    @Column(name = "ordercode", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '订单编号'")
    private String orderCode;

    @Column(name = "auth_order_code", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '授权订单编号'")
    private String authOrderCode;

    @Column(name = "paid_periods", columnDefinition = "INT(10) NULL DEFAULT '0' COMMENT '已付周期'")
    private Integer paidPeriods;

    // A primitive boolean, so it reads false until it is set, and DynamicInsert always writes it.
    // The b'0' column default is never reached through this entity.
    @Column(name = "authorization", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '授权状态'")
    private boolean authorization;

    // Nullable. Nothing in this class sets it when authorization becomes true, so callers must
    // keep the two fields consistent.
    @Column(name = "authorization_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '授权日期'")
    private LocalDateTime authorizationDate;

    @Column(name = "period_no", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '委托单号'")
    private String periodNo;


    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getAuthOrderCode() {
        return authOrderCode;
    }

    public void setAuthOrderCode(String authOrderCode) {
        this.authOrderCode = authOrderCode;
    }

    public Integer getPaidPeriods() {
        return paidPeriods;
    }

    public void setPaidPeriods(Integer paidPeriods) {
        this.paidPeriods = paidPeriods;
    }

    public boolean isAuthorization() {
        return authorization;
    }

    public void setAuthorization(boolean authorization) {
        this.authorization = authorization;
    }

    public LocalDateTime getAuthorizationDate() {
        return authorizationDate;
    }

    public void setAuthorizationDate(LocalDateTime authorizationDate) {
        this.authorizationDate = authorizationDate;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }
}
