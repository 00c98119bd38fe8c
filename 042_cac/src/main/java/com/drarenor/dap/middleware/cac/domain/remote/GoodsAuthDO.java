package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Authorization of an app to a tenant, ordered through OMC.
 */
@Data
public class GoodsAuthDO {
    private String appId;
    private String strategyCode;
    private String tenantId;
    private String tenantName;
    /**
     * This is boxed, so an order without a user number passes null rather than 0.
     */
    private Integer userNumber;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String sourceId;
    private String bundleCode;
    private String bundleName;
}
