package com.drarenor.dap.middleware.constant;

import java.util.Arrays;

/**
 * HTTP header names carried between middleware services; each constant holds the exact header
 * string.
 */
public enum DapHttpHeaders {
    // middileware user token
    USER_TOKEN("digi-middleware-auth-user"),

    // middileware app token
    APP_TOKEN("digi-middleware-auth-app"),

    // middileware app id
    APP_ID("digi-middleware-auth-app-id"),

    // middileware app secret
    APP_SECRET("digi-middleware-auth-app-secret"),

    // middileware access token
    ACCESS_TOKEN("digi-middleware-auth-access"),

    // middleware ota token
    OTA_TOKEN("digi-middleware-auth-ota"),

    // middleware drive access
    DRIVE_TOKEN("digi-middleware-drive-access"),

    // middleware oauth access token
    OAUTH_ACCESS_TOKEN("digi-middleware-oauth-access"),

    // middileware event id
    MESSAGE_EVENT_ID("digi-middleware-event-id"),

    // Authorization
    AUTHORIZATION("authorization"),

    // DATA MASK
    DATA_MASK("digi-middleware-data-mask"),
    // tenantId
    TENANT_ID("tenantId"),

    /**
     * Two client agent headers exist: the plain form and the middleware-prefixed form.
     */
    CLIENT_AGENT("Client-Agent"),

    CLIENT_AGENT_("digi-middleware-client-agent"),

    ACCEPT_LANGUAGE("Accept-Language"),

    // client locale setting
    LOCALE("Locale"),

    // Router Key
    ROUTER_KEY("routerKey"),

    // signed arguments of an internal call
    AUTH_ARG("digi-middleware-auth-arg"),

    // app signature arguments
    APP_ARGS("digi-middleware-sign-arg"),

    // developer id and signature arguments
    DEV_ID("digi-middleware-dev-id"),
    DEV_ARGS("digi-middleware-dev-arg"),

    SECRET_KEY("digi-middleware-secret-key"),

    // middleware device id
    DEVICE_ID("digi-middleware-device-id"),

    // mobile device id, type and source
    M_DEVICE_ID("digi-middleware-m-device-id"),
    M_DEVICE_TYPE("digi-middleware-m-device-type"),
    M_SOURCE("digi-middleware-m-source"),
    ;

    private final String header;

    DapHttpHeaders(String header){
        this.header = header;
    }

    /**
     * Matching is exact and case-sensitive against the stored header text, so "Authorization" does
     * not match AUTHORIZATION. A null argument returns false, since equals is called on the stored
     * header.
     */
    public static boolean contains(String header) {
        return Arrays.stream(DapHttpHeaders.values()).anyMatch(v -> v.header.equals(header));
    }

    public String getHeader() {
        return header;
    }
}
