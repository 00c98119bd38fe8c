package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

/**
 * Names a tenant, goods code and scenario for removing a developer app.
 */
@Data
public class RemoveDevSysVO {
    private String goodsCode;
    private String scenario;
    private String tenantId;
}
