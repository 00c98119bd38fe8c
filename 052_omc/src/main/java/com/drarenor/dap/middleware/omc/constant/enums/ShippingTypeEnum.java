package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Shipping types of SaaS shipment pre-orders: 0 shipment, 1 borrowing, 2 other.
 */
public enum ShippingTypeEnum {
    SHIPMENT(0),
    BORROWING(1),
    OTHER(2);

    private final Integer value;

    ShippingTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * e.value.equals(null) is false, so contains(null) returns false rather than throwing.
     */
    public static boolean contains(Integer value) {
        for (ShippingTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
