/*
 * Enumerates error categories, each holding a fixed Chinese heading that value() returns
 * unchanged.
 */
package com.drarenor.dap.middleware.domain;

/**
 * 错误Head
 */
public enum ErrorHeadEnum {

    /** 非预期系统异常 */
    UNEXPECTED("非预期系统异常"),

    /** API不存在 */
    NOT_FOUND("API不存在"),
    /**
     * 持久化层异常
     */
    DATA_ACCESS("持久化层异常"),

    /**
     * 参数校验异常
     */
    VALIDATION("参数校验异常"),

    /**
     * 中间件异常
     */
    DAP_BASE("中间件异常"),

    /**
     * 调用第三方异常
     */
    THIRD_CALL("调用第三方异常"),

    /**
     * 权限验证异常
     */
    UNAUTHORIZED("权限验证异常"),

    /**
     * This label alone has the 【】 brackets inside the string itself.
     */
    REDIS_ERROR("【Redis异常】"),

    /**
     * Token验证异常
     */
    TOKEN_INVALID("Token验证异常");

    private final String value;

    ErrorHeadEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
