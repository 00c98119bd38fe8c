/*
 * Each constant carries the lowercase code that getCode hands out for its permission level: app,
 * module, action or condition.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 权限类型同步至SaaS枚举
 */
public enum UpdateTypeEnum {

    APP("app"), MODULE("module"), ACTION("action"), CONDITION("condition");

    private final String code;

    UpdateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
