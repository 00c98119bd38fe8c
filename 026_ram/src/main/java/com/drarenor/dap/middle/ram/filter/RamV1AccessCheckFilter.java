/*
 * Servlet filter that runs the v1 access checks once per request. It builds an AccessUser from the
 * request info held in the thread's auth context. It then runs the path and admission policies,
 * stores the result type in the context and runs the authorization policies. Token URLs are
 * checked only when the ramVersion parameter is v1. Other URLs are checked unless the context is
 * internal or the URL is an auth or login URL.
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

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 访问校验
 */
public class RamV1AccessCheckFilter extends OncePerRequestFilter implements Ordered {

    private final PathPolicyHandler<AccessUser> pathPolicyHandler;
    private final AuthPolicyHandler authPolicyHandler;

    public RamV1AccessCheckFilter(PathPolicyHandler<AccessUser> pathPolicyHandler,
                                  AuthPolicyHandler authPolicyHandler) {
        this.pathPolicyHandler = pathPolicyHandler;
        this.authPolicyHandler = authPolicyHandler;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        AppAuthContext context = AppAuthContextHolder.getContext();
        RequestInfo requestInfo = context.getRequestInfo();

        // token路由仅在ramVersion为v1时校验
        if (InternalUrl.token().contains(requestURI)) {
            RamVersion version = RamVersion.of(request.getParameter("ramVersion"));
            if (version == RamVersion.v1) {
                ramCheckV1(context, requestInfo);
            }
        }

        // 除internal token auth login，其它都不应该是internal接口
        else if (!context.isInternal() && !InternalUrl.auth().contains(requestURI) && !InternalUrl.login().contains(requestURI)) {
            ramCheckV1(context, requestInfo);
        }

        // Both branches fall through to this call; only an exception thrown by a check keeps the
        // chain from continuing.
        filterChain.doFilter(request, response);
    }

    private void ramCheckV1(final AppAuthContext context, RequestInfo requestInfo) {
        AccessUser requestUser = AccessUser.of(requestInfo.getAppId(), requestInfo.getMethod(), requestInfo.getPath());

        // 路由及准入校验
        AccessResult accessResult = pathPolicyHandler.handle(requestUser);
        // Called before the result type is stored and before authorization runs, so if it throws,
        // neither of those happens.
        accessResult.checkAccessResult();
        // The enum constant's name is stored, for example ALLOW, rather than the enum itself.
        context.setResultType(accessResult.getResultType().name());

        // 授权校验
        authPolicyHandler.handle(requestUser);
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.ACCESS_CHECK.order();
    }

}
