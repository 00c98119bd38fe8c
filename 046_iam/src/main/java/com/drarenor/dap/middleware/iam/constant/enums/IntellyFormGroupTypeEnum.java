/*
 * Form-group types, each with a lowercase string value.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 智客 表单组 类型
 */
public enum IntellyFormGroupTypeEnum {

    /**
     * 用户
     */
    USER("user"),

    /**
     * 租户
     */
    TENANT("tenant"),
    ;

    private final String value;


    IntellyFormGroupTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
