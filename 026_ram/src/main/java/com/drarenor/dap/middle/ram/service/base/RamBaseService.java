package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.entity.BaseEntity;

/**
 * Base CRUD contract shared by the RAM entity services; every record is addressed by its long sid.
 */
public interface RamBaseService<T extends BaseEntity> {

    /**
     * 新增
     * @param domain
     * @return
     */
    long insert(T domain);

    /**
     * 删除
     * @param sid
     * @return
     */
    int deleteBySid(long sid);

    /**
     * 更新
     * @param domain
     * @return
     */
    long update(T domain);

    /**
     * 查找
     * @param sid
     * @return
     */
    T findBySid(long sid);

    /**
     * 存在判断
     * @param domain
     * @return
     */
    boolean exists(T domain);
}
