package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * User status. getCode gives the lower-case string, while name() is upper case.
 */
public enum UserStatusEnum {

    ACTIVE("active"),
    DISABLE("disable");

    private final String code;

    UserStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
