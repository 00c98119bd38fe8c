package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.util.List;

/**
 * 实体操作服务
 *
 */
public interface EntityManagerService<T extends BaseEntity> {

    /**
     * 用于验证实体, 尽量控制不依赖其他服务
     *
     * @param entity 业务实体对象
     */
    void validate(T entity);

    /**
     * 保存对象到数据库
     *
     * @param entity 业务实体对象
     * @return 返回保存后数据sid
     */
    long create(T entity);

    /**
     * 根据ID删除一条记录
     *
     * @param sid 要删除的数据ID
     */
    void deleteById(long sid);

    /**
     * 根据ID修改一条记录(分账套) , 实体类的属性值为null值时,保存时不修改该值
     *
     * @param entity 业务实体对象
     */
    void update(T entity);

    /**
     * 根据ID修改一条记录(分账套) , 实体类的属性值为null值时,保存时不修改该值
     *
     * @param entity    业务实体对象
     * @param allSource 是否全账套
     */
    void update(T entity, boolean allSource);

    /**
     * 根据ID查询一条记录(分账套)
     *
     * @param sid 要查询的数据ID
     * @return 返回查询到的数据
     */
    T findBySid(long sid);

    /**
     * 根据ID查询是否存在记录(分账套)
     *
     * @param sid 要查询的数据ID
     * @return 存在返回true, 否则返回false
     */
    boolean exists(long sid);

    /**
     * 根据ID禁用一条记录(分账套)
     *
     * @param sid 要禁用的数据ID
     */
    void disable(long sid);

    /**
     * 根据ID启用一条记录(分账套)
     *
     * @param sid 要启用的数据ID
     */
    void enable(long sid);

    /**
     * 分账套新增操作
     *
     * @param entities 要新增的数据
     */
    void insertAll(Iterable<T> entities);

    /**
     * 分账套更新操作
     *
     * @param entities 要更新的数据
     */
    void updateAll(Iterable<T> entities);

    /**
     * 如果sid为0则新增, 否则更新
     *
     * @param entities 新增同时更新的数据集合
     */
    void saveAll(Iterable<T> entities);

    /**
     * 查询该表中所有数据(分账套)
     *
     * @return 返回查询到的数据集合
     */
    List<T> findAll();

}
