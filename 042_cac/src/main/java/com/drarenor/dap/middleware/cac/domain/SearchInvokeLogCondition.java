/*
 * Bundles the optional filters for searching invoke-log records: product, tenant and app text, a
 * start/end time range, request status, user content, path, type and method. Every field is a
 * String or LocalDateTime that stays null until set, and nothing here validates or combines
 * values. Field declarations are interleaved with the accessors, which Java allows because member
 * order does not affect method access.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.time.LocalDateTime;

public class SearchInvokeLogCondition {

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
	/**
	 * Each filter below starts as null. Nothing here checks for empty strings, leaving their
	 * treatment as an unset filter to whatever consumes this object.
	 */
	private String productCode;
	private String appTenantId;
	/**
	 * The class does not require startDate to be before endDate, and either end may be left null
	 * for an open range.
	 */
	private LocalDateTime startDate;
	private LocalDateTime endDate;
	private String tenantInfo;
	private String tenantId;
	private String appInfo;
	private String requestStatus;
	private String userContent;
	private String path;
	private String type;
	private String method;
	public LocalDateTime getStartDate() {
		return startDate;
	}
	public void setStartDate(LocalDateTime startDate) {
		this.startDate = startDate;
	}
	public LocalDateTime getEndDate() {
		return endDate;
	}
	public void setEndDate(LocalDateTime endDate) {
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
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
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
	/**
	 * Declared after its accessors. That is legal, because methods may refer to fields declared
	 * later in the class body.
	 */
	private String appTenantContent;
	public String getProductContent() {
		return productContent;
	}
	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}
	/**
	 * Like appTenantContent, it sits after the methods that use it and starts as null.
	 */
	private String productContent;
	/**
	 * Plain accessor. The stored method string is passed through unchanged, with no case
	 * normalization.
	 */
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	
}
