/*
 * Defines exactly two constants, UNUSED and USED, and no fields or methods.
 */
package com.drarenor.dap.middleware.gmc.domain.coupon;

public enum UseStatus {
    /**未使用*/
    UNUSED,
    /**已使用*/
    USED
}
