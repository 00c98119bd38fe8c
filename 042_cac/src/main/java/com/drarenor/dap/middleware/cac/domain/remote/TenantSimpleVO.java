package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A tenant in short (IAM).
 */
@Data
public class TenantSimpleVO {
    private String tenantId;
    private String tenantName;
    /**
     * This is boxed, so it stays null when IAM does not give it.
     */
    private Boolean testTenant;
    private Integer enterpriseType;
}
