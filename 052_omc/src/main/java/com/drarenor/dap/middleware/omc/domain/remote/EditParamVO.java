package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.CustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable holder with no defaults: every field is null until set. None of the setters checks its
 * value or changes another field.
 */
public class EditParamVO {

    private String tenantId;
    private String tenantName;
    private String productCode;
    private String categoryId;
    private Long purchaseCountSid;
    /**
     * An Integer here, while DwPayCallback's paymentType is a String, so moving a value between
     * them needs a conversion.
     */
    private Integer paymentType;
    /**
     * totalUsage, remainingUsage and monthlyUsage are independent fields. Nothing here keeps one
     * within another. A null count is distinct from 0.
     */
    private Integer totalUsage;
    private Integer remainingUsage;
    private Integer monthlyUsage;
    /**
     * effectiveTime and expiredTime carry no zone, and nothing here orders one before the other.
     */
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    /**
     * Boolean flags may be null as well as true or false. Unboxing a null one throws
     * NullPointerException.
     */
    private Boolean currentTenant;
    /**
     * The setter keeps the caller's list as it is, without a copy. Later changes to that list show
     * up here.
     */
    private List<String> emails;
    private String memo;
    private List<AuthorizationModuleVO> modules;
    private Boolean bufferPeriod;
    private String sourceId;
    private String sourceCode;
    private List<CustomAttributeVO> customAttributes;
    /**
     * Text, not a date, unlike effectiveTime and expiredTime.
     */
    private String expireNotice;
    private String batchCode;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getPurchaseCountSid() {
        return purchaseCountSid;
    }

    public void setPurchaseCountSid(Long purchaseCountSid) {
        this.purchaseCountSid = purchaseCountSid;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Integer getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(Integer remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public Integer getMonthlyUsage() {
        return monthlyUsage;
    }

    public void setMonthlyUsage(Integer monthlyUsage) {
        this.monthlyUsage = monthlyUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Boolean getCurrentTenant() {
        return currentTenant;
    }

    public void setCurrentTenant(Boolean currentTenant) {
        this.currentTenant = currentTenant;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public Boolean getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(Boolean bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(String expireNotice) {
        this.expireNotice = expireNotice;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
