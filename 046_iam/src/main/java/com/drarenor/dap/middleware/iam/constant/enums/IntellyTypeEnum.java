/*
 * Two types, each with a lowercase string value, plus a strict reverse lookup.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 智客 类型
 */
public enum IntellyTypeEnum {
    USER("user"),
    TENANT("tenant"),
    ;

    private final String value;


    IntellyTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive: "user" gives USER, but "USER" or null throws IllegalArgumentException.
     */
    public static IntellyTypeEnum fromValue(String value) {
        for (IntellyTypeEnum booleanStrEnum : IntellyTypeEnum.values()) {
            if (booleanStrEnum.value.equals(value)) {
                return booleanStrEnum;
            }
        }
        throw new IllegalArgumentException("Invalid value: " + value);
    }
}
