package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * Order states (order.order_status): 0 unpaid, 1 paid, 2 refunded, 3 waiting for an offline
 * payment to arrive.
 */
public enum OrderStatusEnum {
    Unpaid(0),
    Paid(1),
    WaitPay(3);

    /**
     * Codes skip 2, so a code is not the ordinal: WaitPay is 3 but ordinal 2.
     */
    private final Integer value;

    OrderStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
