package com.drarenor.dap.middleware.gmc.domain.coupon;

import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Mail content of exclusive coupons: the coupon values, its goods and validity, to the tenant
 * user of the batch.
 */
@Data
@NoArgsConstructor
public class CouponExclusiveEmailVO {
    private String name;
    private String category;
    private Integer parValue;
    private Integer availableCondition;
    private Integer discountRate;
    private Integer limitDiscount;
    private String suitableGoods;
    private String effectiveDate;
    private String expiredDate;
    private Long tenantSid;
    private Long userSid;
    private Integer count;

    /**
     * Copies only the coupon values. Name, suitable goods, dates, tenant, user and count stay null
     * until they are set.
     */
    public CouponExclusiveEmailVO(Coupon coupon) {
        // A null category stays null instead of failing on name().
        this.category = coupon.getCategory() == null ? null : coupon.getCategory().name();
        this.parValue = coupon.getParValue();
        this.availableCondition = coupon.getAvailableCondition();
        this.discountRate = coupon.getDiscountRate();
        this.limitDiscount = coupon.getLimitDiscount();
    }
}
