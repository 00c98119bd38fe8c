package com.drarenor.dap.middleware.omc.constant.enums.preorder;

/**
 * Authorization states of a pre-order line (pre_order_detail.authorization).
 */
public enum PreOrderDetailAuthorizationEnum {
    NOT_OPENED(0),
    OPENED(1),
    VOIDED(2);

    /**
     * Codes match declaration order, NOT_OPENED 0 to VOIDED 2, but are set explicitly.
     */
    private final Integer value;

    PreOrderDetailAuthorizationEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
