package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * Review state of a tenant, stored in tenant.ISCONFIRM (0 not reviewed, 1 approved, 2 rejected).
 */
public enum TenantConfirmEnum {

    /**
     * These numbers are the stored column values. Reordering the constants is harmless, but
     * changing a number changes what existing rows mean.
     */
    NOT_REVIEWED(0),
    APPROVED(1),
    REJECTION(2);

    private final Integer value;

    TenantConfirmEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
