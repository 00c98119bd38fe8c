/*
 * Adds operations keyed by tenantSid and a String id, mirroring BaseEntityWithTenantRepository.
 * tenantSid always comes first, and getSidByTenantAndId maps the pair to a long.
 */
package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

/**
 * 服务接口
 */
public interface EntityWithTenantManagerService<T extends BaseEntityWithIdAndTenant>
        extends EntityManagerService<T> {

    long getSidByTenantAndId(long tenantSid, String id);

    T findByTenantSidAndId(long tenantSid, String id);

    void deleteByTenantSidAndId(long tenantSid, String id);

    boolean existsByTenantSidAndId(long tenantSid, String id);

    void enable(long tenantSid, String id);

    void disable(long tenantSid, String id);
}
