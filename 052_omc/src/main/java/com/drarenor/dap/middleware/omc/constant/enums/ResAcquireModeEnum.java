package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * How a tenant acquires cloud resources (IAM tenant setting resAcquireMode).
 */
public enum ResAcquireModeEnum {
    SELF_SERVICE(0, "自助开立"),
    APPLY_TO_O_M(1, "向运维申请");

    /**
     * The tenant setting code: 0 self-service, 1 applying to operations. getName gives the Chinese
     * label.
     */
    private final Integer value;
    private final String name;

    ResAcquireModeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
