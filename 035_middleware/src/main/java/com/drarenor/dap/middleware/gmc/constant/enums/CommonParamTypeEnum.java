package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Type column of common_param.
 */
public enum CommonParamTypeEnum {
    /**
     * The stored value is lower-case, unlike the constant names.
     */
    GOODS("goods"), TEAM("team");

    private final String value;

    CommonParamTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
