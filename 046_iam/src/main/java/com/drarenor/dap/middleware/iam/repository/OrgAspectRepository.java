/*
 * Tenant-aware Spring Data repository for org aspects that lists one catalog's aspects and
 * disables many aspects at once.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.repository.BaseEntityWithTenantRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface OrgAspectRepository extends BaseEntityWithTenantRepository<OrgAspect, Long> {

    List<OrgAspect> findOrgAspectsByOrgCatalogSid(long catalogSid);

    /**
     * A single bulk JPQL update disables every listed sid without loading the entities. It rolls
     * back on any Exception.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query("update OrgAspect o set o.disabled=true  where o.sid in ?1")
    void batchDisable(List<Long> sids);
}
