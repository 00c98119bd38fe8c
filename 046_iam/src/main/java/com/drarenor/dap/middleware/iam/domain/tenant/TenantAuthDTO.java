package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * Carries a tenant authorization action on a goods code; the begin and end times are kept as
 * strings.
 */
@Data
public class TenantAuthDTO {
    private String action;
    private String beginTime;
    private String email;
    private String endTime;
    private String goodsCode;
    private String tenantId;
}
