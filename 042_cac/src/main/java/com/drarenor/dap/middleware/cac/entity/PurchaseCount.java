/*
 * Maps the purchasecount table, which holds at most one row per purchase id. Each row carries
 * count and usage bounds, optional alert settings, and free-text unit and attribute columns. All
 * members are plain get and set methods; the id and shared columns come from BaseEntity, and
 * nothing here keeps the bounds consistent with each other.
 */
package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "purchasecount")
public class PurchaseCount extends BaseEntity {

	/**
	 * unique = true puts a unique constraint on the column in generated DDL, so the database
	 * rejects a second row with the same purchase id instead of adding it.
	 */
	@Column(name = "purchase_id", unique = true, nullable = false, length = 40)
	private String purchaseId;

	@Column(name = "payment_type", nullable = false, length = 40)
	private int paymentType;

	// 自定义单位
	@Column(name = "customunit", columnDefinition = "VARCHAR(50) NULL COMMENT '自定义单位' ")
	private String customUnit;

	@Column(name = "type", nullable = false, length = 40)
	private String type;

	@Column(name = "total_count_bound", nullable = false)
	private int totalCountBound;

	@Column(name = "user_count_bound", nullable = false)
	private int userCountBound;

	/**
	 * No check ties the two usage bounds together, so remainUsageBound can be set above
	 * totalUsageBound or below zero and is saved as given.
	 */
	@Column(name = "total_usage_bound", nullable = false)
	private int totalUsageBound;

	@Column(name = "remain_usage_bound", nullable = false)
	private int remainUsageBound;

	// 自定义属性
	@Column(name = "customattributes", columnDefinition = "varchar(5000) null comment '自定义属性'")
	private String customattributes;

	/**
	 * Unlike the bounds above, this column is not declared non-null, but as a primitive int it is
	 * written as 0 when never set, so this entity never stores NULL here.
	 */
	@Column(name = "monthly_usage_bound")
	private int monthlyUsageBound;

	/**
	 * The alert settings are boxed types, so each can stay null, unlike the primitive bounds,
	 * which default to 0.
	 */
	@Column(name = "usage_alert")
	private Boolean usageAlert;

	@Column(name = "alert_threshold")
	private Integer alertThreshold;

	@Column(name = "alert_count")
	private Integer alertCount;

	/**
	 * A Long, so this capacity can exceed the int range that caps the usage bounds, and it stays
	 * null until set.
	 */
	@Column(name = "remain_usage_capacity")
	private Long remainUsageCapacity;

	public String getCustomattributes() {
		return customattributes;
	}

	public void setCustomattributes(String customattributes) {
		this.customattributes = customattributes;
	}

	public String getPurchaseId() {
		return this.purchaseId;
	}

	public void setPurchaseId(final String purchaseId) {
		this.purchaseId = purchaseId;
	}

	public int getPaymentType() {
		return this.paymentType;
	}

	public void setPaymentType(final int paymentType) {
		this.paymentType = paymentType;
	}

	public String getCustomUnit() {
		return this.customUnit;
	}

	public void setCustomUnit(final String customUnit) {
		this.customUnit = customUnit;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public int getTotalCountBound() {
		return this.totalCountBound;
	}

	public void setTotalCountBound(final int totalCountBound) {
		this.totalCountBound = totalCountBound;
	}

	public int getUserCountBound() {
		return this.userCountBound;
	}

	public void setUserCountBound(final int userCountBound) {
		this.userCountBound = userCountBound;
	}

	public int getTotalUsageBound() {
		return this.totalUsageBound;
	}

	public void setTotalUsageBound(final int totalUsageBound) {
		this.totalUsageBound = totalUsageBound;
	}

	public int getRemainUsageBound() {
		return this.remainUsageBound;
	}

	public void setRemainUsageBound(final int remainUsageBound) {
		this.remainUsageBound = remainUsageBound;
	}

	public int getMonthlyUsageBound() {
		return monthlyUsageBound;
	}

	public void setMonthlyUsageBound(int monthlyUsageBound) {
		this.monthlyUsageBound = monthlyUsageBound;
	}

	public Boolean getUsageAlert() {
		return usageAlert;
	}

	public void setUsageAlert(Boolean usageAlert) {
		this.usageAlert = usageAlert;
	}

	public Integer getAlertThreshold() {
		return alertThreshold;
	}

	public void setAlertThreshold(Integer alertThreshold) {
		this.alertThreshold = alertThreshold;
	}

	public Integer getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}

	public Long getRemainUsageCapacity() {
		return remainUsageCapacity;
	}

	public void setRemainUsageCapacity(Long remainUsageCapacity) {
		this.remainUsageCapacity = remainUsageCapacity;
	}
}
