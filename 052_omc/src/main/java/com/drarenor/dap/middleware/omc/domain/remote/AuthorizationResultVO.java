package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An authorization for one tenant and category. It holds the validity window, usage and user
 * counts, enabled modules, last strategy and purchase.
 */
public class AuthorizationResultVO {

    private String code;
    /**
     * Both times are LocalDateTime with no zone. Compare them only with times taken in the same
     * zone.
     */
    private LocalDateTime expiredTime;
    private LocalDateTime effectiveTime;
    private String categoryId;
    private String tenantId;
    /**
     * The counts are boxed and null when absent. Unboxing them without a null check throws
     * NullPointerException.
     */
    private Integer totalUsage;
    private Integer totalUserCount;
    /**
     * Stored as given, without copying, and may be null.
     */
    private List<AuthorizationModuleVO> enabledModules;
    private String lastStrategyId;
    private Integer paymentType;
    /**
     * Kept separate from totalUserCount. Nothing here relates the two values.
     */
    private Integer userCount;
    private String purchaseId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Integer getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(Integer totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public List<AuthorizationModuleVO> getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(List<AuthorizationModuleVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    public String getLastStrategyId() {
        return lastStrategyId;
    }

    public void setLastStrategyId(String lastStrategyId) {
        this.lastStrategyId = lastStrategyId;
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

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
