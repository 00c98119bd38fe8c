package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.List;

import lombok.Data;

/**
 * A developer app with its token and secret.
 */
@Data
public class DevSysVO extends DevelopLanguage {
    private String id;
    private String appToken;
    private String appSecret;
    private String tenantId;
    private String tenantName;
    private Long tenantSid;
    private List<String> apps;
    /**
     * devPlatform, sysCategory and sysType are boxed, so each may be null.
     */
    private Integer devPlatform;
    private Integer sysCategory;
    private Integer sysType;

    /**
     * Shows the name in the request's language.
     */
    public void language() {
        // Delegates to the inherited toLanguage with no arguments.
        toLanguage();
    }
}
