/*
 * Maps an installment (periodic payment) order to one row of the installment_order table, on top
 * of the shared fields of BaseEntity. The fields hold the payment plan (amount per period, total
 * and paid periods, next pay date), the entrustment status and number, any stop request, and
 * copies of tenant and user details. The class has no logic of its own, only accessors, so every
 * rule about these values is left to the code that loads and saves it.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * With DynamicInsert, Hibernate leaves null-valued properties out of the INSERT, so the column
 * defaults declared below, such as 0 for order_sid or 0.00 for period_amt, apply to fields never
 * set. With DynamicUpdate, an UPDATE writes only the columns that changed since the entity was
 * loaded. The unique key on ordercode allows at most one installment row per order code, and
 * saving a second row with the same code fails in the database.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "installment_order",
       uniqueConstraints = {
               @UniqueConstraint(name = "uk_io_ordercode", columnNames = "ordercode")
       }
)
public class InstallmentOrder extends BaseEntity {

    // This is the only column here declared NOT NULL. Because of DynamicInsert, a null orderSid is
    // left out of the INSERT and the database stores 0 instead of rejecting the row.
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '订单sid'")
    private Long orderSid;

    @Column(name = "ordercode", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '订单编号'")
    private String orderCode;

    @Column(name = "goodscode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    @Column(name = "period_type", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '周期类别'")
    private String periodType;

    // DECIMAL(12,2) allows at most 10 integer digits and 2 decimal places, for example
    // 9999999999.99.
    @Column(name = "period_amt", columnDefinition = "DECIMAL(12,2) NULL DEFAULT '0.00' COMMENT '每期金额'")
    private BigDecimal periodAmt;

    // The total and paid period counts have independent setters, so no bound between them (paid
    // never above total) is enforced in this class. Both default to 0 in the database when left
    // null on insert.
    @Column(name = "total_periods", columnDefinition = "INT(10) NULL DEFAULT '0' COMMENT '总期数'")
    private Integer totalPeriods;

    @Column(name = "paid_periods", columnDefinition = "INT(10) NULL DEFAULT '0' COMMENT '已付周期'")
    private Integer paidPeriods;

    // Holds a day with no time of day, unlike firstAuthTime and applyStopTime, which are
    // LocalDateTime.
    @Column(name = "next_pay_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '下次付款日'")
    private LocalDate nextPayTime;

    @Column(name = "first_auth_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '首期授权日'")
    private LocalDateTime firstAuthTime;

    // A free-form string; the allowed status values are not restricted in this class.
    @Column(name = "period_status", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '委托状态'")
    private String periodStatus;

    // This field and the three after it describe a request to stop the entrustment: when, by whom,
    // and why. All are nullable, and the reason can be up to 512 characters.
    @Column(name = "apply_stop_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '申请终止时间'")
    private LocalDateTime applyStopTime;

    @Column(name = "apply_stop_user_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '申请终止人id'")
    private String applyStopUserId;

    @Column(name = "apply_stop_user_name", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '申请终止人姓名'")
    private String applyStopUserName;

    @Column(name = "apply_stop_reason", columnDefinition = "VARCHAR(512) NULL DEFAULT NULL COMMENT '申请终止原因'")
    private String applyStopReason;

    // Uses the same column name and definition as period_no in InstallmentOrderAuth.
    @Column(name = "period_no", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '委托单号'")
    private String periodNo;

    @Column(name = "tenant_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '租户sid'")
    private Long tenantSid;

    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    @Column(name = "tenant_name", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    // A primitive boolean is never null, so DynamicInsert always includes it and writes false when
    // it was not set. The column default is never used for inserts made through this entity.
    @Column(name = "test_tenant", columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否测试租户'")
    private boolean testTenant;

    // The user fields, like the tenant fields above, are stored on the order row itself. Values
    // longer than the declared lengths (40 characters, 20 for telephone) do not fit the columns.
    @Column(name = "userid", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;

    @Column(name = "username", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户名称'")
    private String userName;

    @Column(name = "email", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户邮箱'")
    private String email;

    @Column(name = "telephone", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '用户电话'")
    private String telephone;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public BigDecimal getPeriodAmt() {
        return periodAmt;
    }

    public void setPeriodAmt(BigDecimal periodAmt) {
        this.periodAmt = periodAmt;
    }

    public Integer getTotalPeriods() {
        return totalPeriods;
    }

    public void setTotalPeriods(Integer totalPeriods) {
        this.totalPeriods = totalPeriods;
    }

    public Integer getPaidPeriods() {
        return paidPeriods;
    }

    public void setPaidPeriods(Integer paidPeriods) {
        this.paidPeriods = paidPeriods;
    }

    public LocalDate getNextPayTime() {
        return nextPayTime;
    }

    public void setNextPayTime(LocalDate nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    public LocalDateTime getFirstAuthTime() {
        return firstAuthTime;
    }

    public void setFirstAuthTime(LocalDateTime firstAuthTime) {
        this.firstAuthTime = firstAuthTime;
    }

    public String getPeriodStatus() {
        return periodStatus;
    }

    public void setPeriodStatus(String periodStatus) {
        this.periodStatus = periodStatus;
    }

    public LocalDateTime getApplyStopTime() {
        return applyStopTime;
    }

    public void setApplyStopTime(LocalDateTime applyStopTime) {
        this.applyStopTime = applyStopTime;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    // The getter uses the "is" prefix because the property is a primitive boolean, following
    // JavaBeans naming.
    public boolean isTestTenant() {
        return testTenant;
    }

    public void setTestTenant(boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getApplyStopUserId() {
        return applyStopUserId;
    }

    public void setApplyStopUserId(String applyStopUserId) {
        this.applyStopUserId = applyStopUserId;
    }

    public String getApplyStopUserName() {
        return applyStopUserName;
    }

    public void setApplyStopUserName(String applyStopUserName) {
        this.applyStopUserName = applyStopUserName;
    }

    public String getApplyStopReason() {
        return applyStopReason;
    }

    public void setApplyStopReason(String applyStopReason) {
        this.applyStopReason = applyStopReason;
    }
}
