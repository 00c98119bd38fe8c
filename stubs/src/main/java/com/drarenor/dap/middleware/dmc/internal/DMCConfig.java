package com.drarenor.dap.middleware.dmc.internal;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the DMC client SDK's connection settings (not to be had here): server, account,
 * bucket; lazy puts the log-in off until the first call.
 */
@Getter
@AllArgsConstructor
public class DMCConfig {

    private final String uri;

    private final String username;

    private final String password;

    private final String bucket;

    private final boolean lazy;

    private final String appToken;

    private final String appSecret;
}
