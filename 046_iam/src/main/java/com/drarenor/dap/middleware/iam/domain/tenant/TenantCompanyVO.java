package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant with the companies of its EOC org data; a company row carries its tenant's sid.
 */
@Data
@NoArgsConstructor
public class TenantCompanyVO {
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String id;
    private String name;
    /**
     * Holds nested entries of this same type, one per company.
     */
    private List<TenantCompanyVO> companies;

    /**
     * Sets only the tenant fields; id, name and companies stay null until filled.
     */
    public TenantCompanyVO(Tenant tenant) {
        this.tenantSid = tenant.getSid();
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
    }
}
