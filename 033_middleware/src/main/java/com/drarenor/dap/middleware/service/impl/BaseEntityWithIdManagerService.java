/*
 * Base for entity services whose rows carry a string id beside the numeric sid. Subclasses supply
 * the repository and the mapped table name. The sid lookup queries that table directly, while
 * find, delete, exists and the enable/disable toggles go through the repository. Enable and
 * disable load the row, set its disabled flag and save it, so a missing id raises a
 * BusinessException.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public abstract class BaseEntityWithIdManagerService<T extends BaseEntityWithId> extends BaseEntityManagerService<T>
        implements EntityWithIdManagerService<T> {

    @PersistenceContext
    EntityManager entityManager;

    @Override
    protected abstract BaseEntityWithIdRepository getRepository();

    @Override
    public long getSidById(String id) {
        // Only the table name is formatted into the SQL; id is bound as a named parameter.
        String sql = String.format("SELECT sid FROM %s WHERE id = :id LIMIT 1", getMappingTableName());
        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("id", id);
        List resultList = query.getResultList();
        // A missing id yields 0L, so callers must read 0 as "not found".
        if (resultList.size() == 0) {
            return 0L;
        }
        // Parsing the value's text accepts whichever numeric type the driver returns for sid.
        return Long.parseLong(resultList.get(0).toString());
    }

    @Override
    public T findById(String id) {
        return (T) getRepository().findById(id);
    }

    @Override
    public void deleteById(String id) {
        getRepository().deleteById(id);
    }

    @Override
    public boolean existsById(String id) {
        return getRepository().existsById(id);
    }

    @Override
    public void enable(String id) {
        T data = (T) getRepository().findById(id);
        if (data != null) {
            data.setDisabled(false);
            getRepository().save(data);
        } else {
            throw new BusinessException("数据已经被删除.id:" + id);
        }
    }

    @Override
    public void disable(String id) {
        T data = (T) getRepository().findById(id);
        if (data != null) {
            data.setDisabled(true);
            getRepository().save(data);
        } else {
            throw new BusinessException("数据已经被删除.id:" + id);
        }
    }
}
