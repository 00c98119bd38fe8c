package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * A coupon of a coupon rule or plan. Cash coupons take par_value off; discount coupons pay
 * discount_rate %, at most limit_discount off, once the price reaches available_condition.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "coupon")
public class Coupon extends BaseEntity {
    @Column(name = "coupon_rule_sid")
    private Long couponRuleSid;
    @Column(name = "coupon_rule_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '券规则编号'")
    private String couponRuleCode;
    @Column(name = "coupon_rule_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '券规则名称'")
    private String couponRuleName;
    @Column(name = "coupon_number", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '券号'")
    private String couponNumber;
    @Column(name = "exclusive_sid")
    private Long exclusiveSid;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '券名称'")
    private String name;
    /**
     * Stored as the enum name, so renaming a CouponCategory constant leaves rows that were already
     * saved unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "category", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '券类型'")
    private CouponCategory category;
    /**
     * Cash example: parValue 30 takes 30 off the price.
     */
    @Column(name = "par_value")
    private Integer parValue;
    @Column(name = "available_condition")
    private Integer availableCondition;
    /**
     * Discount example: rate 80 and limit 50 on a price of 400. Paying 80% would take 80 off, but
     * the limit caps it at 50, so the buyer pays 350.
     */
    @Column(name = "discount_rate")
    private Integer discountRate;
    @Column(name = "limit_discount")
    private Integer limitDiscount;
    @Column(name = "effective_date")
    private LocalDateTime effectiveDate;
    @Column(name = "expired_date")
    private LocalDateTime expiredDate;
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    /**
     * Copies the template values at creation, so later edits to the CouponType leave this coupon
     * unchanged. Rule fields, number and dates stay null.
     */
    public Coupon(CouponType type) {
        this.name = type.getName();
        this.category = type.getCategory();
        this.parValue = type.getParValue();
        this.availableCondition = type.getAvailableCondition();
        this.discountRate = type.getDiscountRate();
        this.limitDiscount = type.getLimitDiscount();
    }

    /**
     * The rule's sid, code and name are copied in, so a coupon can show its rule without loading
     * it.
     */
    public Coupon(CouponType type, CouponRule rule) {
        this(type);
        this.couponRuleSid = rule.getSid();
        this.couponRuleCode = rule.getCode();
        this.couponRuleName = rule.getName();
    }
}
