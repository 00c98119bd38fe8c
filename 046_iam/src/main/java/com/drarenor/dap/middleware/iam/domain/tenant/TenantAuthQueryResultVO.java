package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A tenant's authorization window, between its effective and expired times.
 */
@Data
public class TenantAuthQueryResultVO {
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private String tenantId;
    private String tenantName;
    private long tenantSid;
}
