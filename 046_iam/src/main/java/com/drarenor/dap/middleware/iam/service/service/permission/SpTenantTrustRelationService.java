/*
 * Adds one lookup to the generic entity service for provider-tenant trust relations: fetching the
 * relation between a provider sid and a tenant sid.
 */
package com.drarenor.dap.middleware.iam.service.service.permission;

import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * 服务供应商授权租户和信任关系表
 *
 */
public interface SpTenantTrustRelationService extends EntityManagerService<ServiceTenantTrustRelation> {

    ServiceTenantTrustRelation findByOwnerSidAndTargetId(long providerSid, long tenantSid);

}
