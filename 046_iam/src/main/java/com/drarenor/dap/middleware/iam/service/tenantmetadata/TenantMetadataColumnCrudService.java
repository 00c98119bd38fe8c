/*
 * Extends the union-keyed entity service contract for tenant metadata columns with an operation
 * that adds the default column definitions.
 */
package com.drarenor.dap.middleware.iam.service.tenantmetadata;

import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

public interface TenantMetadataColumnCrudService extends EntityWithUnionKeyManagerService<TenantMetadataColumn> {

    /**
     * 新增默认的租户元数据字段
     */
    void saveDefaultAll();
}
