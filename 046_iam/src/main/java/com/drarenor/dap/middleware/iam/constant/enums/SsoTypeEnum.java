/*
 * Lists the single sign-on protocols CAS, SAML and OIDC, each paired with the lowercase string
 * code that getCode returns.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 单点登录类型枚举
 */
public enum SsoTypeEnum {

    CAS("cas"), SAML("saml"), OIDC("oidc");

    private final String code;

    SsoTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
