/*
 * Handles Spring Security's unauthenticated-request callback by passing the request, response,
 * configured application name and the authentication exception to ExceptionUtils.writeUnAuth,
 * which writes the response.
 */
package com.drarenor.dap.middleware.auth.handler;

import com.drarenor.dap.middleware.util.ExceptionUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class Http401UnauthorizedEntryPoint implements AuthenticationEntryPoint {

    /**
     * Set once in the constructor and passed unchanged to every writeUnAuth call.
     */
    private final String appName;

    public Http401UnauthorizedEntryPoint(String appName) {
        this.appName = appName;
    }

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException e) throws IOException {
        ExceptionUtils.writeUnAuth(request, response, appName, e);
    }
}
