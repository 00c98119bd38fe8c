package com.drarenor.dap.middleware.dwpay.internal;

/**
 * Builds a DwPayConfig from the service URI plus the app token and secret.
 */
public class DwPayConfigBuilder {

    private final DwPayConfig config = new DwPayConfig();

    public static DwPayConfigBuilder create(String uri) {
        DwPayConfigBuilder builder = new DwPayConfigBuilder();
        builder.config.setUri(uri);
        return builder;
    }

    public DwPayConfigBuilder appToken(String appToken) {
        config.setAppToken(appToken);
        return this;
    }

    public DwPayConfigBuilder appSecret(String appSecret) {
        config.setAppSecret(appSecret);
        return this;
    }

    public DwPayConfig build() {
        // The config is checked only here. build returns the builder's own instance, so calling it
        // twice gives the same object.
        DwPayConfig.check(config);
        return config;
    }
}
