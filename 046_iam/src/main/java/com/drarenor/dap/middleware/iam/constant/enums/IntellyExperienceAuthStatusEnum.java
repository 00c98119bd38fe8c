/*
 * Two authorization states, each with an integer status.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum IntellyExperienceAuthStatusEnum {

    INIT(0),

    DONE(1);

    private int status;

    IntellyExperienceAuthStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
