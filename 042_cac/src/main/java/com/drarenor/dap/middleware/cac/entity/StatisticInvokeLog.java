/*
 * Maps statistic_invoke_log, one row of invocation counts for a statistic type and date, tagged
 * with the app, product and tenant it belongs to. It is a plain JPA entity with accessors only;
 * the id and shared columns come from BaseEntity. Every column is nullable with JPA defaults, so
 * any value, counts included, may be absent.
 */
package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "statistic_invoke_log")
public class StatisticInvokeLog extends BaseEntity {
    @Column(name = "statistic_type")
    private String statisticType;

    /**
     * The date is kept as a string, so its format is whatever the writer supplies, and database
     * comparisons or sorting on it are textual.
     */
    @Column(name = "statistic_date")
    private String statisticDate;

    /**
     * The three counts are independent boxed Longs, and any of them can be null. Nothing ties
     * total to success plus fail, so total 10 with success 7 and fail 2 is stored as given.
     */
    @Column(name = "total_invoke_count")
    private Long totalInvokeCount;

    @Column(name = "success_invoke_count")
    private Long successInvokeCount;

    @Column(name = "fail_invoke_count")
    private Long failInvokeCount;

    @Column(name = "app_id")
    private String appId;

    @Column(name = "app_tenant_id")
    private String appTenantId;

    /**
     * Names are stored beside their ids, so a row keeps the name it was written with until this
     * column is updated.
     */
    @Column(name = "app_tenant_name")
    private String appTenantName;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "product_name")
    private String productName;

    @Column(name = "product_tenant_id")
    private String productTenantId;

    @Column(name = "product_tenant_name")
    private String productTenantName;

    /**
     * tenantId is a separate column from appTenantId and productTenantId; no code here relates the
     * three or fills one from another.
     */
    @Column(name = "tenant_id")
    private String tenantId;

    /**
     * Strings here have no length attribute, so generated DDL uses the JPA default of 255
     * characters.
     */
    @Column(name = "type")
    private String type;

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

    public String getProductTenantId() {
        return productTenantId;
    }

    public void setProductTenantId(String productTenantId) {
        this.productTenantId = productTenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppTenantName() {
        return appTenantName;
    }

    public void setAppTenantName(String appTenantName) {
        this.appTenantName = appTenantName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductTenantName() {
        return productTenantName;
    }

    public void setProductTenantName(String productTenantName) {
        this.productTenantName = productTenantName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
