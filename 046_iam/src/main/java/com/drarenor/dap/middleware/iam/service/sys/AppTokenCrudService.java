package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.entity.AppToken;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

/**
 * App tokens keyed by id, with all operations from the id-based base service.
 */
public interface AppTokenCrudService extends EntityWithIdManagerService<AppToken> {
}
