/*
 * Base for services whose entities are keyed by tenant sid plus string id. The sid lookup runs a
 * native query on the mapped table with both keys bound as parameters. Find, delete, exists and
 * the enable/disable toggles delegate to the subclass's repository. Enable and disable read the
 * entity first, set its disabled flag and save it, and throw a BusinessException carrying both
 * keys when nothing matches.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityWithTenantRepository;
import com.drarenor.dap.middleware.service.EntityWithTenantManagerService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public abstract class BaseEntityWithTenantManagerService<T extends BaseEntityWithIdAndTenant> extends BaseEntityManagerService<T>
        implements EntityWithTenantManagerService<T> {

    @PersistenceContext
    EntityManager entityManager;

    @Override
    protected abstract BaseEntityWithTenantRepository getRepository();

    @Override
    public long getSidByTenantAndId(long tenantSid, String id) {
        // Both tenant_sid and id must match, and LIMIT 1 keeps a single row even if the pair
        // occurs more than once.
        String sql = String.format("SELECT sid FROM %s WHERE tenant_sid = :tenantSid AND id = :id LIMIT 1", getMappingTableName());
        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("tenantSid", tenantSid);
        query.setParameter("id", id);
        List resultList = query.getResultList();
        // An unmatched pair returns 0L rather than throwing; for example, tenant 7 with an unknown
        // id gives 0.
        if (resultList.size() == 0) {
            return 0L;
        }
        return Long.parseLong(resultList.get(0).toString());
    }

    @Override
    public T findByTenantSidAndId(long tenantSid, String id) {
        return (T) getRepository().findByTenantSidAndId(tenantSid, id);
    }

    @Override
    public void deleteByTenantSidAndId(long tenantSid, String id) {
        getRepository().deleteByTenantSidAndId(tenantSid, id);
    }

    @Override
    public boolean existsByTenantSidAndId(long tenantSid, String id) {
        return getRepository().existsByTenantSidAndId(tenantSid, id);
    }

    /**
     * 启用实例的方法
     *
     * @param tenantSid 租户SID
     * @param id 实体ID
     */
    @Override
    public void enable(long tenantSid, String id) {
        // The entity is loaded rather than updated in place, so a missing pair is reported, and
        // saving the loaded entity writes back the changed flag.
        T result = (T) getRepository().findByTenantSidAndId(tenantSid, id);
        if( result != null ) {
            result.setDisabled(false);
            getRepository().save(result);
        } else {
            throw new BusinessException("数据已经被删除.tenantSid:" + tenantSid + ",id:" + id);
        }

    }

    /**
     * 禁用实例的方法
     *
     * @param tenantSid 租户SID
     * @param id 实体ID
     */
    @Override
    public void disable(long tenantSid, String id) {
        // This uses the same load, modify and save steps as enable, with the flag set to true.
        T result = (T) getRepository().findByTenantSidAndId(tenantSid, id);
        if( result != null ) {
            result.setDisabled(true);
            getRepository().save(result);
        } else {
            throw new BusinessException("数据已经被删除.tenantSid:" + tenantSid + ",id:" + id);
        }
    }
}
