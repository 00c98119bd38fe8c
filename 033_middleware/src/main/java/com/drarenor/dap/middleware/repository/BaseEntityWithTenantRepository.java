/*
 * Adds tenant-scoped access for entities with a String id: listing a tenant's rows, and finding,
 * checking or deleting one row by tenantSid and id. In every keyed method the tenant comes first,
 * unlike the partition repository, which puts sid first.
 */
package com.drarenor.dap.middleware.repository;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * 基础的数据访问对象
 *
 */
@NoRepositoryBean
public interface BaseEntityWithTenantRepository<T extends BaseEntityWithIdAndTenant, ID>
        extends BaseEntityRepository<T, ID> {

    List<T> findByTenantSid(@Param("tenantSid") long tenantSid);

    T findByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("id") String id);

    boolean existsByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("id") String id);

    void deleteByTenantSidAndId(@Param("tenantSid") long tenantSid, @Param("id") String id);
}
