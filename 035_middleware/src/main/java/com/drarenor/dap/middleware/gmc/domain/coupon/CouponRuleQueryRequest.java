/*
 * Collects the filter values for a paged coupon query. toCondition merges them with the paging
 * values from a Page into a CouponPlanTenantConditionVO. The filters are copied by Spring's
 * BeanUtils, which matches property names, so the getters here decide which fields reach the
 * condition.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanTenantConditionVO;

import org.springframework.beans.BeanUtils;

/**
 * @Description 优惠券租户查询条件 - 分页的
 */
public class CouponRuleQueryRequest {

    private Long tenantSid;

	private String tenantContent;

	private String goodsContent;

	private String productCode;

	private String couponPlanContent;
	private String couponName;
	private Boolean couponPlanStatus;
	private String createStartTime;
	private String createEndTime;

	public CouponPlanTenantConditionVO toCondition(Page page) {
		CouponPlanTenantConditionVO condition = new CouponPlanTenantConditionVO();
		// copyProperties copies each readable property of this bean to a writable property of the
		// same name and compatible type on the condition. A filter whose name has no match on the
		// condition is silently skipped.
		BeanUtils.copyProperties(this,condition);

		// Paging is set after the copy, so these values from page win over anything the copy wrote
		// under the same names. A null page fails here with a NullPointerException.
		condition.setPageNum(page.getPageNum());
		condition.setPageSize(page.getPageSize());
		condition.setOrderBy(page.getOrderBy());

		return condition;
	}

	public void setTenantContent(String tenantContent) {
		this.tenantContent = tenantContent;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getCouponPlanContent() {
		return couponPlanContent;
	}

	public void setCouponPlanContent(String couponPlanContent) {
		this.couponPlanContent = couponPlanContent;
	}

	public Long getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public Boolean getCouponPlanStatus() {
		return couponPlanStatus;
	}

	public void setCouponPlanStatus(Boolean couponPlanStatus) {
		this.couponPlanStatus = couponPlanStatus;
	}

	public String getCreateStartTime() {
		return createStartTime;
	}

	public void setCreateStartTime(String createStartTime) {
		this.createStartTime = createStartTime;
	}

	public String getCreateEndTime() {
		return createEndTime;
	}

	public void setCreateEndTime(String createEndTime) {
		this.createEndTime = createEndTime;
	}

	public String getTenantContent() {
		return tenantContent;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
}
