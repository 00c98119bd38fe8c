package com.drarenor.dap.middleware.dmc.internal;

/**
 * Stand-in for the DMC client SDK's settings builder (not to be had here).
 */
public class DMCConfigBuilder {

    private final String uri;
    private final String username;
    private final String password;
    private final String bucket;
    private boolean lazy;
    private String appToken;
    private String appSecret;

    private DMCConfigBuilder(String uri, String username, String password, String bucket) {
        this.uri = uri;
        this.username = username;
        this.password = password;
        this.bucket = bucket;
    }

    public static DMCConfigBuilder create(String uri, String username, String password, String bucket) {
        return new DMCConfigBuilder(uri, username, password, bucket);
    }

    public DMCConfigBuilder lazy(boolean lazy) {
        this.lazy = lazy;
        return this;
    }

    public DMCConfigBuilder appToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public DMCConfigBuilder appSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public DMCConfig build() {
        return new DMCConfig(uri, username, password, bucket, lazy, appToken, appSecret);
    }
}
