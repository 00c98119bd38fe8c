package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * Channel a registration verification code was sent through.
 */
public enum VerificationCodeTypeEnum {

    /**
     * valueOf needs the upper-case name, so match an incoming value against getValue instead.
     */
    EMAIL("email"),
    TELEPHONE("telephone");

    private final String value;

    VerificationCodeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
