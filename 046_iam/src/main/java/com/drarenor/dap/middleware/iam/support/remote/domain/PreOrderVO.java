package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.entity.Tenant;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An order OMC creates for an app of a tenant.
 */
@Data
@NoArgsConstructor
public class PreOrderVO {
    private String appId;
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private String createById;
    private String memo;

    /**
     * Copies the tenant's sid, id and name. createById and memo stay unset for the caller to fill.
     */
    public PreOrderVO(String appId, Tenant tenant) {
        this.appId = appId;
        this.tenantSid = tenant.getSid();
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
    }
}
