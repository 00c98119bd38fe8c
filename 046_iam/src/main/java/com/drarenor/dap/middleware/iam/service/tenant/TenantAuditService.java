package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

/**
 * Confirms or rejects tenant registrations. ISV tenants have their own confirm and reject calls.
 */
public interface TenantAuditService {

    void confirm(TenantAuditVO tenantAuditVO);

    void confirmTenant(RegisterTenantVO registerTenantVO, Tenant tenant);

    void disConfirm(TenantAuditVO tenantAuditVO);

    void disConfirmIsv(TenantAuditVO tenantAuditVO);

    void confirmIsv(TenantAuditVO tenantAuditVO);
}
