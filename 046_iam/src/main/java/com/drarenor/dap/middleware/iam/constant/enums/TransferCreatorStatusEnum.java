/*
 * Gives the three states of a creator transfer, initial, rejected and closed, as int statuses 0, 1
 * and 2.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum TransferCreatorStatusEnum {
    INIT(0),
    REJECTED(1),
    CLOSED(2);
    private int status;

    TransferCreatorStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
