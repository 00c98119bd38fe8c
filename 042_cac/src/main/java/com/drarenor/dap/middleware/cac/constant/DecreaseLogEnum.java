package com.drarenor.dap.middleware.cac.constant;

/**
 * Kind of a decrease log: resource deductions spend the purchase count logs of a resource goods.
 */
public enum DecreaseLogEnum {
    /**
     * Code 1 is the value stored for resource deduction logs.
     */
    RESOURCE(1);

    private final Integer code;

    DecreaseLogEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
