package com.drarenor.dap.middleware.iam.support.obsolete.service;

import com.drarenor.dap.middleware.iam.support.obsolete.entity.FieldValue;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * FieldValue(field_value)表CRUD服务接口
 *
 */
public interface FieldValueCrudService extends EntityWithUnionKeyManagerService<FieldValue> {
    /**
     * 根据数据策略内码查询字段值列表
     *
     * @param targetSid 数据策略内码
     * @return 字段值列表
     */
    List<FieldValue> findByTargetSid(long targetSid);
}
