/*
 * Declares the access checks run against an app's routes: a NONE-policy bypass test, a per-user
 * permission check, a tenant trust test and a per-tenant permission check.
 */
package com.drarenor.dap.middleware.iam.support.ram;

import com.drarenor.dap.middleware.iam.domain.auth.AccessTenant;
import com.drarenor.dap.middleware.iam.domain.auth.AccessUser;

public interface AccessSecurityService {


    /**
     * 基于NONE策略验证资源是否有权限访问
     */
    boolean noneCheck(String appId, String method, String path);

    /**
     * 用户访问资源鉴权
     */
    void serviceCheck(AccessUser accessUser);

    boolean trustChainCheck(AccessTenant accessTenant);

    void authCheck(AccessTenant accessTenant);
}
