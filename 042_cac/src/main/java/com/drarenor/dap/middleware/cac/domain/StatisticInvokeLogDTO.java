/*
 * Carries invocation counts keyed by app, app tenant, product code and tenant, as a plain mutable
 * bean with no logic. All counts are boxed Long, so an unset count is null rather than 0, and
 * callers that add or compare them must check for null first. It holds only ids and no display
 * names, so it cannot by itself fill the name(id) cells of the Excel rows.
 */
package com.drarenor.dap.middleware.cac.domain;

/**
 * 调用次数统计DTO
 *
 */
public class StatisticInvokeLogDTO {

    private String appId;

    private String appTenantId;

    private String productCode;

    private String tenantId;

    private String requestStatus;

    /**
     * Kept apart from the total, success and failure counts; nothing in this class relates them or
     * keeps them consistent.
     */
    private Long invokeCount;

    private Long totalInvokeCount;

    private Long successInvokeCount;

    private Long failInvokeCount;

    private String type;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppTenantId() {
        return appTenantId;
    }

    public void setAppTenantId(String appTenantId) {
        this.appTenantId = appTenantId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public Long getInvokeCount() {
        return invokeCount;
    }

    public void setInvokeCount(Long invokeCount) {
        this.invokeCount = invokeCount;
    }

    public Long getTotalInvokeCount() {
        return totalInvokeCount;
    }

    public void setTotalInvokeCount(Long totalInvokeCount) {
        this.totalInvokeCount = totalInvokeCount;
    }

    public Long getSuccessInvokeCount() {
        return successInvokeCount;
    }

    public void setSuccessInvokeCount(Long successInvokeCount) {
        this.successInvokeCount = successInvokeCount;
    }

    public Long getFailInvokeCount() {
        return failInvokeCount;
    }

    public void setFailInvokeCount(Long failInvokeCount) {
        this.failInvokeCount = failInvokeCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
