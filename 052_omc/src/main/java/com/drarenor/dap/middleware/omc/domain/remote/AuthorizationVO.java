package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An authorization that carries both new and current values. expiredTime sits beside
 * currentExpiredTime, totalUsage beside currentTotalUsage, and remainingUsage is also held.
 */
public class AuthorizationVO {

    private LocalDateTime expiredTime;
    /**
     * The current values are kept apart from the new ones. No method here derives one from
     * another, so remainingUsage is never computed from them and must be set explicitly.
     */
    private LocalDateTime currentExpiredTime;
    /**
     * All counts and sids here are boxed and null until set. Check them for null before doing
     * arithmetic.
     */
    private Integer currentTotalUsage;
    private Integer remainingUsage;
    private Long purchaseCountSid;
    private Integer totalUserCount;
    private Integer totalUsage;
    private LocalDateTime effectiveTime;
    /**
     * Stored as given, without copying, and may be null.
     */
    private List<AuthorizationModuleVO> enabledModules;
    private Integer paymentType;
    private Integer userCount;
    /**
     * An Integer that is null when not set. The meaning of its values is defined outside this
     * class.
     */
    private Integer initialize;
    private String lastStrategyId;
    private String purchaseId;
    private String tenantId;
    /**
     * Kept separate from purchaseId and lastStrategyId. Nothing here links these values.
     */
    private String code;

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getCurrentExpiredTime() {
        return currentExpiredTime;
    }

    public void setCurrentExpiredTime(LocalDateTime currentExpiredTime) {
        this.currentExpiredTime = currentExpiredTime;
    }

    public Integer getCurrentTotalUsage() {
        return currentTotalUsage;
    }

    public void setCurrentTotalUsage(Integer currentTotalUsage) {
        this.currentTotalUsage = currentTotalUsage;
    }

    public Integer getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(Integer remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public Long getPurchaseCountSid() {
        return purchaseCountSid;
    }

    public void setPurchaseCountSid(Long purchaseCountSid) {
        this.purchaseCountSid = purchaseCountSid;
    }

    public Integer getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(Integer totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public Integer getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public List<AuthorizationModuleVO> getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(List<AuthorizationModuleVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    public String getLastStrategyId() {
        return lastStrategyId;
    }

    public void setLastStrategyId(String lastStrategyId) {
        this.lastStrategyId = lastStrategyId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
