/*
 * Tells ordinary tenant users from outside ones by an int code, a Boolean flag that is true only
 * for OUTSIDE, and a display name.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum TenantUserTypeEnum {
    NORMAL(0, false, "一般用户"),

    OUTSIDE(1, true, "外部用户");

    final int code;
    final Boolean value;
    final String name;

    TenantUserTypeEnum(int code, Boolean value, String name) {
        this.code = code;
        this.value = value;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Boolean getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 falls back to NORMAL's name, so getUserTypeName(7) returns 一般用户
     * rather than failing.
     */
    public static String getUserTypeName(int code) {
        for (TenantUserTypeEnum type : values()) {
            if (type.code == code)
                return type.name;
        }
        return NORMAL.name;
    }
}
