/*
 * Carries one tenant's identifiers and a list of tenant coupons. validate checks the tenant
 * fields, and toCondition turns the request into a CouponPlanTenantBatchAddCondition. toCondition
 * copies every field as is without checking it, so callers that need the checks must call validate
 * first.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.util.AssertUtils;

import java.util.List;

public class CouponPlanTenantBatchAddRequest {

	private String tenantId;
	private Long tenantSid;
	private String tenantName;
	private List<TenantCouponVO> couponVOS;

	/**
	 * Checks only the three tenant fields, by name, through AssertUtils.paramNotNull; couponVOS is
	 * not checked and may be null or empty.
	 */
	public void validate() {
		AssertUtils.paramNotNull(tenantId,"tenantId");
		AssertUtils.paramNotNull(tenantSid,"tenantSid");
		AssertUtils.paramNotNull(tenantName,"tenantName");
	}

	public CouponPlanTenantBatchAddCondition toCondition() {
		CouponPlanTenantBatchAddCondition condition = new CouponPlanTenantBatchAddCondition();
		condition.setTenantId(tenantId);
		condition.setTenantSid(tenantSid);
		condition.setTenantName(tenantName);
		// The list reference itself is handed on, so the condition and this request share one
		// list.
		condition.setCouponVOS(couponVOS);
		return condition;
	}

	public List<TenantCouponVO> getCouponVOS() {
		return couponVOS;
	}

	public void setCouponVOS(List<TenantCouponVO> couponVOS) {
		this.couponVOS = couponVOS;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}
}
