package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

@Data
public class SysInTenantTokenVO {
    private Long sysSid;
    private String sysId;
    private String sysName;
    /**
     * The token expiry and the adjust flags are boxed and may each be null.
     */
    private Long tokenExpire;
    private Boolean tokenExpireAdjusted;
    private Boolean allowTenantAdjustTime;
}
