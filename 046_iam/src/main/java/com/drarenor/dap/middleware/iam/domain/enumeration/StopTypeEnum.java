package com.drarenor.dap.middleware.iam.domain.enumeration;

/**
 * Why a service authorization code or record was stopped.
 */
public enum StopTypeEnum {

    /**
     * Values start at 1, so 0 matches no stop type.
     */
    ACTIVE_EXIT_STOP(1),
    EXPIRED_STOP(2),
    TENANT_STOP(3);

    private final Integer value;

    StopTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
