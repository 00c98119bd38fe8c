package com.drarenor.dap.middleware.dmc;

import com.drarenor.dap.middleware.dmc.internal.DMCConfig;
import com.drarenor.dap.middleware.dmc.internal.DMCConfigBuilder;

/**
 * Stand-in for the DMC client SDK's client builder (not to be had here).
 */
public final class DMCBuilder {

    private DMCBuilder() {
    }

    public static DMCBuilder create() {
        return new DMCBuilder();
    }

    /** A client that logs in at once. */
    public DMC build(String uri, String username, String password, String bucket) {
        return build(DMCConfigBuilder.create(uri, username, password, bucket).build());
    }

    public DMC build(DMCConfig config) {
        return new DMC(config);
    }
}
