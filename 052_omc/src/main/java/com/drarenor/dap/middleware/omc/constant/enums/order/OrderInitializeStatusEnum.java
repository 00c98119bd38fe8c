package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * Initialization states of an authorized app (order.initialize): 0 not initialized, 1 succeeded,
 * 2 failed, 3 the renewal's initialization failed.
 */
public enum OrderInitializeStatusEnum {
    UNINITIALIZED(0),
    SUCCESS(1),
    FAILED(2),
    RENEW_FAILED(3);

    /**
     * Code 3 is for a renewal only. A first initialization failure is 2.
     */
    private final Integer value;

    OrderInitializeStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
