/*
 * Partition-aware Spring Data repository for role catalogs, fetched by tenant and string id or by
 * tenant and sid, or listed per tenant.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;

import java.util.List;

import org.springframework.data.repository.query.Param;

public interface RoleCatalogRepository extends BaseEntityWithPartitionRepository<RoleCatalog, Long> {

    RoleCatalog findByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("id") String id);

    RoleCatalog findByTenantSidAndSid(@Param("tenantSid") Long tenantSid, @Param("sid") Long sid);

    /**
     * Overrides the base declaration; the derived query still filters on tenantSid alone.
     */
    @Override
    List<RoleCatalog> findByTenantSid(@Param("tenantSid") long tenantSid);

}
