package com.drarenor.dap.middleware.cac.domain.enumeration;

/**
 * Charge type of a purchase count log; GIFT usage is shown apart as free usage.
 */
public enum ChargeTypeEnum {
    /**
     * Code 1 marks gift rows; compare using getCode, not the ordinal.
     */
    GIFT(1);

    private final Integer code;

    ChargeTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
