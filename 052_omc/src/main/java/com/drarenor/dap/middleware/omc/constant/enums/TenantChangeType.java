package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Kinds of tenant change that IAM publishes (the same values as IAM's TenantChangeType).
 */
public enum TenantChangeType {
    CREATE(0),
    UPDATE(1),
    DELETE(2);

    /**
     * A primitive int, so getValue never returns null, unlike the Integer codes elsewhere.
     */
    private final int value;

    TenantChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
