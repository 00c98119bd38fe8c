/*
 * Holds one coupon plan's sid, name and code together with a coupon's name and sid, as a plain
 * bean with no checks or defaults. CouponPlanTenantBatchAddRequest carries a list of these and
 * passes it unchanged to its condition.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

public class TenantCouponVO {

	private Long couponPlanSid;
	private String couponPlanName;
	private String couponPlanCode;
	private String couponName;
	private Long couponSid;

	public Long getCouponPlanSid() {
		return couponPlanSid;
	}

	public void setCouponPlanSid(Long couponPlanSid) {
		this.couponPlanSid = couponPlanSid;
	}

	public String getCouponPlanName() {
		return couponPlanName;
	}

	public void setCouponPlanName(String couponPlanName) {
		this.couponPlanName = couponPlanName;
	}

	public String getCouponPlanCode() {
		return couponPlanCode;
	}

	public void setCouponPlanCode(String couponPlanCode) {
		this.couponPlanCode = couponPlanCode;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public Long getCouponSid() {
		return couponSid;
	}

	public void setCouponSid(Long couponSid) {
		this.couponSid = couponSid;
	}
}
