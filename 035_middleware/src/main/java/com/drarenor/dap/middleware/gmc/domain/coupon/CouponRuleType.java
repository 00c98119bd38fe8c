package com.drarenor.dap.middleware.gmc.domain.coupon;

/**
 * How a coupon rule hands out its coupons, matched by constant name.
 */
public enum CouponRuleType {
	//免费领取
	FREECOLLECTIONONLINE,
	//推荐码
	REFERRALCODE,
	//专属
	EXCLUSIVE,
	//计划
	PLAN
}
