package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * A tenant's user with the apps asked about.
 */
@Data
public class UserAuthorizationInfoVO {
    private String tenantId;
    private String userId;
    /**
     * Names a single app; appIds names several.
     */
    private String appId;
    private List<String> appIds;
}
