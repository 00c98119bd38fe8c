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
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.PathMatcher;

/**
 * The type dap token authentication filter:
 * 	1.Support {@link GlobalConstants#HTTP_HEADER_APP_TOKEN_KEY}
 * 	2.Support {@link GlobalConstants#HTTP_HEADER_USER_TOKEN_KEY} or {@link GlobalConstants#HTTP_HEADER_ACCESS_TOKEN_KEY}
 * 	3.Disable anonymous access by default, unless there is an {@link InternalUrl} request
 * 	4.If anonymous access is allowed, the user from {@link DapSecuritySupport#anonymous()} is used.
 *
 * @see BasicAuthenticationFilter
 */
public class DapTokenAuthenticationFilter extends BasicAuthenticationFilter {

	private final DapEnv dapEnv;

	private final DapSecuritySupport dapSecuritySupport;

	private final PathMatcher matcher = new AntPathMatcher();

	public DapTokenAuthenticationFilter(AuthenticationManager authenticationManager, DapSecuritySupport dapSecuritySupport) {
		super(authenticationManager);
		this.dapEnv = dapSecuritySupport.getDapEnv();
		this.dapSecuritySupport = dapSecuritySupport;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
									FilterChain chain) throws IOException, ServletException {
		// 1.Obtain the current auth context
		AppAuthContext appAuthContext = AppAuthContextHolder.getContext();
		try {
			// 2.Execute user preprocess token
			dapSecuritySupport.preProcessToken(request, response);
			// 3.Obtain user token from request
			String userToken = this.getUserToken(request);
			// 4.Obtain app token from request
			String appToken = request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY);
			AuthoredSys app = AuthoredSys.obtainApp(appToken);
			// 5.Obtain device id from request
			String deviceId = request.getHeader(DapHttpHeaders.DEVICE_ID.getHeader());
			AuthoredDevice device = AuthoredDevice.obtainDevice(deviceId);
			try {
				// 6.User authentication
				// Use internal info to obtain authored user
				if (appAuthContext.isInternal() && appAuthContext.getInternalInfo() != null) {
					// For internal calls the internal info takes precedence; the default
					// getLoginUser also fills the app in the context, so step 7 then skips the
					// app-token lookup.
					AuthoredUser authoredUser = dapSecuritySupport.getLoginUser(appAuthContext.getInternalInfo());
					appAuthContext.setAuthoredUser(authoredUser);
				}
				// Use user token to obtain authored user
				if (StrUtils.isNotEmpty(userToken) && appAuthContext.getAuthoredUser() == null) {
					AuthoredUser authoredUser = dapSecuritySupport.getLoginUser(request, userToken);
					appAuthContext.setAuthoredUser(authoredUser);
				}
				// Set attribute to request and obtain user for controller
				if (appAuthContext.getAuthoredUser() != null) {
					request.setAttribute("digi-middleware-auth-user-data", appAuthContext.getAuthoredUser());
					// Set the authentication information to the security context
					SecurityContextHolder.getContext().setAuthentication(new DapAuthenticationToken(appAuthContext.getAuthoredUser()));
				}
			} catch (Exception e) {
				// Auth failures are swallowed only for anonymous-allowed requests, so any other
				// failure still propagates and stops the chain before it runs.
				if (allowAnonymous(request.getRequestURI(), appAuthContext.isInternal())) {
					logger.warn("allow anonymous access.", e);
				} else {
					throw e;
				}
			} finally {
				// allow anonymous access and format anonymous data.
				if (request.getAttribute("digi-middleware-auth-user-data") == null
						&& allowAnonymous(request.getRequestURI(), appAuthContext.isInternal())) {
					anonymousAuthentication(request, dapSecuritySupport.anonymous());
				}
			}
			// 7.App authentication
			if (StrUtils.isNotEmpty(appToken) && appAuthContext.getAuthoredSys() == null) {
				// Dereferences app without a null check, so obtainApp must return non-null for any
				// non-empty token; a null lookup result falls back to the parsed app.
				AuthoredSys authoredSys = dapSecuritySupport.getLoginSys(request, app.getId());
				appAuthContext.setAuthoredSys(authoredSys == null ? app : authoredSys);
			}
			if (appAuthContext.getAuthoredSys() != null) {
				// The raw header value overwrites the app's token even when the app came from
				// internal info, so it becomes null if no app-token header was sent.
				appAuthContext.getAuthoredSys().setToken(appToken);
				request.setAttribute("digi-middleware-auth-app-data", appAuthContext.getAuthoredSys());
			}
			// 8.Device authentication
			if (StringUtils.hasText(deviceId)) {
				request.setAttribute("digi-middleware-device-id-data", device);
			}
			// 9.Execute user postprocess token
			dapSecuritySupport.postProcessToken(request, response);
		} catch (DapException e) {
			throw e;
		} finally {
			// 10.Execute user afterprocess token
			dapSecuritySupport.afterProcessToken(request, response);
		}
		// Reached only if nothing above threw, so downstream filters never see a partly
		// authenticated request from a failure.
		chain.doFilter(request, response);
	}

	/**
	 * Source order is headers, then query parameter, then cookie, then the replenish hook; the
	 * first non-empty value wins.
	 */
	private String getUserToken(final HttpServletRequest request) {
		String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
		String accessToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);
		// A user-token header that is present but empty still wins over the access-token header,
		// then falls through to the later sources below.
		String token = userToken == null ? accessToken : userToken;
		if (StrUtils.isEmpty(token)) {
			token = this.getUserTokenFromQueryParam(request);
		}
		if (StrUtils.isEmpty(token)) {
			token = this.getUserTokenFromCookie(request);
		}
		if (StrUtils.isEmpty(token)) {
			token = dapSecuritySupport.replenishUserToken(request);
		}
		return token;
	}

	/**
	 * Matching the path is achieved by using {@link AntPathMatcher}.
	 *
	 * @param request the request
	 * @return the user token from cookie
	 * @see DapSecuritySupport#getUserTokenFromCookieConfig()
	 */
	private String getUserTokenFromCookie(final HttpServletRequest request) {
		String token = null;
		final Map<String, String> tokenFromCookieConfig = this.dapSecuritySupport.getUserTokenFromCookieConfig();
		if (!CollectionUtils.isEmpty(tokenFromCookieConfig)) {
			final Cookie[] cookies = request.getCookies();
			if (cookies == null) {
				return null;
			}
			for (Map.Entry<String, String> entry : tokenFromCookieConfig.entrySet()) {
				// Keys are trimmed Ant patterns matched against the request URI; the first
				// matching entry decides, so iteration order of the map matters when patterns
				// overlap.
				if (this.matcher.match(entry.getKey().trim(), request.getRequestURI())) {
					// Value is a cookie name; if the first matching pattern's cookie is absent the
					// result is null and later patterns are not tried.
					token = Arrays.stream(cookies)
							.filter(cookie -> cookie.getName().equals(entry.getValue()))
							.map(Cookie::getValue)
							.findFirst()
							.orElse(null);
					break;
				}
			}
		}
		return token;
	}

	/**
	 * Matching the path is achieved by using {@link AntPathMatcher}.
	 *
	 * @param request the request
	 * @return the user token from queryParam
	 * @see DapSecuritySupport#getUserTokenFromQueryParamConfig()
	 */
	private String getUserTokenFromQueryParam(final HttpServletRequest request) {
		String token = null;
		final Map<String, String> config = this.dapSecuritySupport.getUserTokenFromQueryParamConfig();
		if (!CollectionUtils.isEmpty(config)) {
			for (Map.Entry<String, String> entry : config.entrySet()) {
				if (this.matcher.match(entry.getKey().trim(), request.getRequestURI())) {
					// Returns the named parameter for the first matching pattern, possibly null,
					// without checking later patterns.
					return request.getParameter(entry.getValue());
				}
			}
		}
		return token;
	}


	private void anonymousAuthentication(final HttpServletRequest request, AuthoredUser authoredUser) {
		request.setAttribute("digi-middleware-auth-user-data", authoredUser);
		// Also stores the user in the auth context so later reads of getAuthoredUser see the
		// anonymous user rather than null.
		AppAuthContextHolder.getContext().setAuthoredUser(authoredUser);
		// Set the authentication information to the security context
		SecurityContextHolder.getContext().setAuthentication(new DapAuthenticationToken(authoredUser));
	}

	private boolean allowAnonymous(final String requestURI, final boolean upstream) {
		// The rule is the security support's, so an application can widen it.
		return dapSecuritySupport.allowAnonymous(this.dapEnv.getAppName(), requestURI, upstream);
	}

}
