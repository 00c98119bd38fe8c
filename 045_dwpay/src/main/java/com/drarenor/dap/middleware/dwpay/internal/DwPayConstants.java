package com.drarenor.dap.middleware.dwpay.internal;

/**
 * 定义了SDK使用的常量、DWAPI常量等。
 */
public final class DwPayConstants {
    /** 用户认证 Http 头 **/
    public static final String HTTP_HEADER_USER_TOKEN_KEY = "digi-middleware-auth-user";
    /** 客户端认证 Http 头 **/
    public static final String HTTP_HEADER_APP_TOKEN_KEY = "digi-middleware-auth-app";
    /** 请求ID **/
    public static final String HTTP_HEADER_REQUEST_ID = "digi-middleware-request-id";
    /** 签名 Http 头 **/
    public static final String HTTP_HEADER_SIGN_ARG_KEY = "digi-middleware-sign-arg";
    /** 签名时的key **/
    public static final String DW_PAY_SDK = "dwPay-sdk";
    /** 中台i18n **/
    public static final String RESOURCE_NAME_DWPAY = "i18n/dwpay";
}
