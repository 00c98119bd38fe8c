package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.entity.SysCategory;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

public interface SysCategoryCrudService extends EntityWithUnionKeyManagerService<SysCategory> {

    /**
     * Lookup by the category's id, next to the union key operations.
     */
    SysCategory findById(String id);
}
