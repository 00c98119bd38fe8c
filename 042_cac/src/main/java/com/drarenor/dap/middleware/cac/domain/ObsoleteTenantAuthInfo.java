package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * One shipped authorization to void, with the values shipped before when it is restored.
 */
@Data
public class ObsoleteTenantAuthInfo {
    private String tenantId;
    private String goodsCode;
    private String sourceId;
    private String remark;
    /**
     * Defaults to false, so an entry without the flag is not treated as platform.
     */
    private Boolean platform = false;
    private LocalDateTime expiredDateTime;
    private Integer totalCountBound;
    private Integer totalUsageBound;
    private LocalDateTime oldEffectiveDateTime;
    private LocalDateTime oldExpiredDateTime;
    private Integer oldTotalUsageBound;
}
