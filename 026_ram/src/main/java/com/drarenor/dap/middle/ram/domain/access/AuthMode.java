package com.drarenor.dap.middle.ram.domain.access;

/**
 * 对于ApiSubPolicy才会有
 * TIME 时间计费
 * COUNT 次数计费
 * SIGN_COUNT 按签名计费
 */
public enum AuthMode {

    /**
     * Billing mode for subscription checks. The enum comment lists what each value means.
     */
    TIME,
    COUNT,
    SIGN_COUNT
    ;

}
