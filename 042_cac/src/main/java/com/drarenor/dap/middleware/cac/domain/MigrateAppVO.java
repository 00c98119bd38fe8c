/*
 * Plain holder for a target app ID together with lists of tenant IDs and old module IDs; it
 * applies no checks or defaults, and each setter keeps the list reference it receives, so later
 * changes to that list show through the getter.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.util.List;

public class MigrateAppVO {
    private String targetAppId;
    private List<String> tenantIds;
    private List<String> oldModuleIds;

    public String getTargetAppId() {
        return targetAppId;
    }

    public void setTargetAppId(String targetAppId) {
        this.targetAppId = targetAppId;
    }

    public List<String> getTenantIds() {
        return tenantIds;
    }

    public void setTenantIds(List<String> tenantIds) {
        this.tenantIds = tenantIds;
    }

    public List<String> getOldModuleIds() {
        return oldModuleIds;
    }

    public void setOldModuleIds(List<String> oldModuleIds) {
        this.oldModuleIds = oldModuleIds;
    }
}
