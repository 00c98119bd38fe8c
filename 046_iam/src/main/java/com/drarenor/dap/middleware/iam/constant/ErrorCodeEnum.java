package com.drarenor.dap.middleware.iam.constant;

/**
 * Detail codes sent with an error response.
 */
public enum ErrorCodeEnum {

    /**
     * The code string is written out separately, not derived from the constant name, so a new
     * constant needs its own string.
     */
    FAILED_TO_OBTAIN_AUTHORIZATION_INFORMATION("FAILED_TO_OBTAIN_AUTHORIZATION_INFORMATION");

    private final String code;

    ErrorCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
