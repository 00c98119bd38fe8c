/*
 * Three policy kinds: standard, function and authorization-check policies.
 */
package com.drarenor.dap.middle.ram.domain.enums;

public enum PolicyCategory {

    /**
     * 标准策略
     */
    Standard,
    /**
     * 功能策略
     */
    Function,
    /**
     * 授权校验策略
     */
    AuthCheck
    ;

}
