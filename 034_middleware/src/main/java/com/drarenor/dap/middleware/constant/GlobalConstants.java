package com.drarenor.dap.middleware.constant;

/**
 * Header names as compile-time constants (the values of {@link DapHttpHeaders}).
 */
public interface GlobalConstants {

    /**
     * Renaming one of these changes the header every caller and service must send.
     */
    String HTTP_HEADER_USER_TOKEN_KEY = "digi-middleware-auth-user";

    String HTTP_HEADER_APP_TOKEN_KEY = "digi-middleware-auth-app";

    String HTTP_HEADER_ACCESS_TOKEN_KEY = "digi-middleware-auth-access";

    String HTTP_HEADER_OTA_TOKEN_KEY = "digi-middleware-auth-ota";

    String HTTP_HEADER_OAUTH_ACCESS_TOKEN_KEY = "digi-middleware-oauth-access";

    String HTTP_HEADER_DATA_MASK = "digi-middleware-data-mask";

    /**
     * Not a header name, unlike the others.
     */
    String ROUTER_KEY = "routerKey";
}
