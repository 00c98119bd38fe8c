/*
 * Lists application states with a fixed integer code for each, running from 0 to 4 in declaration
 * order.
 */
package com.drarenor.dap.middleware.iam.domain.servicer;

public enum ApplyStatusEnum {
    /**
     * isv申请状态
     */
    NOTAPPLIED(0),//未申请
    APPLYING(1),//审核中
    QUALIFIED(2),//合格
    DISQUALIFIED(3),//不合格（退回）
    DENIED(4);//拒绝


    private int code;

    ApplyStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
