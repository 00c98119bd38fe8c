/*
 * Base for authentication steps: by default supports claims only a null AuthType and process hands
 * back the AuthResult it receives, so subclasses override both to take part. ramCoreService is
 * left for subclasses to assign.
 */
package com.drarenor.dap.middle.ram.support.security.auth;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

public abstract class AuthPolicyHandler implements SecurityHandler<AccessUser> {

    protected RamCoreService ramCoreService;

    public boolean supports(AuthType authType) {
        return authType == null;
    }

    public AuthResult process(AuthResult authResult, AccessUser request) {
        return authResult;
    }
}
