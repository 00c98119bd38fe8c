/*
 * Four coupon category constants; no fields or methods.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

public enum CouponCategory {
    CASHCOUPON,
    DISCOUNTCOUPON,
    QUANTITY_DISCOUNT,
    QUANTITY_PREFERENTIAL
}
