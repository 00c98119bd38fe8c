/*
 * Collects the filters for exporting invoke log records and converts them to a
 * SearchInvokeLogCondition. Validation depends on the type field, which defaults to the API
 * category name. Only that category requires a date range, a product code and an app tenant id.
 * The conversion copies matching properties and parses each date only when it has text, so
 * requests of other categories may leave the range open. Call valid() before converting to enforce
 * the API rules.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.cac.domain.SearchInvokeLogCondition;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class ExportInvokeLogRequest {
    private String startDate;
    private String endDate;
    private String productCode;
    private String productContent;
    private String appTenantId;
    private String tenantInfo;
    private String appInfo;
    private String requestStatus;
    private String userContent;
    private String path;
    /**
     * Defaults to GoodsCategoryEnum.API's name, so a request that never sets type is validated as
     * an API request.
     */
    private String type = GoodsCategoryEnum.API.name();
    private String appTenantContent;

    /**
     * Copied onto the condition by name, along with the other filters.
     */
    private String method;

    public void valid() {  
        // The comparison ignores case, so "api" also counts as the API category; any other value,
        // or null, skips every check.
        if(GoodsCategoryEnum.API.name().equalsIgnoreCase(this.type)) {
            AssertUtils.paramHasText(this.startDate, "startDate");
            AssertUtils.paramHasText(this.endDate, "endDate");
            AssertUtils.paramHasText(this.productCode, "productCode");
            AssertUtils.paramHasText(this.appTenantId, "appTenantId"); 
        };
        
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

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getProductContent() {
        return productContent;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppTenantContent() {
        return appTenantContent;
    }

    public void setAppTenantContent(String appTenantContent) {
        this.appTenantContent = appTenantContent;
    }

    /**
     * Builds a new condition each call. BeanUtils copies the properties whose names and types
     * match, but it skips the String dates because they do not match the condition's date setters.
     */
    public SearchInvokeLogCondition toSearchInvokeLogCondition() {
        SearchInvokeLogCondition condition = new SearchInvokeLogCondition();
        BeanUtils.copyProperties(this, condition);
        // A null or blank date leaves that bound of the condition unset, which is how requests
        // outside the API category search without a range.
        if(StringUtils.hasText(this.startDate)) {
            condition.setStartDate(LocalDateTimeUtil.parse(this.startDate, "yyyy-MM-dd HH:mm:ss"));
        }
        if(StringUtils.hasText(this.endDate)) {
            condition.setEndDate(LocalDateTimeUtil.parse(this.endDate, "yyyy-MM-dd HH:mm:ss"));
        }
        return condition;
    }

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
    
    
}
