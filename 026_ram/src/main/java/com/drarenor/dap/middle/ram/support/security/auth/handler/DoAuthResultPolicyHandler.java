package com.drarenor.dap.middle.ram.support.security.auth.handler;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middleware.auth.domain.AuthResult;

import org.springframework.core.annotation.Order;

/**
 * Asks whether the tenant bought the app and the user is granted it (CAC, through the handler
 * support).
 */
@Order(200)
public class DoAuthResultPolicyHandler extends AuthPolicyHandler {

    private final RamHandlerSupport ramHandlerSupport;

    public DoAuthResultPolicyHandler(RamHandlerSupport ramHandlerSupport) {
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AuthResult process(AuthResult authResult, AccessUser request) {
        // The returned result replaces the incoming one. Its AuthType picks the later handler:
        // AppNone goes to NoAuthApp (300), AppNoneUser to NoAuthUser (400).
        return ramHandlerSupport.getAuthResult(authResult, request);
    }
}
