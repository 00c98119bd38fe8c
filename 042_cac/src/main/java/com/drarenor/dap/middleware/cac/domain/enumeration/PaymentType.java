/*
 * Billing modes for a purchase, ranging from per-count charging to yearly subscription.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

/**
 * 付款类型：次数、次数按月、人月数、无限制、包月、包年
 */

public enum PaymentType {
    Count, PersonMonth, CountByMonth, NoControl, Month, Year;
}
