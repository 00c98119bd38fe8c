/*
 * Authenticates each request from its headers. A user token, preferring the user-token header over
 * the access-token header, becomes a login user; an app token becomes a system identity; a device
 * id becomes a device. Each result is stored as a request attribute and in the thread's
 * AppAuthContext, and the login user also goes into Spring Security's context. When the context's
 * result type is ALLOW, which this filter sets for the EMC app, a missing or failed login falls
 * back to an anonymous user unless the URI is a key of InternalUrl.tokenAnalyzes().
 * DapSecuritySupport hooks run before the headers are read, after every step has succeeded, and in
 * all cases at the end.
 */
package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.DapAuthenticationToken;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.util.StringUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * DAP token识别校验拦截
 *
 */
public class DapTokenAuthenticationFilter extends BasicAuthenticationFilter {

    private final DapEnv dapEnv;

    private final DapSecuritySupport dapSecuritySupport;

    public DapTokenAuthenticationFilter(AuthenticationManager authManager, DapSecuritySupport dapSecuritySupport) {
        super(authManager);
        // Read once at construction; only the application name is used, to decide whether
        // anonymous access is allowed.
        this.dapEnv = dapSecuritySupport.getDapEnv();
        this.dapSecuritySupport = dapSecuritySupport;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        // Fetched once and changed in place; the anonymous fallback and the app branch below both
        // read the result type and system set on it.
        AppAuthContext context = AppAuthContextHolder.getContext();
        try {
            // Runs before any header is read; if it throws, afterProcessToken still runs and the
            // chain is skipped.
            dapSecuritySupport.preProcessToken(request, response);

            //解析用户凭证信息
            String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
            String accessToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);
            // With both headers the user token wins; with only the access token, that is used;
            // with neither the token is null and the login lookup is skipped.
            String token = userToken == null ? accessToken : userToken;

            // token解析
            String appToken = request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY);
            //解析应用凭证信息
            AuthoredSys app = AuthoredSys.obtainApp(appToken);

            //解析device凭证信息
            String deviceId = request.getHeader(DapHttpHeaders.DEVICE_ID.getHeader());
            // 设置device凭证
            AuthoredDevice device = AuthoredDevice.obtainDevice(deviceId);

            //解析用户凭证信息
            try {
                // EMC 应用允许匿名访问
                if (CommonCode.EMC.name().equalsIgnoreCase(dapEnv.getAppName())) {
                    // Set before the login lookup, so a token that fails there lets the catch and
                    // finally blocks take the anonymous path; a successful login is kept.
                    context.setResultType("ALLOW");
                }

                // An empty header counts as absent.
                if (StrUtils.isNotEmpty(token)) {
                    AuthoredUser authoredUser = dapSecuritySupport.getLoginUser(request, token);
                    // Set only after getLoginUser returns, so the finally block can tell from this
                    // attribute whether a login succeeded.
                    request.setAttribute("digi-middleware-auth-user-data", authoredUser);
                    //设置用户凭证
                    context.setAuthoredUser(authoredUser);
                    // 设置安全上下文
                    DapAuthenticationToken authenticationToken = new DapAuthenticationToken(authoredUser);
                    SecurityContextHolder.getContext().setAuthentication(authenticationToken);
                }
            } catch (Exception ex) {
                // allow anonymous access
                if ("ALLOW".equals(context.getResultType())
                        && InternalUrl.tokenAnalyzes().get(request.getRequestURI()) == null) {
                    // Reached only when the result type is ALLOW and the URI is not in
                    // tokenAnalyzes(); the error is logged and the finally block installs the
                    // anonymous user.
                    logger.warn("allow anonymous access.", ex);
                } else {
                    // The finally condition is false for the same reason, so no anonymous user is
                    // set before the exception leaves.
                    throw ex;
                }
            } finally {
                // allow anonymous access
                if ("ALLOW".equals(context.getResultType())
                        && request.getAttribute("digi-middleware-auth-user-data") == null
                        && InternalUrl.tokenAnalyzes().get(request.getRequestURI()) == null) {
                    // Covers both a missing token and a failed lookup, because either leaves the
                    // user attribute null.
                    final AuthoredUser anonymousAuthority = dapSecuritySupport.anonymous();
                    anonymousAuthentication(request, anonymousAuthority);
                }
            }

            //解析应用凭证信息
            if (StrUtils.isNotEmpty(appToken) && context.getAuthoredSys() == null) {
                // Skipped when the context already has a system; if getLoginSys returns null, the
                // app parsed from the header is stored instead.
                AuthoredSys authoredSys = dapSecuritySupport.getLoginSys(request, app.getId());
                request.setAttribute("digi-middleware-auth-app-data", authoredSys == null ? app : authoredSys);
                //设置应用凭证
                context.setAuthoredSys(authoredSys == null ? app : authoredSys);
            }

            // 最后设置appToken
            AuthoredSys.setAppToken(context.getAuthoredSys(), appToken);

            //设置设备凭证
            if (StringUtils.hasText(deviceId)) {
                // Stored only when the device id has text, although the device object is built
                // either way.
                request.setAttribute("digi-middleware-device-id-data", device);
            }

            // Runs only after every step above has finished without an exception.
            dapSecuritySupport.postProcessToken(request, response);

        } catch (DapException ex) {
            // Rethrown unchanged; any other exception also leaves uncaught, so in every failure
            // case the chain is not called.
            throw ex;
        } finally {
            // Always runs, on success and on failure.
            dapSecuritySupport.afterProcessToken(request, response);
        }
        // Called after afterProcessToken, so that hook has finished before downstream filters and
        // the handler run.
        chain.doFilter(request, response);
    }

    /**
     * Writes the same request attribute, context user and security authentication as a successful
     * login.
     */
    private void anonymousAuthentication(HttpServletRequest request,
            AuthoredUser anonymousAuthority) {
        request.setAttribute("digi-middleware-auth-user-data", anonymousAuthority);
        //设置用户凭证
        AppAuthContextHolder.getContext().setAuthoredUser(anonymousAuthority);
        // 设置安全上下文
        DapAuthenticationToken authenticationToken = new DapAuthenticationToken(anonymousAuthority);
        SecurityContextHolder.getContext().setAuthentication(authenticationToken);
    }
}
