package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * tenant.res_acquire_mode: 1 development subscription (default), 2 operations request.
 */
public enum ResAcquireModeEnum {

    /**
     * Only mode 1 has a constant; mode 2 has no match here.
     */
    DEVELOPMENT_SUBSCRIPTIONS(1);

    private final Integer value;

    ResAcquireModeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
