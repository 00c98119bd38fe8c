/*
 * Holds two Long identifiers, tenantSid and sid, through plain getters and setters, with no
 * validation of either.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

/**
 * @Description 优惠券租户Del条件
 */
public class CouponPlanTenantDelRequest {

    private Long tenantSid;

	private Long sid;

	public Long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}
}
