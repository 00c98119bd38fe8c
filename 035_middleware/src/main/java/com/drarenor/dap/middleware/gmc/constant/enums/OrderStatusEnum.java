package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Status names of OMC order states.
 */
public enum OrderStatusEnum {
    /**
     * These names are OMC's status names, so renaming a constant breaks matching against them.
     */
    Unpaid, WaitPay, Paid
}
