/*
 * Identity review states, each with an integer status.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum IntellyIdentityStatusEnum {

    INIT(0),

    REJECTED(1),

    CONFIRMED(2);

    private int status;

    IntellyIdentityStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
