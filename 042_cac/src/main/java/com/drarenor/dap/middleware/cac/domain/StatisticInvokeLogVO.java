/*
 * Holds one row of invocation statistics with the display name for each id, and feeds both Excel
 * row types through their constructors. The per-app row reads appTenantName, appTenantId and the
 * three counts. The per-product row reads statisticDate, product name and code, product tenant
 * name and id, and the total and failure counts. Neither row reads statisticType, tenantId,
 * totalUsage, remainUsage, todayInvokeCount or paymentType.
 */
package com.drarenor.dap.middleware.cac.domain;

/**
 * 调用次数实时统计VO
 *
 */
public class StatisticInvokeLogVO {

    private String statisticType;

    /**
     * Copied unchanged into the month column of the per-product sheet, so whatever string is
     * stored here is exactly what that column shows.
     */
    private String statisticDate;

    /**
     * Paired with productName as name(code) in the per-product sheet; the two are set separately,
     * so nothing here keeps them matched.
     */
    private String productCode;

    private String productName;

    private String productTenantId;

    private String productTenantName;

    /**
     * Paired with appTenantName as name(id) in the per-app sheet.
     */
    private String appTenantId;

    private String appTenantName;

    private String tenantId;

    private Long totalInvokeCount;

    /**
     * Exported only by the per-app sheet; the per-product sheet leaves it out.
     */
    private Long successInvokeCount;

    private Long failInvokeCount;

    /**
     * totalUsage and remainUsage are independent fields; nothing here computes one from the other
     * or from the invocation counts.
     */
    private Long totalUsage;

    private Long remainUsage;

    private Long todayInvokeCount;

    private Integer paymentType;

    public String getAppTenantId() {
        return appTenantId;
    }

    public void setAppTenantId(String appTenantId) {
        this.appTenantId = appTenantId;
    }

    public String getAppTenantName() {
        return appTenantName;
    }

    public void setAppTenantName(String appTenantName) {
        this.appTenantName = appTenantName;
    }

    public String getStatisticType() {
        return statisticType;
    }

    public void setStatisticType(String statisticType) {
        this.statisticType = statisticType;
    }

    public String getStatisticDate() {
        return statisticDate;
    }

    public void setStatisticDate(String statisticDate) {
        this.statisticDate = statisticDate;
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

    public String getProductTenantId() {
        return productTenantId;
    }

    public void setProductTenantId(String productTenantId) {
        this.productTenantId = productTenantId;
    }

    public String getProductTenantName() {
        return productTenantName;
    }

    public void setProductTenantName(String productTenantName) {
        this.productTenantName = productTenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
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

    public Long getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Long totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Long getRemainUsage() {
        return remainUsage;
    }

    public void setRemainUsage(Long remainUsage) {
        this.remainUsage = remainUsage;
    }

    public Long getTodayInvokeCount() {
        return todayInvokeCount;
    }

    public void setTodayInvokeCount(Long todayInvokeCount) {
        this.todayInvokeCount = todayInvokeCount;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

}
