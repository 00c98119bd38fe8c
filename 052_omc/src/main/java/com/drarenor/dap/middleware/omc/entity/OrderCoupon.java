package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单使用的优惠券
 */
@Entity
@Table(name = "order_coupon")
public class OrderCoupon extends BaseEntity {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * myCouponSid points at the held coupon and couponRuleSid at its rule; the two are stored
     * independently.
     */
    @Column(name = "my_coupon_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '我的优惠券sid'")
    private Long myCouponSid;

    @Column(name = "coupon_rule_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '优惠券规则sid'")
    private Long couponRuleSid;

    /**
     * Rule code, name and type are kept on this row beside couponRuleSid. Nothing in this class
     * keeps them in step with the rule.
     */
    @Column(name = "coupon_rule_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '优惠券规则编号'")
    private String couponRuleCode;

    @Column(name = "coupon_rule_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '优惠券规则名称'")
    private String couponRuleName;

    @Column(name = "coupon_rule_type", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '优惠券规则类型'")
    private String couponRuleType;

    @Column(name = "coupon_number", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '优惠券号'")
    private String couponNumber;

    /**
     * LocalDateTime carries no zone or offset.
     */
    @Column(name = "used_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '使用时间'")
    private LocalDateTime usedDate;

    /**
     * DECIMAL(14,4) means ten integer digits and four decimals, up to 9999999999.9999. A fifth
     * decimal or an eleventh integer digit does not fit the column. Nothing here checks that the
     * value is not negative.
     */
    @Column(name = "discount_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '优惠金额'")
    private BigDecimal discountPrice;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getMyCouponSid() {
        return myCouponSid;
    }

    public void setMyCouponSid(Long myCouponSid) {
        this.myCouponSid = myCouponSid;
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

    public String getCouponRuleType() {
        return couponRuleType;
    }

    public void setCouponRuleType(String couponRuleType) {
        this.couponRuleType = couponRuleType;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public LocalDateTime getUsedDate() {
        return usedDate;
    }

    public void setUsedDate(LocalDateTime usedDate) {
        this.usedDate = usedDate;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }
}
