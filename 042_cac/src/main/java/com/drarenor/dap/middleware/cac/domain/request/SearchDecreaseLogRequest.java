/*
 * Holds the filters for searching decrease log records and converts them into a
 * SearchDecreaseLogCondition. valid() must run before toSearchDecreaseLogCondition(), because the
 * conversion assumes both date strings are present and in the expected layout.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.cac.domain.SearchDecreaseLogCondition;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.BeanUtils;

public class SearchDecreaseLogRequest {
    private String startDate;

    private String endDate;

    private String productCode;

    private String appTenantId;

    private String tenantInfo;

    private String appInfo;

    /**
     * Requires text in the start date, end date, product code and app tenant id; tenantInfo and
     * appInfo are optional filters.
     */
    public void valid() {
        AssertUtils.paramHasText(this.startDate, "startDate");
        AssertUtils.paramHasText(this.endDate, "endDate");
        AssertUtils.paramHasText(this.productCode, "productCode");
        AssertUtils.paramHasText(this.appTenantId, "appTenantId");
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getAppTenantId() {
        return appTenantId;
    }

    public void setAppTenantId(String appTenantId) {
        this.appTenantId = appTenantId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(String tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public SearchDecreaseLogCondition toSearchDecreaseLogCondition() {
        SearchDecreaseLogCondition condition = new SearchDecreaseLogCondition();
        // Copies the properties whose names and types match. The String dates do not match the
        // condition's LocalDateTime setters, so they are parsed and set separately afterwards.
        BeanUtils.copyProperties(this, condition);
        // Both dates must use the layout yyyy-MM-dd HH:mm:ss; unlike the invoke log search, there
        // is no blank check here.
        condition.setStartDate(LocalDateTimeUtil.parse(this.startDate, "yyyy-MM-dd HH:mm:ss"));
        condition.setEndDate(LocalDateTimeUtil.parse(this.endDate, "yyyy-MM-dd HH:mm:ss"));
        return condition;
    }
    
}
