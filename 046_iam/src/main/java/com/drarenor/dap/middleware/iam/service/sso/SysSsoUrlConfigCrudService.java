package com.drarenor.dap.middleware.iam.service.sso;

import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

/**
 * The single sign-on callback addresses of an app, one row per (sysId, ssoType).
 */
public interface SysSsoUrlConfigCrudService extends EntityWithUnionKeyManagerService<SysSsoUrlConfig> {

    /**
     * Looks up by the union key, sysId first and then ssoType.
     */
    SysSsoUrlConfig findBySysIdAndSsoType(String sysId, String ssoType);
}
