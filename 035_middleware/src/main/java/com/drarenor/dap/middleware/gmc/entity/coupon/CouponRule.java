package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * A coupon rule (free collection, referral code, exclusive) or a dealer plan (PLAN): count coupons
 * of one coupon type, valid between the dates.
 */
@Getter
@Setter
@Entity
@Table(name = "couponrule")
public class CouponRule extends BaseEntity {
    @Column(name = "code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '券规则编号'")
    private String code;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '券规则名称'")
    private String name;
    /**
     * Stored by enum name. The default only covers inserts that leave the column out, so a null
     * type written on insert breaks NOT NULL.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "coupon_rule_type", columnDefinition = "VARCHAR(50) NOT NULL DEFAULT 'FREECOLLECTIONONLINE' COMMENT '券规则类型'")
    private CouponRuleType couponRuleType;
    /**
     * One template per rule; count coupons of it are issued.
     */
    @Column(name = "coupon_type_sid")
    private Long couponTypeSid;
    @Column(name = "count")
    private Integer count;
    /**
     * Boolean, so it can be null in Java; b'0' applies only when the insert leaves the column out.
     */
    @Column(name = "status", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否启用'")
    private Boolean status;
    @Column(name = "effective_date")
    private LocalDateTime effectiveDate;
    @Column(name = "expired_date")
    private LocalDateTime expiredDate;
}
