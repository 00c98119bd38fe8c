package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityWithPartitionRepository;
import com.drarenor.dap.middleware.service.EntityWithPartitionManagerService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 所有拥有租户SID分区的实体的管理服务基类，应该继承这个类，不应该继承BaseEntityManagerService
 *
 * @param <T> 实体泛型，这个实体应该继承BaseEntityWithPartition
 * @see com.drarenor.dap.middleware.entity.BaseEntityWithPartition
 */
public abstract class BaseEntityWithPartitionManagerService<T extends BaseEntityWithPartition> extends BaseEntityManagerService<T> implements EntityWithPartitionManagerService<T> {

    private static final Logger logger = LoggerFactory.getLogger(BaseEntityWithPartitionManagerService.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private DapEnv dapEnv;

    @Override
    protected abstract BaseEntityWithPartitionRepository getRepository();

    /**
     * 数据分区检查
     * <p>
     * 开发环境产生分区检查错误日志
     * <p>
     * 测试环境产生分区检查警告
     *
     * @param tenantSid 租户SID
     */
    public void checkPartition(long tenantSid) {
        // Any positive tenant sid passes. Zero or negative only logs, and never blocks the
        // operation.
        if (tenantSid > 0) {
            // 正常的分区检查
            return;
        }
        // Dev logs at error level and test at warn level. Any other deploy area passes silently.
        if (DeployAreaEnum.isDev(dapEnv.getDeployArea())) {
            logger.error(CommonErrorCode.PARTITION_CHECK.getErrorMessage(getMappingTableName()));
        } else if (DeployAreaEnum.isTest(dapEnv.getDeployArea())) {
            logger.warn(CommonErrorCode.PARTITION_CHECK.getErrorMessage(getMappingTableName()));
        }
    }

    /**
     * Creates the given entity after the partition check.
     *
     * @param entity the entity to be created
     * @return the result of the base create
     */
    @Override
    public long create(T entity) {
        checkPartition(entity.getTenantSid());
        return super.create(entity);
    }

    /**
     * Deletes the entity with the given sid.
     *
     * @param id the entity sid
     */
    @Override
    public void deleteById(long id) {
        // Operations by sid alone carry no tenant, so they pass 0 to always trigger the partition
        // warning in dev and test.
        checkPartition(0);
        super.deleteById(id);
    }

    /**
     * Updates the specified entity in the database.
     *
     * @param entity the entity to be updated
     */
    @Override
    public void update(T entity) {
        checkPartition(entity.getTenantSid());
        super.update(entity);
    }

    @Override
    public void update(T entity, boolean isOverwrite) {
        checkPartition(entity.getTenantSid());
        super.update(entity, isOverwrite);
    }

    /**
     * Retrieves an entity by its sid.
     *
     * @param sid the entity sid
     * @return the entity with the given sid
     */
    @Override
    public T findBySid(long sid) {
        checkPartition(0);
        return super.findBySid(sid);
    }

    /**
     * Returns whether an entity with the given sid exists.
     *
     * @param id the entity sid
     * @return {@literal true} if an entity with the given sid exists, {@literal false} otherwise.
     */
    @Override
    public boolean exists(long id) {
        checkPartition(0);
        return super.exists(id);
    }

    /**
     * 禁用实例的方法
     *
     * @param sid 实体SID
     */
    @Override
    public void disable(long sid) {
        checkPartition(0);
        super.disable(sid);
    }

    /**
     * 启用实例的方法
     *
     * @param sid 实体SID
     */
    @Override
    public void enable(long sid) {
        checkPartition(0);
        super.enable(sid);
    }

    /**
     * Inserts all given entities.
     *
     * @param entities the entities to insert
     */
    @Override
    public void insertAll(Iterable<T> entities) {
        // Every entity is checked before the batch runs. An empty iterable skips the check and
        // goes straight to the base call.
        for (T entity : entities) {
            checkPartition(entity.getTenantSid());
        }
        super.insertAll(entities);
    }

    /**
     * Updates all given entities.
     *
     * @param entities the entities to update
     */
    @Override
    public void updateAll(Iterable<T> entities) {
        for (T entity : entities) {
            checkPartition(entity.getTenantSid());
        }
        super.updateAll(entities);
    }

    /**
     * Upserts all given entities.
     *
     * @param entities the entities to save
     */
    @Override
    public void saveAll(Iterable<T> entities) {
        for (T entity : entities) {
            checkPartition(entity.getTenantSid());
        }
        super.saveAll(entities);
    }

    @Override
    public List<T> findAll() {
        // A whole-table read on a partitioned table only warns in test; dev and other areas stay
        // silent.
        if (DeployAreaEnum.isTest(dapEnv.getDeployArea())) {
            logger.warn("该表[{}]是分区表，正在进行全区查询，请注意。", getMappingTableName());
        }
        return super.findAll();
    }

    /**
     * These tenant-scoped methods call the repository directly and skip checkPartition, even when
     * tenantSid is 0.
     */
    @Override
    public List<T> findByTenantSid(long tenantSid) {
        return getRepository().findByTenantSid(tenantSid);
    }

    @Override
    public void deleteBySidAndTenantSid(long sid, long tenantSid) {
        getRepository().deleteBySidAndTenantSid(sid, tenantSid);
    }

    @Override
    public long getSidBySidAndTenantSid(long sid, long tenantSid) {
        // Returns 0 when no row matches the sid and tenant pair, otherwise the found sid.
        BaseEntityWithPartition result = getRepository().findBySidAndTenantSid(sid, tenantSid);
        if (result == null) {
            return 0L;
        } else {
            return result.getSid();
        }
    }

    @Override
    public T findBySidAndTenantSid(long sid, long tenantSid) {
        return (T) getRepository().findBySidAndTenantSid(sid, tenantSid);
    }


    @Override
    public boolean existsBySidAndTenantSid(long sid, long tenantSid) {
        return getRepository().existsBySidAndTenantSid(sid, tenantSid);
    }

    /**
     * 启用实例的方法
     *
     * @param sid       实体SID
     * @param tenantSid 租户SID
     */
    @Override
    public void enable(long sid, long tenantSid) {
        // Both sid and tenant must match. A row of another tenant counts as deleted and throws.
        T result = (T) getRepository().findBySidAndTenantSid(sid, tenantSid);
        if (result != null) {
            result.setDisabled(false);
            getRepository().save(result);
        } else {
            throw new BusinessException("数据已经被删除.sid:" + sid + ",tenantSid:" + tenantSid);
        }
    }

    /**
     * 禁用实例的方法
     *
     * @param sid       实体SID
     * @param tenantSid 租户SID
     */
    @Override
    public void disable(long sid, long tenantSid) {
        T result = (T) getRepository().findBySidAndTenantSid(sid, tenantSid);
        if (result != null) {
            result.setDisabled(true);
            getRepository().save(result);
        } else {
            throw new BusinessException("数据已经被删除.sid:" + sid + ",tenantSid:" + tenantSid);
        }
    }
}
