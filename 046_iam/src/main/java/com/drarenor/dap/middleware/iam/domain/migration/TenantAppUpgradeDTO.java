package com.drarenor.dap.middleware.iam.domain.migration;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class TenantAppUpgradeDTO {
    private Map<String,Map<String,String>> actions;
    private Map<String,String> apps;
    /**
     * Boxed, so null means the flag was not given; tenantIds limits which tenants are upgraded.
     */
    private Boolean expiredOldSys;
    private List<String> tenantIds;
}
