package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * BNPL (buy now, pay later) order states; the code is stored in bnpl_order.status.
 */
public enum BnplOrderStatusEnum {
    /**
     * The codes are stored values and are set explicitly, so changing a code changes what the rows
     * mean.
     */
    ACTIVE(0),
    APPLY_TERMINATION(1),
    TERMINATED(2),
    COMPLETED(3),
    DELETED(4);

    private final Integer code;

    BnplOrderStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * An order still bills while it is active or waiting for its termination to be approved.
     */
    public static boolean isActiveStatus(Integer status) {
        // A null status and the terminated, completed and deleted states all give false.
        return ACTIVE.code.equals(status) || APPLY_TERMINATION.code.equals(status);
    }
}
