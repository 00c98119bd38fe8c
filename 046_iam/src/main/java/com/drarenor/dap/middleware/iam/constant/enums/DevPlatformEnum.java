package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * dev_sys.dev_platform; 1 marks an app developed on the platform itself.
 */
public enum DevPlatformEnum {

    /**
     * Only value 1 has a constant; any other stored value has no match here.
     */
    DAP_PLATFORM(1);

    private final Integer value;

    DevPlatformEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
