package com.drarenor.dap.middle.ram.service.authentication;

import com.drarenor.dap.middle.ram.service.authentication.handler.NoAuthAuthCheckHandler;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * 鉴权处理组合: the handlers in their order, then the application's check for what they left
 * undecided.
 */
public class AuthCheckHandlerComposite extends AuthCheckHandler {

    private final List<AuthCheckHandler> handlers = new ArrayList<>(1);

    private final AuthCheckService authCheckService;

    public AuthCheckHandlerComposite(AuthCheckService authCheckService, RamCoreService ramCoreService) {
        this.authCheckService = authCheckService;
        // This assigns the ramCoreService field inherited from AuthCheckHandler.
        this.ramCoreService = ramCoreService;
        this.handlers.add(new NoAuthAuthCheckHandler(ramCoreService));
        AnnotationAwareOrderComparator.sort(this.handlers);
    }

    @Override
    public boolean supports(AuthType authType) {
        // Never reports support, so the composite is never chosen as a handler by its own type
        // check.
        return false;
    }

    @Override
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys appId, HttpServletRequest request) {
        // Every handler that supports the current auth type runs in sort order, and each one sees
        // the result returned by the one before. authResult must be non-null on entry.
        for (AuthCheckHandler handler : this.handlers) {
            if (handler.supports(authResult.getAuthType())) {
                authResult = handler.processAuth(authResult, user, appId, request);
            }
        }
        // A null auth type means the handlers left the case undecided. Only then is the
        // application's AuthCheckService asked.
        return authResult.getAuthType() == null ? authCheckService.processAuth(authResult, user, appId) : authResult;
    }
}
