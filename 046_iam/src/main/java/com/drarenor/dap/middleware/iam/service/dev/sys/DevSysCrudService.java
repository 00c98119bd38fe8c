/*
 * Declares the DevSys CRUD contract on EntityWithIdManagerService, with no methods of its own.
 */
package com.drarenor.dap.middleware.iam.service.dev.sys;

import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

public interface DevSysCrudService extends EntityWithIdManagerService<DevSys> {

}
