/*
 * Repository for FieldValue entities with Long keys that inherits the base entity operations and
 * adds one finder over a primitive long target sid.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.repository;

import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface FieldValueRepository extends BaseEntityRepository<FieldValue,Long> {

    /**
     * 根据 target sid 查询 fieldValue记录集
     */
    List<FieldValue> findByTargetSid(long targetSid);
}
