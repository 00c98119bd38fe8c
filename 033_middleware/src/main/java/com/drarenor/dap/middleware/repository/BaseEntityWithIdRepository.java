/*
 * Adds lookups, existence checks and deletes by a String id to the base repository, for entities
 * extending BaseEntityWithId.
 */
package com.drarenor.dap.middleware.repository;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import org.springframework.data.repository.NoRepositoryBean;

/**
 * 基础的数据访问对象
 *
 */
@NoRepositoryBean
public interface BaseEntityWithIdRepository<T extends BaseEntityWithId, ID> extends BaseEntityRepository<T, ID> {

    T findById(String id);

    boolean existsById(String id);

    void deleteById(String id);

}
