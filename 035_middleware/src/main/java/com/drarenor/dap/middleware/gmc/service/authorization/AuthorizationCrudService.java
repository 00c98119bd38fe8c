package com.drarenor.dap.middleware.gmc.service.authorization;

import com.drarenor.dap.middleware.gmc.entity.Authorization;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Dealer authorizations.
 */
public interface AuthorizationCrudService extends EntityManagerService<Authorization> {}
