/*
 * Maps the strings "0" and "1" to FALSE and TRUE, with a strict reverse lookup.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum BooleanStrEnum {
    FALSE("0"), TRUE("1");

    private final String value;

    BooleanStrEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The constant's value is the receiver of equals, so a null argument skips both constants and
     * reaches the exception. "true" or "" also throw; only "0" and "1" succeed.
     */
    public static BooleanStrEnum fromValue(String value) {
        for (BooleanStrEnum booleanStrEnum : BooleanStrEnum.values()) {
            if (booleanStrEnum.value.equals(value)) {
                return booleanStrEnum;
            }
        }
        throw new IllegalArgumentException("Invalid value: " + value);
    }
}
