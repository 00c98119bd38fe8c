/*
 * Servlet filter that runs once per request and asks the authentication handler to evaluate the
 * user and system held in the current AppAuthContext, starting from a new AuthResult.
 * AuthType.checkAuthResult then judges the resulting auth type against that same user and system.
 * The chain continues only if that call returns normally.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandler;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class AuthCheckFilter extends OncePerRequestFilter implements Ordered {

    private final AuthCheckHandler authCheckHandler;

    public AuthCheckFilter(AuthCheckHandler authCheckHandler) {
        this.authCheckHandler = authCheckHandler;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        AppAuthContext authContext = AppAuthContextHolder.getContext();
        AuthResult result = authCheckHandler.processAuth(AuthResult.of(), authContext.getAuthoredUser(), authContext.getAuthoredSys(), request);
        AuthType.checkAuthResult(result.getAuthType(), authContext.getAuthoredUser(),authContext.getAuthoredSys());
        // Reached only when checkAuthResult completes without throwing, so a request it rejects by
        // throwing never reaches later filters.
        filterChain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // The position among ordered filters comes from the APP_CHECK entry, so moving this filter
        // means changing that enum value.
        return FilterOrderEnum.APP_CHECK.order();
    }
}
