/*
 * Adds tenant-scoped access for partitioned entities. It can list all rows of a tenant, and it can
 * find, check or delete one row by its sid together with its tenantSid.
 */
package com.drarenor.dap.middleware.repository;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * 基础的数据访问对象
 *
 */
@NoRepositoryBean
public interface BaseEntityWithPartitionRepository<T extends BaseEntityWithPartition, ID>
        extends BaseEntityRepository<T, ID> {

    List<T> findByTenantSid(@Param("tenantSid") long tenantSid);

    void deleteBySidAndTenantSid(@Param("sid") long sid, @Param("tenantSid") long tenantSid);

    T findBySidAndTenantSid(@Param("sid") long sid, @Param("tenantSid") long tenantSid);

    boolean existsBySidAndTenantSid(@Param("sid") long sid, @Param("tenantSid") long tenantSid);
}
