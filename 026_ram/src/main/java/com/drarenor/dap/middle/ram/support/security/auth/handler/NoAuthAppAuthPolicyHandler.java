package com.drarenor.dap.middle.ram.support.security.auth.handler;

import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import org.springframework.core.annotation.Order;

/**
 * An app the tenant did not buy may still be used on the routes of the NoAuthApp policies.
 */
@Order(300)
public class NoAuthAppAuthPolicyHandler extends AuthPolicyHandler {

    public NoAuthAppAuthPolicyHandler(RamCoreService ramCoreService) {
        this.ramCoreService = ramCoreService;
    }

    @Override
    public boolean supports(AuthType authType) {
        // Only a tenant that did not buy the app (AppNone) is checked here.
        return authType == AuthType.AppNone;
    }

    @Override
    public AuthResult process(AuthResult authResult, AccessUser request) {
        // The routes come from the RamConstant.APP policy set, not from the request's app, so the
        // NoAuthApp routes apply to every app. With no match the result stays AppNone.
        if (MatcherUtils.matches(request.getMethod(), request.getPath(),
                ramCoreService.getPattern(RamConstant.APP, PolicyType.NoAuthApp.name())) != null) {
            authResult.setAuthType(AuthType.AppOk);
        }
        return authResult;
    }
}
