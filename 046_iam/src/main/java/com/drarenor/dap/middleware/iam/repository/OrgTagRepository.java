/*
 * Tenant-aware Spring Data repository for org tags that adds nothing to the inherited operations.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OrgTag;
import com.drarenor.dap.middleware.repository.BaseEntityWithTenantRepository;

public interface OrgTagRepository extends BaseEntityWithTenantRepository<OrgTag, Long> {
}
