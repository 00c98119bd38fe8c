package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Authorized users of one app, with its product line.
 */
@Data
public class AppAuthUserByAppVO {
    private String appId;
    private String appName;
    private String productLineId;
    private String productLineName;
    /**
     * Boxed, so a count that is not filled stays null rather than 0.
     */
    private Integer tenantCount;
    private Integer userCount;
}
