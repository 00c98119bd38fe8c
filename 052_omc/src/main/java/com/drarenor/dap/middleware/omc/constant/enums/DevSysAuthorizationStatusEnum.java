package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * States of a development-system authorization code.
 */
public enum DevSysAuthorizationStatusEnum {
    CODE_NOT_USED(0),
    CODE_USED(1),
    CODE_STOPPED(2);

    /**
     * Codes are set explicitly, so reordering the constants keeps each code.
     */
    private final Integer value;

    DevSysAuthorizationStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
