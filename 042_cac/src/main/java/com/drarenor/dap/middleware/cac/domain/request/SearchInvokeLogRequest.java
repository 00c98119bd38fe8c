/*
 * Gathers the filters for searching invoke log records and converts them to a
 * SearchInvokeLogCondition. The type field, which defaults to the API category name, decides
 * validation. Only API requests must supply a date range, a product code and an app tenant id. The
 * conversion copies matching properties and parses a date only when it has text, so other
 * categories may search without bounds. Run valid() first so that the API rules are enforced.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.cac.domain.SearchInvokeLogCondition;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class SearchInvokeLogRequest {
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
     * Defaults to the name of GoodsCategoryEnum.API, so an unset type is checked as an API
     * request.
     */
    private String type = GoodsCategoryEnum.API.name();
    private String appTenantContent;

    /**
     * Passed to the condition by name through BeanUtils, like the other plain String filters.
     */
    private String method;

    public void valid() {
        // Matches without regard to case, so "api" triggers the checks too; a null or different
        // type bypasses them all.
        if(GoodsCategoryEnum.API.name().equalsIgnoreCase(this.type)) {
            AssertUtils.paramHasText(this.startDate, "startDate");
            AssertUtils.paramHasText(this.endDate, "endDate");
            AssertUtils.paramHasText(this.productCode, "productCode");
            AssertUtils.paramHasText(this.appTenantId, "appTenantId");
        }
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

    public SearchInvokeLogCondition toSearchInvokeLogCondition() {
        SearchInvokeLogCondition condition = new SearchInvokeLogCondition();
        // Builds a new condition on each call. BeanUtils copies the properties whose names and
        // types match, and skips the String dates because their types differ from the condition's
        // date setters.
        BeanUtils.copyProperties(this, condition);
        // A null or blank date leaves that bound unset, which lets searches outside the API
        // category run without a range.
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
