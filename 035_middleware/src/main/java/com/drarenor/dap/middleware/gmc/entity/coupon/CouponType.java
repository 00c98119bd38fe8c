package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * A coupon template: category and values that coupon rules hand out.
 */
@Getter
@Setter
@Entity
@Table(name = "coupontype")
public class CouponType extends BaseEntity {
    @Column(name = "name", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '券类型名称'")
    private String name;
    @Enumerated(EnumType.STRING)
    @Column(name = "category", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '券类别'")
    private CouponCategory category;
    /**
     * Coupon copies these four values when it is created, so changing them here does not touch
     * coupons already issued.
     */
    @Column(name = "par_value")
    private Integer parValue;
    @Column(name = "available_condition")
    private Integer availableCondition;
    @Column(name = "discount_rate")
    private Integer discountRate;
    @Column(name = "limit_discount")
    private Integer limitDiscount;
    /**
     * The column default is disabled; a null status only gets it when the insert leaves the column
     * out.
     */
    @Column(name = "status", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否启用'")
    private Boolean status;
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
}
