/*
 * Adds operations keyed by a UnionKey. Each varargs call takes one value per key part, in add
 * order, matching the count and order that UnionKey's condition builders require.
 */
package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.UnionKey;

/**
 * 服务接口
 */
public interface EntityWithUnionKeyManagerService<T extends BaseEntity> extends EntityManagerService<T> {

    UnionKey getUnionKey();

    long getSidByUnionKey(Object... value);

    T findByUnionKey(Object... value);

    void deleteByUnionKey(Object... value);

    boolean existsByUnionKey(Object... value);

    void enable(Object... value);

    void disable(Object... value);
}
