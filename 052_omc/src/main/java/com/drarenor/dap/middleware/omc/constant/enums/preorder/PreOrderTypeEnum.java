package com.drarenor.dap.middleware.omc.constant.enums.preorder;

/**
 * Pre-order types (pre_order.order_type): 0 manual authorization, 1 app changes.
 */
public enum PreOrderTypeEnum {
    MANUAL_AUTHORIZATION(0, "人工授权"),
    APP_CHANGES(1, "应用变更");

    private final Integer value;
    private final String name;

    PreOrderTypeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Null or an unknown type gives an empty string.
     */
    public static String getName(Integer value) {
        for (PreOrderTypeEnum e : values()) {
            // e.value.equals(null) is false, so a null type falls through to the empty string
            // without its own check.
            if (e.value.equals(value)) {
                return e.name;
            }
        }
        return "";
    }
}
