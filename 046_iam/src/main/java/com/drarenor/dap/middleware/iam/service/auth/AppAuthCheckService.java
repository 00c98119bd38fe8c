/*
 * Contract for deciding whether a user in a tenant may use an application, with the outcome
 * returned as an AuthResult.
 */
package com.drarenor.dap.middleware.iam.service.auth;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;

import java.util.List;

public interface AppAuthCheckService {

    AuthResult getAppAuth(AuthResult vo, AuthoredUser authUser, AuthoredSys authSys);

    /**
     * Variant without related tenant IDs.
     */
    AuthResult getAppAuth(boolean isPlatform, String sysId, String tenantId, String userId);

    AuthResult getAppAuth(boolean isPlatform, String sysId, String tenantId, String userId, List<String> tenants);
}
