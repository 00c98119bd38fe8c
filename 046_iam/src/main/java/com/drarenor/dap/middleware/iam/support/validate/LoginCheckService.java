package com.drarenor.dap.middleware.iam.support.validate;

import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;

/**
 * The login-time address check; a refusal comes as a BusinessException, never as a return value.
 */
public interface LoginCheckService {

    /**
     * For the apps in the LOGIN_IP_CHECK_APP white list, a tenant with an IP white list (tenant metadata
     * basic/whiteip) is entered only from those addresses; service logins are not checked.
     */
    void checkIP(IdentityType identityType, Tenant tenant, Sys sys);
}
