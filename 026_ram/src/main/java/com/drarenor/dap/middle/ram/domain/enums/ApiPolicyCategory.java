/*
 * Numbers the three API policy checks: access is 3, authorization is 4 and subscription is 5, read
 * through getCode().
 */
package com.drarenor.dap.middle.ram.domain.enums;

public enum ApiPolicyCategory {
    /**
     * 准入请求校验
     */
    ApiAccess(3),

    /**
     * 授权校验 Base + 签名
     */
    ApiAuth(4),

    /**
     * 订阅校验 Base + 签名
     */
    ApiSubscribe(5)
    ;

    private final int code;

    public int getCode() {
        return code;
    }

    ApiPolicyCategory(int code) {
        this.code = code;
    }
}
