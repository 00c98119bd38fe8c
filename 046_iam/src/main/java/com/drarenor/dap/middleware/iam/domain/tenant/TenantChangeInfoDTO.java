package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Names a changed tenant by both id and sid, with an int change type.
 */
@Data
public class TenantChangeInfoDTO {
    private int changeType;
    private String tenantId;
    private long tenantSid;
}
