package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A tenant's authorization of a goods in short.
 */
@Data
public class AuthorizationSimplifiedVO {
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    /**
     * Id of the strategy the authorization was made under.
     */
    private String strategyId;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
}
