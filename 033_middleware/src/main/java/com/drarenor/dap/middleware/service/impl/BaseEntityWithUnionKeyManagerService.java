/*
 * Base for services whose entities are identified by a composite key that subclasses describe with
 * a UnionKey. The key supplies the WHERE text for native queries and the ordered field names used
 * as parameter names, so callers must pass values in that field order. Sid lookup, existence and
 * deletion run native SQL on the mapped table. Fetching the entity goes through a JPA
 * Specification built by the key, and enable and disable reuse that fetch before saving the
 * changed flag.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseEntityWithUnionKeyManagerService<T extends BaseEntity> extends BaseEntityManagerService<T>
        implements EntityWithUnionKeyManagerService<T> {

    @PersistenceContext
    EntityManager entityManager;

    /**
     * Holds the composite-key definition, which is built on the first call to getUnionKey and
     * reused afterwards.
     */
    private UnionKey unionKey;

    @Override
    public UnionKey getUnionKey() {
        if (unionKey == null) {
            unionKey = createUnionKey();
        }
        return unionKey;
    }

    protected abstract UnionKey createUnionKey();

    @Override
    protected abstract BaseEntityRepository getRepository();

    @Override
    public long getSidByUnionKey(Object... values) {
        // Only table and key text are spliced into the SQL; the values are bound afterwards by
        // parameter name.
        String sql = String.format("SELECT SID FROM %s WHERE %s LIMIT 1", getMappingTableName(), getUnionKey().getWhere(values));
        Query query = entityManager.createNativeQuery(sql);
        List<String> fields = getUnionKey().getFields();
        // Binding walks the field list, so values[i] binds to fields.get(i). For example, fields
        // [tenantSid, code] with values (7, "A") bind tenantSid=7 and code="A". A values array
        // shorter than the field list throws an index error, and extra values are ignored.
        for (int i = 0; i < fields.size(); i++) {
            query.setParameter(fields.get(i), values[i]);
        }
        List resultList = query.getResultList();
        // 0L signals that no row matched the key.
        if (resultList.size() == 0) {
            return 0L;
        }
        return Long.parseLong(resultList.get(0).toString());
    }


    @Override
    public T findByUnionKey(Object... values) {
        // findOne returns an Optional, and an empty result is mapped to null below.
        Optional result = getRepository().findOne(new Specification<T>() {
            @Override
            public Predicate toPredicate(Root<T> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                return getUnionKey().getSpecification(root, criteriaQuery, criteriaBuilder, values);
            }
        });
        if (result.isPresent()) {
            return (T) result.get();
        } else {
            return null;
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteByUnionKey(Object... values) {
        // Deletes at most one matching row; the transaction rolls back on any exception.
        String sql = String.format("DELETE FROM %s WHERE %s LIMIT 1", getMappingTableName(), getUnionKey().getWhere(values));
        Query query = entityManager.createNativeQuery(sql);
        List<String> fields = getUnionKey().getFields();
        for (int i = 0; i < fields.size(); i++) {
            query.setParameter(fields.get(i), values[i]);
        }
        query.executeUpdate();
    }

    @Override
    public boolean existsByUnionKey(Object... values) {
        // COUNT always yields one row, which getSingleResult reads.
        String sql = String.format("SELECT COUNT(SID) FROM %s WHERE %s LIMIT 1", getMappingTableName(), getUnionKey().getWhere(values));
        Query query = entityManager.createNativeQuery(sql);
        List<String> fields = getUnionKey().getFields();
        for (int i = 0; i < fields.size(); i++) {
            query.setParameter(fields.get(i), values[i]);
        }
        Object result = query.getSingleResult();
        // The count is parsed from its text, so any numeric type the driver returns works, and a
        // count above zero means the key exists.
        return result != null && Integer.parseInt(result.toString()) > 0;
    }

    /**
     * 启用实例的方法
     *
     * @param values key组
     */
    @Override
    public void enable(Object... values) {
        // The lookup goes through findByUnionKey, so an unmatched key gives null and leads to the
        // exception listing the key values.
        T data = findByUnionKey(values);
        if (data != null) {
            data.setDisabled(false);
            getRepository().save(data);
        } else {
            throw new BusinessException("数据已经被删除.union key:" + Arrays.toString(values));
        }

    }

    /**
     * 禁用实例的方法
     *
     * @param values key组
     */
    @Override
    public void disable(Object... values) {
        T data = findByUnionKey(values);
        if (data != null) {
            data.setDisabled(true);
            getRepository().save(data);
        } else {
            throw new BusinessException("数据已经被删除.union key:" + Arrays.toString(values));
        }
    }
}
