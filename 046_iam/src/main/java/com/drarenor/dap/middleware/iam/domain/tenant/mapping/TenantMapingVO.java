package com.drarenor.dap.middleware.iam.domain.tenant.mapping;

import lombok.Data;

@Data
public class TenantMapingVO {
    private String account;
    private String companyId;
    private long sid;
}
