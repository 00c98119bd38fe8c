package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * How a submitted order is to be paid: at once, or later (BNPL, buy now pay later).
 */
public enum PayTypeEnum {
    NORMAL(0),
    BNPL(1);

    /**
     * Read through getCode, unlike the getValue of sibling enums.
     */
    private final Integer code;

    PayTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
