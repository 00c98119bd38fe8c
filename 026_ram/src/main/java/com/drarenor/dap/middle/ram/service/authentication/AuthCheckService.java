package com.drarenor.dap.middle.ram.service.authentication;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;

/**
 * The application's own check whether the user may use the system; an application bean of this
 * type turns on the auth check filter.
 */
public interface AuthCheckService {

    /**
     * Gets the result the handlers left with a null auth type; the result it returns is the one
     * used.
     */
    AuthResult processAuth(AuthResult authResult, AuthoredUser authoredUser, AuthoredSys authoredSys);
}
