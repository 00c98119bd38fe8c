/*
 * Runs the authentication steps over one AuthResult that starts from AuthResult.of() and is passed
 * from step to step, then gives the final type to AuthType.checkAuthResult with the request's
 * user, tenant and system ids. A step runs only if it supports the current type, and an AppOk
 * result stops the loop early. handle itself only ever returns next().
 */
package com.drarenor.dap.middle.ram.support.security.auth;

import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.auth.handler.BeforeAuthPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.auth.handler.DoAuthResultPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.auth.handler.NoAuthAppAuthPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.auth.handler.NoAuthUserAuthPolicyHandler;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * 认证处理组合
 */
public class AuthPolicyHandlerComposite extends AuthPolicyHandler {

    private final List<AuthPolicyHandler> handlers = new ArrayList<>(5);

    public AuthPolicyHandlerComposite(RamCoreService ramCoreService, RamHandlerSupport ramHandlerSupport) {
        this.handlers.add(new BeforeAuthPolicyHandler(ramCoreService));
        this.handlers.add(new DoAuthResultPolicyHandler(ramHandlerSupport));
        this.handlers.add(new NoAuthAppAuthPolicyHandler(ramCoreService));
        this.handlers.add(new NoAuthUserAuthPolicyHandler(ramCoreService));
        // Orders the four steps by their @Order values, not by the order they were added above.
        AnnotationAwareOrderComparator.sort(this.handlers);
    }

    @Override
    public boolean supports(AuthType authType) {
        // Never claims a type itself, so the composite is skipped wherever supports decides
        // participation.
        return false;
    }

    @Override
    public AuthResult process(AuthResult authResult, AccessUser request) {
        for (AuthPolicyHandler handler : this.handlers) {
            if (handler.supports(authResult.getAuthType())) {
                AuthResult handled = handler.process(authResult, request);
                // App认证通过，直接返回结果(优先App认证)
                if (handled.getAuthType() == AuthType.AppOk) {
                    return handled;
                }
                // The updated result decides which later steps support it, so a step can hand off
                // to another by changing the type.
                authResult = handled;
            }
        }
        return authResult;
    }

    @Override
    public AccessResult handle(AccessUser request) {
        AuthResult authResult = this.process(AuthResult.of(), request);
        AuthType.checkAuthResult(authResult.getAuthType(), request.getUserId(), request.getTenantId(), request.getSysId());
        return AccessResult.next();
    }
}
