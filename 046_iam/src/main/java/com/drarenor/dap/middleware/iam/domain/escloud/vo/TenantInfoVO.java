package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import lombok.Data;

@Data
public class TenantInfoVO {
    /**
     * Carries both id and tenantId; they are separate fields.
     */
    private String id;
    private String name;
    private long sid;
    private String tenantId;
}
