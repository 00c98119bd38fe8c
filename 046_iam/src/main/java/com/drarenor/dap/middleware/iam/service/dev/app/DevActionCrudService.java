package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface DevActionCrudService extends EntityManagerService<DevAction> {

    /**
     * A dev action id is looked up within one developer module sid.
     */
    DevAction findByDevModuleSidAndId(long devModuleSid, String id);
}
