package com.drarenor.dap.middleware.iam.service.oauth;

import com.drarenor.dap.middleware.iam.entity.OauthApp;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Generic operations only; OAuth apps have no extra lookups here.
 */
public interface OauthAppCrudService extends EntityManagerService<OauthApp> {
}
