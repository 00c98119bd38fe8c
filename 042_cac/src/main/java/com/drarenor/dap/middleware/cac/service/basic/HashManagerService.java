/*
 * Adds integrity hashing to the generic entity service. The values from getHashKey feed
 * generateHash, so both must agree with any check that recomputes the hash when a row is read.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;
import java.util.Map;

public interface HashManagerService<T extends BaseEntity> extends EntityManagerService<T> {

    /**
     * 刷新所有数据hash值
     */
    List<T> flushHash();

    /**
     * 生成hash值(生成后会保存到entity的hash字段)
     */
    String generateHash(T data);

    /**
     * 获取生成hash需要的values
     */
    Map<String, Object> getHashKey(T data);
}
