/*
 * Servlet filter that runs a v1 ram access check, then passes the request down the chain. It reads
 * the request info from the thread's AppAuthContext and builds an AccessUser from its app id,
 * method and path. It runs the path policy check, calls checkAccessResult on that result, records
 * the result type on the context, and then runs the auth policy check. Token URLs are checked only
 * when the ramVersion parameter resolves to v1. Internal contexts and auth or login URLs skip the
 * check, and every other URL is checked.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.RamVersion;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * ram v1 access check filter
 *
 */
public class RamV1AccessCheckFilter extends OncePerRequestFilter implements Ordered {

    private final PathPolicyHandler<AccessUser> pathPolicyHandler;

    private final AuthPolicyHandler authPolicyHandler;

    public RamV1AccessCheckFilter(PathPolicyHandler<AccessUser> pathPolicyHandler, AuthPolicyHandler authPolicyHandler) {
        this.pathPolicyHandler = pathPolicyHandler;
        this.authPolicyHandler = authPolicyHandler;
    }

    /**
     * 普通认证 access check
     */
    @Override
    protected void doFilterInternal(HttpServletRequest httpRequest, HttpServletResponse httpResponse, FilterChain filterChain)
            throws ServletException, IOException {
        // common
        String requestURI = httpRequest.getRequestURI();
        // The context and its request info are used without null checks, so both must already be
        // set when this filter runs.
        AppAuthContext ctx = AppAuthContextHolder.getContext();
        RequestInfo requestInfo = ctx.getRequestInfo();
        // Token URLs take this branch even when the context is internal; with a ramVersion other
        // than v1, or with none, they pass on without any check.
        if (InternalUrl.token().contains(requestURI)) {
            // {token} && ramVersion=v1
            String ramVersionCode = httpRequest.getParameter("ramVersion");
            RamVersion ramVersion = RamVersion.of(ramVersionCode);
            if (ramVersion == RamVersion.v1) {
                // {token} v1 ram check v1
                ramCheckV1(ctx, requestInfo);
            }
        } else if (ctx.isInternal() || InternalUrl.auth().contains(requestURI) || InternalUrl.login().contains(requestURI)) {
            // {other} skip if SystemToken || {vendor token} || {login}
        } else {
            // {other} v1 ram check v1
            ramCheckV1(ctx, requestInfo);
        }
        // v1/v2
        filterChain.doFilter(httpRequest, httpResponse);
    }

    /**
     * ram check v1
     */
    private void ramCheckV1(final AppAuthContext ctx, RequestInfo requestInfo) {
        // Only the app id, method and path go into the AccessUser, and both policy handlers
        // receive this same object, path first and auth second.
        AccessUser requestUser = AccessUser.of(requestInfo.getAppId(), requestInfo.getMethod(), requestInfo.getPath());
        // policy path check
        AccessResult pathCheck = pathPolicyHandler.handle(requestUser);
        pathCheck.checkAccessResult();
        // This runs only after checkAccessResult returns normally, and it stores the enum
        // constant's name string, not the enum itself.
        ctx.setResultType(pathCheck.getResultType().name());
        // policy auth check
        authPolicyHandler.handle(requestUser);
    }

    @Override
    public int getOrder() {
        // The filter's place in the chain comes from FilterOrderEnum.ACCESS_CHECK.
        return FilterOrderEnum.ACCESS_CHECK.order();
    }

}
