package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * The selling strategy a tenant holds for an app.
 */
@Data
public class CurrentStrategyVO {
    private String appId;
    private String tenantId;
    /**
     * Id, code and name of the one strategy held.
     */
    private String strategyId;
    private String strategyCode;
    private String strategyName;
    private LocalDateTime expiredDateTime;
}
