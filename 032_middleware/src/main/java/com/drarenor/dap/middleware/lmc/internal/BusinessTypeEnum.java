package com.drarenor.dap.middleware.lmc.internal;

/**
 * Operation types of the LMC log centre; the values are LMC's codes.
 */
public enum BusinessTypeEnum {
    OTHER(0, "other"),
    UPDATE(3, "update"),
    LOGIN(8, "login"),
    LOGOUT(9, "logout");

    private final Integer value;
    private final String describe;

    BusinessTypeEnum(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescribe() {
        return describe;
    }
}
