/*
 * Holds one record for reporting: tenant and product identity, an order id, payment type, unit and
 * action, a set of integer limits and usage counters, a category, effective and expiry times, a
 * source code, a use count and an attached GoodsStrategy. Each property is a plain field with one
 * getter and setter. Nothing is computed or cross-checked, so relations such as remaining usage
 * against its bound are whatever the producer stored.
 */
package com.drarenor.dap.middleware.omc.domain.report;

import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;

import java.time.LocalDateTime;

/**
 * 用量记录
 */
public class PurchaseCountLogResponse {

    /**
     * 用量sid
     */
    private Long purchaseCountSid;
    /**
     * 租户id
     */
    private String tenantId;
    /**
     * 租户名称
     */
    private String tenantName;
    /**
     * 产品id
     */
    private String productCode;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 订单id
     */
    private String purchaseId;
    /**
     * 计费类型
     */
    private int paymentType;
    /**
     * 计量名称
     */
    private String customUnit;
    /**
     * 动作
     */
    private String type;
    /**
     * 总量上限
     */
    private int totalCountBound;
    /**
     * 当前总量使用
     */
    private int currentTotalUsage;
    /**
     * 使用者数量
     */
    private int userCountBound;
    /**
     * 当期总量使用
     */
    private int totalUsageBound;
    /**
     * 当期剩余量
     */
    private int remainUsageBound;
    /**
     * 自定义属性
     */
    private String customattributes;
    /**
     * 单月用量上限
     */
    private int monthlyUsageBound;
    /**
     * 类别
     */
    private int category;
    /**
     * 生效日期
     */
    private LocalDateTime effectiveDateTime;
    /**
     * 到期日期
     */
    private LocalDateTime expiredDateTime;
    /**
     * 来源code
     */
    private String sourceCode;
    /**
     * 数量
     */
    private int useCount;

    private GoodsStrategy goodsStrategy;

    /**
     * purchaseCountSid is the only numeric field held as a wrapper (Long), so it alone can be
     * null; every int field in the class defaults to 0.
     */
    public Long getPurchaseCountSid() {
        return purchaseCountSid;
    }

    public void setPurchaseCountSid(Long purchaseCountSid) {
        this.purchaseCountSid = purchaseCountSid;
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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    /**
     * paymentType is an int code with no range check, so any value, negatives included, is stored;
     * an object never given one reports 0.
     */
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

    /**
     * The bound and usage counters are independent ints: a currentTotalUsage of 120 with a
     * totalCountBound of 100 is stored unchanged, and neither setter adjusts the other.
     */
    public int getTotalCountBound() {
        return totalCountBound;
    }

    public void setTotalCountBound(int totalCountBound) {
        this.totalCountBound = totalCountBound;
    }

    public int getCurrentTotalUsage() {
        return currentTotalUsage;
    }

    public void setCurrentTotalUsage(int currentTotalUsage) {
        this.currentTotalUsage = currentTotalUsage;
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

    /**
     * remainUsageBound is stored, not derived: with totalUsageBound 100 and currentTotalUsage 30
     * it still reads 0 unless setRemainUsageBound(70) was called.
     */
    public int getRemainUsageBound() {
        return remainUsageBound;
    }

    public void setRemainUsageBound(int remainUsageBound) {
        this.remainUsageBound = remainUsageBound;
    }

    /**
     * customattributes is a single string whose contents are not parsed here; its accessors keep
     * the lower-case a, so the bean property is named customattributes.
     */
    public String getCustomattributes() {
        return customattributes;
    }

    public void setCustomattributes(String customattributes) {
        this.customattributes = customattributes;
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

    /**
     * effectiveDateTime and expiredDateTime are nullable and not checked against each other, so an
     * expiry earlier than the start is kept as given.
     */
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

    /**
     * useCount, like the other ints, cannot express an unknown value: a record whose count was
     * never set and one with a real count of zero both return 0.
     */
    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    /**
     * goodsStrategy holds a GoodsStrategy reference that is stored and returned without copying,
     * and it is null until set.
     */
    public GoodsStrategy getGoodsStrategy() {
        return goodsStrategy;
    }

    public void setGoodsStrategy(GoodsStrategy goodsStrategy) {
        this.goodsStrategy = goodsStrategy;
    }
}
