package com.drarenor.dap.middleware.iam.service.login;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

public interface IdentityService {

    IamAuthoredUser login(LoginUser loginUser);

    /**
     * Whether this service handles the login user's identity type.
     */
    boolean support(LoginUser loginUser);

    void logout(long tenantSid, long userSid, String appId);
}
