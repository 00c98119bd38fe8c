package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Names a source tenant by sid and a target tenant by id.
 */
@Data
public class TenantMiswsDTO {
    private String customerId;
    private long sourceTenantSid;
    private String tenantId;
    private String userEmail;
}
