package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * The order's shopping kind (order.shopping): a single order, a shopping-cart order or a pack
 * (combined) order. Both cart and pack orders group their member orders by cart code.
 */
public enum OrderShoppingEnum {
    COMMON_ORDER(0),
    CART_ORDER(1),
    PACK_ORDER(2);

    /**
     * Codes are set explicitly. Compare against getValue, the value order.shopping holds.
     */
    private final Integer value;

    OrderShoppingEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
