/*
 * Bundles search filters for coupons: text fields for coupon type, rule, goods category, category
 * id and a begin and end time, two Boolean status flags, a SearchParamVO for the goods name and a
 * CouponRuleType. Every field is a plain reference with a getter and setter and no default, so any
 * filter left unset is null.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;

public class CouponSearchParamVO {
    private String couponTypeCategory;
    private String couponTypeName;
    private String couponRuleName;
    private Boolean couponRuleStatus;
    private String goodsCategory;
    /**
     * Unlike the other text filters, goodsName is a SearchParamVO rather than a String.
     */
    private SearchParamVO goodsName;
    private String categoryId;
    /**
     * Times are kept as raw strings; nothing here parses them or checks that beginTime comes
     * before endTime.
     */
    private String beginTime;
    private String endTime;
    private Boolean status;
    /**
     * Typed as the CouponRuleType enum, so it can hold only one of that enum's constants or null,
     * unlike the string-typed couponTypeCategory.
     */
    private CouponRuleType couponRuleType;
    public CouponRuleType getCouponRuleType() {
        return couponRuleType;
    }

    public void setCouponRuleType(CouponRuleType couponRuleType) {
        this.couponRuleType = couponRuleType;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getCouponTypeCategory() {
        return couponTypeCategory;
    }

    public void setCouponTypeCategory(String couponTypeCategory) {
        this.couponTypeCategory = couponTypeCategory;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    public Boolean getCouponRuleStatus() {
        return couponRuleStatus;
    }

    public void setCouponRuleStatus(Boolean couponRuleStatus) {
        this.couponRuleStatus = couponRuleStatus;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public SearchParamVO getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(SearchParamVO goodsName) {
        this.goodsName = goodsName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
