package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import com.drarenor.dap.middleware.iam.entity.Tenant;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The e-sign organization account of a tenant, created by the agent's personal account; thirdId is the tenant id.
 */
@Data
@NoArgsConstructor
public class EnterpriseAccountInfo {
    private String thirdId;
    private String name;
    private String creator;

    /**
     * Takes the tenant's id and name at construction; later changes to the tenant do not show
     * here.
     */
    public EnterpriseAccountInfo(Tenant tenant, String creator) {
        this.thirdId = tenant.getId();
        this.name = tenant.getName();
        this.creator = creator;
    }
}
