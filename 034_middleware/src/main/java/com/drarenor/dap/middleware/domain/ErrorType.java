/*
 * Classifies errors as system, business or unexpected kinds.
 */
package com.drarenor.dap.middleware.domain;

public enum ErrorType {
    /**
     * 系统错误，如加解密错误等
     */
    System,

    /**
     * 业务错误，需修改请求数据等
     */
    Business,

    /**
     * 未预期错误，根据具体细节判断
     */
    Unexpected,
}
