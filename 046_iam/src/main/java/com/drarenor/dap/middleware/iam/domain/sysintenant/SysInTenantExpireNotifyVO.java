package com.drarenor.dap.middleware.iam.domain.sysintenant;

import lombok.Data;

@Data
public class SysInTenantExpireNotifyVO {
    /**
     * The tenant and goods code whose app expiry is notified.
     */
    private String tenantId;
    private String goodsCode;
    /**
     * The users to notify, as stored: a JSON list.
     */
    private String appExpireNotifyList;
}
