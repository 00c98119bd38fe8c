package com.drarenor.dap.middleware.cac.constant;

/**
 * Category of a purchase count log: 0 is the monthly-plan snapshot, POINT a recharge of points that
 * deductions spend.
 */
public enum PurchasecountLogCategoryEnum {
    /**
     * Only code 1 is named; the snapshot category 0 has no constant.
     */
    POINT(1);

    private final int code;

    PurchasecountLogCategoryEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
