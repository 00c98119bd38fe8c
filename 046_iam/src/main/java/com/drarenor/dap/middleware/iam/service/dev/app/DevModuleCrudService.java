package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * Modules of developer apps; the union key is (id, devAppSid).
 */
public interface DevModuleCrudService extends EntityWithUnionKeyManagerService<DevModule> {
}
