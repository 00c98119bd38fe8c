package com.drarenor.dap.middleware.auth.domain;

/**
 * 请求来源
 *
 */
public enum RequestOrigin {
    /**
     * 内部请求
     */
    internal,
    /**
     * 外部请求
     */
    external
}
