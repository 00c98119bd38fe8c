/*
 * Spring Data repository for links between ISV tenants and developer tenants. It lists an ISV's
 * links, checks whether a pair or a developer tenant is linked, and deletes either one pair or all
 * of an ISV's links.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;

public interface IsvRelationDevRepository extends BaseEntityRepository<IsvRelationDev, Long> {

    List<IsvRelationDev> findByIsvTenantSid(long isvTenantSid);

    @Modifying
    void deleteByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid);

    @Modifying
    void deleteByIsvTenantSid(long isvTenantSid);

    boolean existsByIsvTenantSidAndDevTenantSid(long isvTenantSid, long devTenantSid);

    boolean existsByDevTenantSid(long devTenantSid);
}
