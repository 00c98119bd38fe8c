/*
 * Declares the DevAppSecret CRUD contract, adding no methods beyond those inherited from
 * EntityManagerService.
 */
package com.drarenor.dap.middleware.iam.service.dev.appscret;

import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface DevAppSecretCrudService extends EntityManagerService<DevAppSecret> {
}
