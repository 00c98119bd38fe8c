package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * A tenant's authorization of a goods in CAC: expiry (yyyy-MM-dd HH:mm:ss), purchased user count
 * and the strategy last bought.
 */
@Data
public class AuthorizationVO {
    private Long sid;
    private String tenantId;
    private String code;
    /**
     * expiredTime is a string; parse it with the class comment's pattern before comparing.
     */
    private String expiredTime;
    private Integer totalUserCount;
    private Long lastStrategyId;
}
