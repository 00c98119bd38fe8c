package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the tenant/user goods checks (sent by RAM).
 */
@Data
public class AuthorizationCheckRequest {
    private String tenantId;
    private String userId;
    private String goodsCode;
    private String method;
    private String path;
    /**
     * tenants and apps start empty, not null; platformApps has no default and may be null.
     */
    private List<String> tenants = new ArrayList<>();
    private List<String> apps = new ArrayList<>();
    private List<String> platformApps;
    /**
     * Defaults to true when the body omits it.
     */
    private Boolean checkUserAuth = true;
}
