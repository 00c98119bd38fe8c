/*
 * Describes one coupon applied to an order: links to the order and to the user's coupon, the
 * coupon's type and rule details, its usable and effective windows, and the discount it gave.
 * Every member is a plain accessor over its field with no checks, and all fields are wrapper,
 * String or date-time types, so any of them may be null.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.OrderCoupon;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * The type parameter ties this class to the OrderCoupon entity through AbstractConverter; no
 * conversion code is written in this class itself.
 */
public class OrderCouponVO extends AbstractConverter<OrderCoupon> {

    /**
     * 内部sid
     */
    private Long sid;

    /**
     * 订单sid
     */
    private Long orderSid;

    /**
     * 优惠券sid
     */
    private Long myCouponSid;

    /**
     * 优惠券类型
     */
    private String couponRuleType;

    /**
     * 使用日期
     */
    private LocalDateTime usedDate;

    /**
     * 优惠金额
     */
    private BigDecimal discountPrice;

    /**
     * 优惠券编号
     */
    private String couponNumber;

    /**
     * 优惠券种类sid
     *
     */
    private Long couponTypeSid;

    /**
     * 优惠券种类编号
     *
     */
    private String couponTypeCode;

    /**
     * 优惠券种类名称
     *
     */
    private String couponTypeName;

    /**
     * 优惠券名称
     *
     */
    private String name;

    /**
     * 适用范围
     *
     */
    private String category;

    /**
     * 可用值
     *
     */
    private String parValue;

    /**
     * 可用条件
     *
     */
    private Integer availableCondition;

    /**
     * 折扣率
     *
     */
    private Integer discountRate;

    /**
     * 折扣上限
     *
     */
    private Integer limitDiscount;


    /**
     * 优惠券规则sid
     *
     */
    private Long couponRuleSid;

    /**
     * 优惠券规则编号
     *
     */
    private String couponRuleCode;

    /**
     * 优惠券规则名称
     *
     */
    private String couponRuleName;

    /**
     * 可使用开始日期
     *
     */
    private LocalDateTime beginDate;

    /**
     * 可使用结束日期
     *
     */
    private LocalDateTime endDate;

    /**
     * 可使用数量
     *
     */
    private Integer count;

    /**
     * 生效日期
     *
     */
    private LocalDateTime effectiveDate;

    /**
     * 过期日期
     *
     */
    private LocalDateTime expiredDate;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    /**
     * myCouponSid is a separate key from couponTypeSid and couponRuleSid; each is set on its own.
     */
    public Long getMyCouponSid() {
        return myCouponSid;
    }

    public void setMyCouponSid(Long myCouponSid) {
        this.myCouponSid = myCouponSid;
    }

    /**
     * Held as BigDecimal, so compare amounts with compareTo rather than equals: new
     * BigDecimal("5.0").equals(new BigDecimal("5.00")) is false because the scales differ, while
     * compareTo returns 0.
     */
    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * LocalDateTime carries no zone or offset, so this and the other date-time fields here mean
     * whatever zone the producer used.
     */
    public LocalDateTime getUsedDate() {
        return usedDate;
    }

    public void setUsedDate(LocalDateTime usedDate) {
        this.usedDate = usedDate;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public Long getCouponTypeSid() {
        return couponTypeSid;
    }

    public void setCouponTypeSid(Long couponTypeSid) {
        this.couponTypeSid = couponTypeSid;
    }

    public String getCouponTypeCode() {
        return couponTypeCode;
    }

    public void setCouponTypeCode(String couponTypeCode) {
        this.couponTypeCode = couponTypeCode;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The value is kept as text, unlike the Integer discountRate and limitDiscount; turning it
     * into a number is left to the caller.
     */
    public String getParValue() {
        return parValue;
    }

    public void setParValue(String parValue) {
        this.parValue = parValue;
    }

    /**
     * availableCondition, discountRate and limitDiscount are plain Integers with no range enforced
     * here.
     */
    public Integer getAvailableCondition() {
        return availableCondition;
    }

    public void setAvailableCondition(Integer availableCondition) {
        this.availableCondition = availableCondition;
    }

    public Integer getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }

    public Integer getLimitDiscount() {
        return limitDiscount;
    }

    public void setLimitDiscount(Integer limitDiscount) {
        this.limitDiscount = limitDiscount;
    }

    public Long getCouponRuleSid() {
        return couponRuleSid;
    }

    public void setCouponRuleSid(Long couponRuleSid) {
        this.couponRuleSid = couponRuleSid;
    }

    public String getCouponRuleCode() {
        return couponRuleCode;
    }

    public void setCouponRuleCode(String couponRuleCode) {
        this.couponRuleCode = couponRuleCode;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    /**
     * beginDate and endDate form one window and effectiveDate and expiredDate another; nothing
     * here checks that either window is in order or how the two relate.
     */
    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    /**
     * Returned as a wrapper; unboxing it to int when it is null throws NullPointerException, so
     * check for null first.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public LocalDateTime getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(LocalDateTime effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public LocalDateTime getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(LocalDateTime expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * couponRuleType is a String and is not checked against any set of values here.
     */
    public String getCouponRuleType() {
        return couponRuleType;
    }

    public void setCouponRuleType(String couponRuleType) {
        this.couponRuleType = couponRuleType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
