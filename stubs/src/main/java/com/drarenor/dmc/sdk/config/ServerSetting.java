package com.drarenor.dmc.sdk.config;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dap.middleware.dmc.internal.DMCConfigBuilder;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the older DMC SDK's process-wide connection settings (not to be had here); its
 * services reach the DMC stand-in server through a DMC client built from them.
 */
public final class ServerSetting {

    @Getter @Setter private static String serviceUrl;
    @Getter @Setter private static String identityName;
    @Getter @Setter private static String identityPwd;
    @Getter @Setter private static String identityAdminName;
    @Getter @Setter private static String identityAdminPwd;
    @Getter @Setter private static String bucketName;
    @Getter @Setter private static String appToken;
    @Getter @Setter private static String appSecret;

    private ServerSetting() {
    }

    /** A client on the current settings for the given bucket; it logs in on first use. */
    public static DMC client(String bucket) {
        return DMCBuilder.create().build(DMCConfigBuilder.create(serviceUrl, identityName, identityPwd, bucket)
                .lazy(true).appToken(appToken).appSecret(appSecret).build());
    }
}
