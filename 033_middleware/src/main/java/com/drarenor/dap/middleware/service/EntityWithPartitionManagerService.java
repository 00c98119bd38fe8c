/*
 * Adds operations keyed by a sid together with a tenantSid, mirroring
 * BaseEntityWithPartitionRepository. It also adds listing a tenant's entities and tenant-scoped
 * enable and disable. In every keyed method sid comes before tenantSid.
 */
package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import java.util.List;

import org.springframework.data.repository.query.Param;

/**
 * 服务接口
 */
public interface EntityWithPartitionManagerService<T extends BaseEntityWithPartition>
        extends EntityManagerService<T> {

    List<T> findByTenantSid(@Param("tenantSid") long tenantSid);

    void deleteBySidAndTenantSid(long id, long tenantSid);

    long getSidBySidAndTenantSid(long sid, long tenantSid);

    T findBySidAndTenantSid(long id, long tenantSid);

    boolean existsBySidAndTenantSid(long id, long tenantSid);

    void enable(long id, long tenantSid);

    void disable(long id, long tenantSid);
}
