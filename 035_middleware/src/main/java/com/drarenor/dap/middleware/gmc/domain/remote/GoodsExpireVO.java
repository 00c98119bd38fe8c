/*
 * Describes one expiring goods entry for a tenant: the goods code and name, a strategy, an expiry
 * value and time, a notification cycle, the payment type, a count and the admin emails. Instances
 * are plain holders that GoodsExpireMergeVO collects in a list, and each accessor only reads or
 * writes its field.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.time.LocalDateTime;

public class GoodsExpireVO {

    private String tenantId;
    private String tenantName;
    private String code;
    private String goodsName;
    /**
     * strategySid and the other wrapper-typed fields (expired, notificationCycle, paymentType)
     * start as null, so callers that unbox them need a value to be set first.
     */
    private Long strategySid;

    private String strategyName;

    private Long expired;

    /**
     * LocalDateTime carries no zone or offset, so comparing it with the current time relies on
     * both sides using the same zone.
     */
    private LocalDateTime expiredTime;

    private Integer notificationCycle;
    /**
     * paymentTypeName and paymentType are set separately, and nothing in this class keeps the two
     * in step.
     */
    private String paymentTypeName;
    private Integer paymentType;
    /** 幾次功能*/
    private String count;
    /** 管理员邮箱*/
    private String adminEmails;

    /**
     * A primitive boolean, so it reads false unless it is set, and its getter follows the
     * is-prefix form as isPeriodGood.
     */
    private boolean periodGood;

    public String getAdminEmails() {
        return adminEmails;
    }

    public void setAdminEmails(String adminEmails) {
        this.adminEmails = adminEmails;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Long getExpired() {
        return expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Integer getNotificationCycle() {
        return notificationCycle;
    }

    public void setNotificationCycle(Integer notificationCycle) {
        this.notificationCycle = notificationCycle;
    }

    public boolean isPeriodGood() {
        return periodGood;
    }

    public void setPeriodGood(boolean periodGood) {
        this.periodGood = periodGood;
    }
}
