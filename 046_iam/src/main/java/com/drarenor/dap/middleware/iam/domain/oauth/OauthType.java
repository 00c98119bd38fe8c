/*
 * Each OAuth login type carries a short code string, which getCode returns.
 */
package com.drarenor.dap.middleware.iam.domain.oauth;

public enum OauthType {
    WeCom("weCom"),
    HuaWei("huawei");
    private final String code;

    OauthType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
