/*
 * Provides generic create, read, update, enable/disable and batch operations for BaseEntity
 * subclasses on the JpaRepository each subclass returns from getRepository. Create and update
 * paths stamp create or modify fields through EntityUtils before saving, and single-row create and
 * update flush at once. Batch insert and update use the custom insert/update of
 * BaseEntityRepository when the repository is one. Otherwise they fall back to saveAll, which
 * picks create or modify stamping by whether sid is 0.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.EntityManagerService;
import com.drarenor.dap.middleware.util.EntityUtils;

import javax.persistence.Table;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * 实现了部分通用的方法,默认实体自带增删改操作
 *
 * @param <T>
 */
@Service
public abstract class BaseEntityManagerService<T extends BaseEntity> implements EntityManagerService<T> {

    @Autowired
    protected DapEnv dapEnv;
    /**
     * Set lazily by getMappingTableName and reused on later calls.
     */
    private String tableName;

    /**
     * 获取实体对应的表名
     */
    protected String getMappingTableName() {
        if(StrUtils.isNotEmpty(tableName)){
            return tableName;
        }
        // Reads T from the generic superclass, so the concrete subclass must extend this class
        // directly with a concrete type argument; otherwise the cast to ParameterizedType fails.
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && !StrUtils.isEmpty(table.name())) {
            // 将[]包裹的表名转换为``包裹
            if(table.name().startsWith("[")){
                tableName = table.name().replace("[","`");
                tableName = tableName.replace("]","`");
            }else{
                tableName = table.name();
            }
        }else{
            // With no @Table name, the class simple name is used as is, e.g. UserInfo, with no
            // case conversion.
            tableName = clazz.getSimpleName();
        }
        return tableName;
    }
    /**
     * 获取实体对应的repository
     *
     * @return 实体对应的repository
     */
    protected abstract JpaRepository getRepository();

    /**
     * 对实体数据前就行自定义校验
     *
     * @param entity 实体数据
     */
    @Override
    public void validate(T entity){
        // 不符合情况抛出异常
    };

    /**
     * 新建实体
     *
     * @param entity 新建的实体
     * @return 新建实体的sid
     */
    @Override
    public long create(T entity) {
        EntityUtils.setCreateFields(entity);
        getRepository().save(entity);
        // 及时刷新，确保数据被保存了
        getRepository().flush();
        // Returns the sid held by the passed entity after save and flush, not a value from the
        // object that save returns.
        return entity.getSid();
    }

    /**
     * 通过id删除实体
     *
     * @param sid sid
     */
    @Override
    public void deleteById(long sid){
        getRepository().deleteById(sid);
    }

    /**
     * 更新实体所有字段
     *
     * @param entity 实体
     */
    @Override
    public void update(T entity){
       update(entity,false);
    }

    /**
     * 更新实体所有字段
     *
     * @param entity 实体,sid非0
     * @param force  是否强制更新字段为null的数据
     */
    @Override
    public void update(T entity, boolean force){
        // A zero sid marks an unsaved entity, the same rule saveAll uses to choose create
        // stamping.
        if(entity.getSid() == 0L){
            // sid 为0,无法进行查询与更新操作
            throw new BusinessException("数据sid为0，无法进行更新，确认是否为保存");
        }
        EntityUtils.setModifyFields(entity);
        // The stored row is loaded and the incoming entity merged into it, so what gets saved is
        // dbData, not the passed object; a missing row raises BusinessException.
        Optional<T> result = getRepository().findById(entity.getSid());
        if(result.isPresent()){
            T dbData = result.get();
            BeanUtils.mergeObject(entity,dbData);
            getRepository().save(dbData);
            // 更新后立即刷新
            getRepository().flush();
        }else{
            throw new BusinessException("数据已经被删除.sid:"+entity.getSid());
        }
    }

    /**
     * 通过sid查询实体
     *
     * @param sid sid
     * @return 实体
     */
    @Override
    public T findBySid(long sid){
        Optional<T> entity = getRepository().findById(sid);
        return entity.orElse(null);
    }

    /**
     * 通过sid 判断实体是否存在
     *
     * @param sid sid
     * @return true-存在/false-不存在
     */
    @Override
    public boolean exists(long sid){
        return getRepository().existsById(sid);
    }

    /**
     * 通过sid设置数据不可用
     *
     * @param sid sid
     */
    @Override
    public void disable(long sid){
        // Goes through update without force, so modify fields are stamped and the row is looked up
        // by sid a second time.
        T result = findBySid(sid);
        if(result!=null){
            result.setDisabled(true);
            update(result);
            return;
        }
        throw new BusinessException("数据已经被删除.sid:"+sid);
    }

    /**
     * 通过id设置数据可用
     *
     * @param sid sid
     */
    @Override
    public void enable(long sid){
        T result = findBySid(sid);
        if(result!=null){
            result.setDisabled(false);
            update(result);
            return;
        }
        throw new BusinessException("数据已经被删除.sid:"+sid);
    }

    /**
     * 批量保存
     *
     * @param entities 实体列表
     */
    @Override
    public void insertAll(Iterable<T> entities){
        // The custom batch insert is used only for a BaseEntityRepository; entities is walked here
        // for stamping and then handed to insert, so a one-shot Iterable would reach insert
        // already consumed.
        if(getRepository() instanceof BaseEntityRepository repository){
            for(T entity : entities) {
                EntityUtils.setCreateFields(entity);
            }
            repository.insert(entities);
        }else{
            saveAll(entities);
        }
    }

    /**
     * 批量更新
     *
     * @param entities 实体列表
     */
    @Override
    public void updateAll(Iterable<T> entities){
        if(getRepository() instanceof BaseEntityRepository repository){
            for(T entity : entities) {
                EntityUtils.setModifyFields(entity);
            }
            repository.update(entities);
        }else{
            saveAll(entities);
        }
    }

    /**
     * 批量保存(新建或更新)
     *
     * @param entities 实体列表
     */
    @Override
    public void saveAll(Iterable<T> entities){
        // 判断sid，来填充信息
        for(T entity : entities) {
            // Sid 0 means a new row, e.g. sids 0 and 42 are stamped as create and modify
            // respectively.
            if(entity.getSid()==0L){
                EntityUtils.setCreateFields(entity);
            }else{
                EntityUtils.setModifyFields(entity);
            }
        }
        getRepository().saveAll(entities);
    }

    /**
     * 获取全部数据
     *
     * @return 数据列表
     */
    @Override
    public List<T> findAll(){
        return getRepository().findAll();
    }

    /**
     * 批量删除实体
     *
     * @param entities entities
     */
    @Override
    public void deleteAll(Iterable<T> entities){
        getRepository().deleteAll(entities);
    }

    /**
     * 通过sid批量删除实体
     *
     * @param sids sids 实体唯一键集合
     */
    @Override
    public void deleteAllInSid(Iterable sids) {
        // Spring Data removes these ids in one batch query without loading the entities first.
        getRepository().deleteAllByIdInBatch(sids);
    }
}
