/*
 * Generic JPA-backed implementation of the entity operations. Each subclass fixes the entity type
 * through its generic argument and supplies the repository through getRepository. Writes stamp
 * audit fields through TokenUtils before saving: create fields for new rows and modify fields for
 * updates. update loads the stored row and merges the given entity into it, and disable and enable
 * reuse it. insertAll and updateAll use the bulk methods of a BaseEntityRepository when the
 * repository is one; otherwise they fall back to saveAll.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.EntityManagerService;
import com.drarenor.dap.middleware.util.ObjectCopyUtil;
import com.drarenor.dap.middleware.util.TokenUtils;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Optional;

import javax.persistence.Table;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public abstract class BaseEntityManagerService<T extends BaseEntity> implements EntityManagerService<T> {

    @Autowired
    protected DapEnv dapEnv;

    /**
     * Cached result of getMappingTableName; null or empty means the name is not resolved yet.
     */
    private String tableName;

    protected String getMappingTableName() {
        if (!StringUtils.isEmpty(tableName)) {
            return tableName;
        }

        // Precondition: the runtime class must directly extend this class with a concrete entity
        // type argument, otherwise the ParameterizedType or Class cast throws.
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && !StringUtils.isEmpty(table.name())) {
            // Bracket-quoted names become backtick-quoted, so [order] gives `order`. Every bracket
            // in the name is replaced, not just the outer pair.
            if (table.name().startsWith("[")) {
                tableName = table.name().replace("[", "`");
                tableName = tableName.replace("]", "`");
            }
            else {
                tableName = table.name();
            }
        }
        else {
            // Without a Table annotation that has a name, the entity's simple class name is used
            // unchanged.
            tableName = clazz.getSimpleName();
        }
        return tableName;
    }

    protected abstract JpaRepository getRepository();

    @Override
    public void validate(T entity) {
    }

    @Override
    public long create(T entity) {
        TokenUtils.setCreateFields(entity);
        // The sid is read from the passed entity rather than from the instance that save returns.
        // The flush pushes the insert to the database before the sid is read.
        getRepository().save(entity);
        getRepository().flush();
        return entity.getSid();
    }


    /**
     * 根据ID删除一条记录
     *
     * @param sid 要删除的数据ID
     */
    @Override
    public void deleteById(long sid) {
        getRepository().deleteById(sid);
    }

    /**
     * 根据ID修改一条记录(分账套)
     *
     * @param entity 业务实体对象
     */
    @Override
    public void update(T entity) {
        update(entity, false);
    }

    /**
     * 根据ID修改一条记录(分账套)
     *
     * @param entity 业务实体对象
     */
    @Override
    public void update(T entity, boolean allSource) {
        // A sid of 0 marks an entity that was never saved, so the update is refused.
        if (entity.getSid() == 0) {
            throw new BusinessException("数据sid为0，无法进行更新，确认是否为保存");
        }

        // Modify fields are stamped on the incoming entity before the merge, so they take part in
        // the copy onto the stored row.
        TokenUtils.setModifyFields(entity);
        Optional<T> result = getRepository().findById(entity.getSid());
        if (result.isPresent()) {
            T dbData = result.get();
            // Incoming values are copied onto the row loaded from the database, and that loaded
            // row is what gets saved. Per the interface contract, null properties leave the stored
            // values unchanged.
            ObjectCopyUtil.mergeObject(entity, dbData);
            getRepository().save(dbData);
            getRepository().flush();
        }
        else {
            throw new BusinessException("数据已经被删除.sid:" + entity.getSid());
        }
    }

    /**
     * 根据ID查询一条记录(分账套)
     *
     * @param sid 要查询的数据ID
     * @return 返回查询到的数据
     */
    @Override
    public T findBySid(long sid) {
        Optional<T> entity = getRepository().findById(sid);
        // A missing row yields null instead of an exception; disable and enable rely on this to
        // report a deleted row.
        return entity.orElse(null);
    }

    /**
     * 根据ID查询是否存在记录(分账套)
     *
     * @param sid 要查询的数据ID
     * @return 存在返回true, 否则返回false
     */
    @Override
    public boolean exists(long sid) {
        return getRepository().existsById(sid);
    }

    /**
     * 根据ID禁用一条记录(分账套)
     *
     * @param sid 要禁用的数据ID
     */
    @Override
    public void disable(long sid) {
        T result = findBySid(sid);
        if (result != null) {
            result.setDisabled(true);
            // Going through update gives the flag change the same modify stamping and merge as any
            // other update.
            update(result);
        }
        else {
            throw new BusinessException("数据已经被删除.sid:" + sid);
        }
    }

    /**
     * 根据ID启用一条记录(分账套)
     *
     * @param sid 要启用的数据ID
     */
    @Override
    public void enable(long sid) {
        T result = findBySid(sid);
        if (result != null) {
            // Mirrors disable, clearing the flag instead of setting it.
            result.setDisabled(false);
            update(result);
        }
        else {
            throw new BusinessException("数据已经被删除.sid:" + sid);
        }
    }

    /**
     * 分账套新增操作
     *
     * @param entities 要新增的数据
     */
    @Override
    public void insertAll(Iterable<T> entities) {
        // Bulk path: create fields are stamped on every entity, then the whole batch goes to the
        // repository's insert in one call.
        if (getRepository() instanceof BaseEntityRepository) {
            for (T entity : entities) {
                TokenUtils.setCreateFields(entity);
            }
            ((BaseEntityRepository) getRepository()).insert(entities);
        }
        else {
            // The fallback saveAll stamps each entity by its sid, and a nonzero sid gets modify
            // stamping instead of create stamping.
            saveAll(entities);
        }
    }

    /**
     * 分账套更新操作
     *
     * @param entities 要更新的数据
     */
    @Override
    public void updateAll(Iterable<T> entities) {
        // Unlike update, no stored row is loaded or merged here; the stamped entities go straight
        // to the repository's bulk update.
        if (getRepository() instanceof BaseEntityRepository) {
            for (T entity : entities) {
                TokenUtils.setModifyFields(entity);
            }
            ((BaseEntityRepository) getRepository()).update(entities);
        }
        else {
            // In the fallback, an entity with sid 0 is stamped with create fields and saved as a
            // new row.
            saveAll(entities);
        }
    }

    @Override
    public void saveAll(Iterable<T> entities) {
        for (T entity : entities) {
            // Example: a batch with sids 0 and 42 gets create stamping on the first and modify
            // stamping on the second, and both are then saved in one call.
            if (entity.getSid() == 0) {
                TokenUtils.setCreateFields(entity);
            }
            else {
                TokenUtils.setModifyFields(entity);
            }
        }
        // Precondition: entities must be re-iterable, since it is walked once for stamping above
        // and again by the repository.
        getRepository().saveAll(entities);
    }

    /**
     * 查询该表中所有数据(分账套)
     *
     * @return 返回查询到的数据集合
     */
    @Override
    public List<T> findAll() {
        return getRepository().findAll();
    }
}
