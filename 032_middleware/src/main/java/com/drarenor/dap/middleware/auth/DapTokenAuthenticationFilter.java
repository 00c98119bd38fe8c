/*
 * Authenticates each request from headers before passing it down the filter chain, using an
 * AppAuthContext obtained from AppAuthContextHolder and Spring's SecurityContextHolder as shared
 * state. The request goes through preprocessing first. Non-allowed /api calls are then checked for
 * required app headers, the user is resolved from a token, and an anonymous user is assigned where
 * the result type is ALLOW. Next the calling app is resolved, followed by postprocessing, and
 * afterProcessToken runs in a finally block.
 */
package com.drarenor.dap.middleware.auth;

import com.drarenor.dap.middleware.auth.domain.DapAuthenticationToken;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.support.DapSecuritySupport;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.util.StringUtils;

public class DapTokenAuthenticationFilter extends BasicAuthenticationFilter {

	/**
	 * Marker compared with the context's result type; when it matches, a failed user lookup falls
	 * back to anonymous access instead of failing the request.
	 */
	private static final String ALLOW = "ALLOW";

	private final DapEnv dapEnv;

	private final DapSecuritySupport dapSecuritySupport;

	public DapTokenAuthenticationFilter(AuthenticationManager authenticationManager, DapSecuritySupport dapSecuritySupport) {
		super(authenticationManager);
		this.dapEnv = dapSecuritySupport.getDapEnv();
		this.dapSecuritySupport = dapSecuritySupport;
	}

	@Override
	@SuppressWarnings("Duplicates")
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
		FilterChain chain) throws IOException, ServletException {

		AppAuthContext context = AppAuthContextHolder.getContext();

		try {

			// Runs before the header checks, so the result type they read is whatever the context
			// holds after this call.
			dapSecuritySupport.preProcessToken(request, response);

			//非放行的/api请求，按环境配置校验appToken与appSecret请求头
			if (!ALLOW.equals(context.getResultType()) && request.getRequestURI().startsWith("/api")) {

				if (dapEnv.isAppTokenCheck() && request.getHeader(DapHttpHeaders.APP_TOKEN.getHeader()) == null) {
					throw new BusinessException(CommonErrorCode.APP_TOKEN_NONE);
				}

				if (dapEnv.isAppSecretCheck() && request.getHeader(DapHttpHeaders.APP_SECRET.getHeader()) == null) {
					throw new BusinessException(CommonErrorCode.APP_SECRET_NONE);
				}
			}

			//由用户令牌头优先取授权用户对象
			String userAccessToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
			String sysAccessToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);

			// The user token header wins: the access token header is used only when the user
			// header is absent (null). An empty user header yields an empty token, which skips the
			// lookup below.
			String accessToken = userAccessToken == null ? sysAccessToken : userAccessToken;

			//授权应用
			String appToken = request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY);

			// Resolved up front so its id can serve the app lookup later and it can act as the
			// fallback when that lookup returns null.
			AuthoredSys app = AuthoredSys.obtainApp(appToken);

			try {
				// For the EMC app name the result type is forced to ALLOW, overriding whatever
				// preprocessing set.
				if (CommonCode.EMC.name().equalsIgnoreCase(dapEnv.getAppName())) {
					//EMC不鉴权，令牌无效时也匿名放行
					context.setResultType(ALLOW);
				}

				// A missing or empty token skips the lookup; under ALLOW the finally block then
				// assigns the anonymous user.
				if (!StringUtils.isEmpty(accessToken)) {
					//获取授权用户
					AuthoredUser authoredUser = dapSecuritySupport.getLoginUser(request, accessToken);
					request.setAttribute("digi-middleware-auth-user-data", authoredUser);
					context.setAuthoredUser(authoredUser);

					SecurityContextHolder.getContext().setAuthentication(new DapAuthenticationToken(authoredUser));
				}

			} catch (Exception e) {
				//非放行请求或令牌解析接口直接抛出异常，其余放行请求允许匿名访问
				if (!ALLOW.equals(context.getResultType()) || "/api/iam/v2/identity/token/analyze".equals(request.getRequestURI())
					|| "/api/iam/v2/identity/token/analyze/internal".equals(request.getRequestURI())) {
					// Rethrowing skips the app resolution and chain.doFilter, but the outer
					// finally still runs afterProcessToken.
					throw e;
				}
				logger.warn("allow anonymous access.", e);
			} finally {
				//如果没有获取到用户信息，就赋予匿名用户
				if (ALLOW.equals(context.getResultType()) && request.getAttribute("digi-middleware-auth-user-data") == null
					&& !"/api/iam/v2/identity/token/analyze".equals(request.getRequestURI())
					&& !"/api/iam/v2/identity/token/analyze/internal".equals(request.getRequestURI())) {
					// Only when no user was stored on the request, and never for the two token
					// analyze endpoints, which must not receive an anonymous user.
					anonymousAuthentication(request, dapSecuritySupport.anonymous());
				}

			}

			// Skipped when the context already holds an app, so an app set earlier is not
			// overwritten.
			if (!StringUtils.isEmpty(appToken) && context.getAuthoredSys() == null) {
				//获取授权的应用
				AuthoredSys authoredSys = dapSecuritySupport.getLoginSys(request, app.getId());
				request.setAttribute("digi-middleware-auth-app-data", authoredSys == null ? app : authoredSys);
				context.setAuthoredSys(authoredSys == null ? app : authoredSys);
			}

			dapSecuritySupport.postProcessToken(request, response);

		} catch (DapException ex) {
			throw ex;
		} finally {
			// Runs whether or not an exception escapes the try block.
			dapSecuritySupport.afterProcessToken(request, response);
		}

		// Reached only when nothing was thrown above.
		chain.doFilter(request, response);
	}

	/**
	 * Stores the anonymous user in the same three places as the authenticated path: the request
	 * attribute, the AppAuthContext and the Spring security context.
	 */
	private void anonymousAuthentication(HttpServletRequest request, AuthoredUser authoredUser) {
		request.setAttribute("digi-middleware-auth-user-data", authoredUser);

		AppAuthContextHolder.getContext().setAuthoredUser(authoredUser);
		SecurityContextHolder.getContext().setAuthentication(new DapAuthenticationToken(authoredUser));
	}
}
