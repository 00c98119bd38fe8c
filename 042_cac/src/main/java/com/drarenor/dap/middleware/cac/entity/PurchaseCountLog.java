/*
 * Maps purchasecount_log, a table with the same count and usage columns as purchasecount but
 * without uniqueness on purchase id. It adds a validity window, a category, a source code,
 * strategy fields and a charge type. The alert and remaining-capacity columns of purchasecount are
 * absent here. It is a plain JPA entity with accessors only; the id and shared columns come from
 * BaseEntity, and no code here copies values between this entity and PurchaseCount.
 */
package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "purchasecount_log")
public class PurchaseCountLog extends BaseEntity {


    /**
     * One purchase has a log row per recharge or period, so purchase_id repeats here.
     */
    @Column(name = "purchase_id", nullable = false, length = 40)
    private String purchaseId;

    /**
     * The int type with nullable = false means a row built without setPaymentType stores 0, not
     * NULL.
     */
    @Column(name = "payment_type", nullable = false, length = 40)
    private int paymentType;

    //自定义单位
    @Column(name = "customunit", columnDefinition = "VARCHAR(50) NULL COMMENT '自定义单位' ")
    private String customUnit;

    @Column(name = "type", nullable = false, length = 40)
    private String type;

    @Column(name = "total_count_bound",nullable = false)
    private int totalCountBound;

    @Column(name = "user_count_bound",nullable = false)
    private int userCountBound;

    /**
     * These bounds are stored as given; nothing keeps remainUsageBound between 0 and
     * totalUsageBound, so a row with total 100 and remain 120 saves unchanged.
     */
    @Column(name = "total_usage_bound",nullable = false)
    private int totalUsageBound;

    @Column(name = "remain_usage_bound",nullable = false)
    private int remainUsageBound;

    //自定义属性
    @Column(name = "customattributes", columnDefinition = "varchar(5000) null comment '自定义属性'")
    private String customattributes;

    /**
     * Declared nullable, yet as a primitive int it is always written as a number, 0 when never
     * set.
     */
    @Column(name = "monthly_usage_bound")
    private int monthlyUsageBound;

    /**
     * category is a primitive int with no range checked here, so any int, including the default 0,
     * is stored.
     */
    @Column(name = "category")
    private int category;

    /**
     * Neither time is required and no check orders them, so a window whose expiry comes before its
     * start is stored as given. The column type is left to the JPA provider, unlike
     * PurchaseModule, which fixes DATETIME.
     */
    @Column(name = "effective_date_time")
    private LocalDateTime effectiveDateTime;

    @Column(name = "expired_date_time")
    private LocalDateTime expiredDateTime;

    /**
     * Strings without a length attribute take the JPA default of 255 characters in generated DDL.
     */
    @Column(name = "source_code")
    private String sourceCode;


    //使用策略
    @Column(name = "strategy_id")
    private String strategyId;

    /**
     * The strategy id, code and name are three independent columns with no lookup, so they can
     * disagree if set separately.
     */
    @Column(name = "strategy_code")
    private String strategyCode;

    @Column(name = "strategy_name")
    private String strategyName;

    /**
     * Boxed, so unlike category this value may be null; it stays null until set.
     */
    @Column(name = "charge_type")
    private Integer chargeType;


    public String getCustomattributes() {
        return customattributes;
    }

    public void setCustomattributes(String customattributes) {
        this.customattributes = customattributes;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCountBound() {
        return totalCountBound;
    }

    public void setTotalCountBound(int totalCountBound) {
        this.totalCountBound = totalCountBound;
    }

    public int getUserCountBound() {
        return userCountBound;
    }

    public void setUserCountBound(int userCountBound) {
        this.userCountBound = userCountBound;
    }

    public int getTotalUsageBound() {
        return totalUsageBound;
    }

    public void setTotalUsageBound(int totalUsageBound) {
        this.totalUsageBound = totalUsageBound;
    }

    public int getRemainUsageBound() {
        return remainUsageBound;
    }

    public void setRemainUsageBound(int remainUsageBound) {
        this.remainUsageBound = remainUsageBound;
    }

    public int getMonthlyUsageBound() {
        return monthlyUsageBound;
    }

    public void setMonthlyUsageBound(int monthlyUsageBound) {
        this.monthlyUsageBound = monthlyUsageBound;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }
}
