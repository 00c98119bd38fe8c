/*
 * Adds String-id counterparts of the sid operations, plus getSidById for mapping an id to its long
 * sid.
 */
package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

/**
 * 服务接口
 */
public interface EntityWithIdManagerService<T extends BaseEntityWithId> extends EntityManagerService<T> {

    long getSidById(String id);

    T findById(String id);

    void deleteById(String id);

    boolean existsById(String id);

    void enable(String id);

    void disable(String id);

}
