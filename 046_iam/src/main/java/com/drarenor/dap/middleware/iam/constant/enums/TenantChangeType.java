/*
 * Names the three kinds of tenant change, create, update and delete, with the integer codes 0, 1
 * and 2.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum TenantChangeType {
    CREATE(0),
    UPDATE(1),
    DELETE(2);

    private int value;

    private TenantChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
