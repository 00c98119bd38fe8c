/*
 * Holds the details of one purchase as a mutable bean, with a private field and a getter and
 * setter pair for each value. Setters store their argument as given and getters return it as
 * stored, so no value is derived from another. For example, remainingDays is not computed from
 * expiredTime, and count is not reconciled with totalCount. The only field given a starting value
 * is users, which begins as an empty list. The class declares no equals, hashCode or toString, so
 * two instances are equal only if they are the same object.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PurchaseDetailVO {
	
	private String id;

    private String tenantId;

    private String tenantName;

    private Long tenantSid;

    private String potentialCustomerId;

    private String goodsCode;

    private String goodsName;

    private Long strategySid;

    private String sellingStrategyName;

    private String productSid;

    private String categoryId;

    private Integer paymentType;

    private String paymentTypeName;

    private String customUnit;

    /**
     * Held as a String, unlike the Integer totals below. No conversion happens here, so a caller
     * that needs a number must parse it and handle any text that is not numeric.
     */
    private String count;

    private Integer totalUsage;

    /**
     * totalUsage and totalCount are independent boxed Integers. Either can be null, and nothing
     * keeps one below the other.
     */
    private Integer totalCount;

    private LocalDateTime effectiveTime;

    private LocalDateTime expiredTime;

    /**
     * Stored exactly as set. The class never recalculates it when effectiveTime or expiredTime
     * changes, so the caller must keep these values consistent.
     */
    private Long remainingDays;

    /**
     * Boxed Boolean: null is possible and throws NullPointerException if auto-unboxed.
     */
    private Boolean bufferPeriod;

	private String productName;

	private String productCode;

	/**
	 * Reads adminEmail, which is declared further down. Java allows a method to use a field
	 * declared later in the class, so the order of declarations has no effect here.
	 */
	public String getAdminEmail() {
		return adminEmail;
	}

	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}

	public Long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}

	public LocalDateTime getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(LocalDateTime effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public Boolean getBufferPeriod() {
		return bufferPeriod;
	}

	public void setBufferPeriod(Boolean bufferPeriod) {
		this.bufferPeriod = bufferPeriod;
	}

	/**
	 * Starts as an empty ArrayList, so getUsers returns a non-null list unless setUsers is later
	 * called with null.
	 */
	private List<PurchaseUserCountInfoVO> users = new ArrayList<>();

    private Boolean testTenant;

    private String adminEmail;

    private String expireNotice;

    private String bundleCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPotentialCustomerId() {
		return potentialCustomerId;
	}

	public void setPotentialCustomerId(String potentialCustomerId) {
		this.potentialCustomerId = potentialCustomerId;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public Long getStrategySid() {
		return strategySid;
	}

	public void setStrategySid(Long strategySid) {
		this.strategySid = strategySid;
	}

	public String getProductSid() {
		return productSid;
	}

	public void setProductSid(String productSid) {
		this.productSid = productSid;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getTotalUsage() {
		return totalUsage;
	}

	public void setTotalUsage(Integer totalUsage) {
		this.totalUsage = totalUsage;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public LocalDateTime getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(LocalDateTime expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSellingStrategyName() {
		return sellingStrategyName;
	}

	public void setSellingStrategyName(String sellingStrategyName) {
		this.sellingStrategyName = sellingStrategyName;
	}

	public Integer getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public String getCustomUnit() {
		return customUnit;
	}

	public void setCustomUnit(String customUnit) {
		this.customUnit = customUnit;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public Long getRemainingDays() {
		return remainingDays;
	}

	public void setRemainingDays(Long remainingDays) {
		this.remainingDays = remainingDays;
	}

	/**
	 * Returns the list object held by this instance, not a copy. Adding to it or removing from it
	 * changes this object's users directly.
	 */
	public List<PurchaseUserCountInfoVO> getUsers() {
		return users;
	}

	/**
	 * Replaces the stored reference with the argument as given. Passing null makes later getUsers
	 * calls return null, and the caller keeps sharing the list it passed in.
	 */
	public void setUsers(List<PurchaseUserCountInfoVO> users) {
		this.users = users;
	}

	public Boolean getTestTenant() {
		return testTenant;
	}

	public void setTestTenant(Boolean testTenant) {
		this.testTenant = testTenant;
	}

	public String getExpireNotice() {
		return expireNotice;
	}

	public void setExpireNotice(String expireNotice) {
		this.expireNotice = expireNotice;
	}

	public String getBundleCode() {
		return bundleCode;
	}

	public void setBundleCode(String bundleCode) {
		this.bundleCode = bundleCode;
	}
}
