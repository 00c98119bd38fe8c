/*
 * Declares the DevAppToken CRUD contract on the id-based EntityWithIdManagerService, adding no
 * methods of its own.
 */
package com.drarenor.dap.middleware.iam.service.dev.apptoken;

import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

public interface DevAppTokenCrudService extends EntityWithIdManagerService<DevAppToken> {
}
