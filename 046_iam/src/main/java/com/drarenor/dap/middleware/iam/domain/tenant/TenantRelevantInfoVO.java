package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

@Data
public class TenantRelevantInfoVO {
    private String id;
}
