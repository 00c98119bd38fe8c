package com.drarenor.dap.middle.ram.support.security.auth.handler;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import org.springframework.core.annotation.Order;

/**
 * Needs no app authorization: the URIs no policy checks, and requests without a tenant's user and
 * a system, for which there is no purchase to check.
 */
@Order(100)
public class BeforeAuthPolicyHandler extends AuthPolicyHandler {

    public BeforeAuthPolicyHandler(RamCoreService ramCoreService) {
        this.ramCoreService = ramCoreService;
    }

    @Override
    public AuthResult process(AuthResult authResult, AccessUser request) {
        // A null path skips the allow-list check. A missing user, tenant or system alone is enough
        // for AppOk.
        if ((request.getPath() != null && MatcherUtils.policyAllows().containsKey(request.getPath()))
                || request.getUserId() == null || request.getTenantId() == null || request.getSysId() == null) {
            // When nothing here applies, the result stays unchanged and the later handlers decide.
            authResult.setAuthType(AuthType.AppOk);
        }
        return authResult;
    }
}
