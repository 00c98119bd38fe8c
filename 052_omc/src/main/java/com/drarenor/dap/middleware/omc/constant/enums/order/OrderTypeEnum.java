package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * Order types (order.order_type): 1 new purchase, 2 renewal, 3 added users, 4 a BNPL bill.
 */
public enum OrderTypeEnum {
    APP_NEW(1),
    APP_RENEW(2),
    BILL(4);

    /**
     * Codes skip 3. BILL's code is 4 but its ordinal is 2.
     */
    private final Integer value;

    OrderTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
