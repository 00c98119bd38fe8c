package com.drarenor.dap.middleware.support;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.InternalInfo;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;

/**
 * The interface Dap security support with
 * {@link #getDapEnv()} obtain {@link DapEnv}.
 * {@link #getWhiteList()} obtain white list urls.
 * {@link #getAppTokenWhiteList()} obtain request url.
 *
 * {@link #getLoginUser(HttpServletRequest, String)} obtain user by user token.
 * {@link #getLoginSys(HttpServletRequest, String)} obtain app by app id.
 *
 * {@link #ramCheckV1(RequestInfo)} RAM check.
 * {@link #ramCheckV2(HttpServletRequest)} RAM check.
 *
 * {@link #anonymous()} user used for anonymous access.
 * {@link #preProcessToken(HttpServletRequest, HttpServletResponse)} preprocess user token with.
 * {@link #replenishUserToken(HttpServletRequest)} replenish user token .
 * {@link #postProcessToken(HttpServletRequest, HttpServletResponse)} postprocess user token with.
 * {@link #afterProcessToken(HttpServletRequest, HttpServletResponse)} after process user token with.
 *
 * {@link #addCustomFilter(HttpSecurity, AuthenticationManager)} with custom authentication filter.
 *
 * {@link #getUserTokenFromQueryParamConfig()} obtain user token from query param with.
 * {@link #getUserTokenFromCookieConfig()} obtain user token from cookies with.
 */
public interface DapSecuritySupport {

	/**
	 * Gets dap env.
	 *
	 * @return the dap env
	 */
	DapEnv getDapEnv();

	/**
	 * Gets white list.
	 *
	 * @return the white list
	 */
	String[] getWhiteList();

	/**
	 * Gets app token white list.
	 *
	 * @return the app token white list
	 */
	List<String> getAppTokenWhiteList();

	/**
	 *  Execute user defined authentication by internal info
	 *
	 * @param internalInfo the internal info
	 * @return the login user
	 */
	default AuthoredUser getLoginUser(final InternalInfo internalInfo) {
		// Side effect: the app from the internal info is put into the current context, which makes
		// the filter skip its own app-token lookup.
		AppAuthContextHolder.getContext().setAuthoredSys(internalInfo.getSys());
		// May return null; the filter then falls back to the user token, if any.
		return internalInfo.getUser();
	}

	/**
	 * Execute user defined authentication by token
	 *
	 * @param request the request
	 * @param userToken the user token
	 * @return the login user
	 */
	AuthoredUser getLoginUser(HttpServletRequest request, String userToken);

	/**
	 * Execute app defined authentication by id
	 *
	 * @param request the request
	 * @param appId the app id
	 * @return the login sys
	 */
	AuthoredSys getLoginSys(HttpServletRequest request, String appId);

	/**
	 * Execute user defined RAM check with v1
	 *
	 * @param requestInfo the request info
	 */
	void ramCheckV1(RequestInfo requestInfo);

	/**
	 * Execute user defined RAM check with v2
	 *
	 * @param request the request
	 */
	void ramCheckV2(HttpServletRequest request);

	/**
	 * Check of a service caller, for {@code DapServicePermissionFilter}; none by default.
	 *
	 * @param request the request
	 */
	default void serviceCheck(HttpServletRequest request) {

	}

	/**
	 * Whether a request may go on without a user: every request of EMC, login routes, and internal
	 * calls of auth routes.
	 *
	 * @param appName the app name
	 * @param requestURI the request uri
	 * @param internal whether the request is an internal call
	 * @return whether anonymous access is allowed
	 */
	default boolean allowAnonymous(String appName, String requestURI, boolean internal) {
		return CommonCode.EMC.name().equalsIgnoreCase(appName)
				|| InternalUrl.login().contains(requestURI)
				|| (internal && InternalUrl.auth().contains(requestURI));
	}

	/**
	 * Return anonymous user
	 *
	 * @return the authored user
	 */
	default AuthoredUser anonymous() {
		// A fresh empty user on each call; override to give anonymous requests identifying data.
		return new AuthoredUser();
	}

	/**
	 * User preprocess token if necessary
	 *
	 * @param request the request
	 * @param response the response
	 */
	default void preProcessToken(HttpServletRequest request, HttpServletResponse response) {

	}

	/**
	 * User postprocess token if necessary
	 *
	 * @param request the request
	 * @param response the response
	 */
	default void postProcessToken(HttpServletRequest request, HttpServletResponse response) {

	}

	/**
	 * User afterprocess token if necessary
	 *
	 * @param request the request
	 * @param response the response
	 */
	default void afterProcessToken(HttpServletRequest request, HttpServletResponse response) {

	}

	/**
	 * User addCustomFilter if necessary
	 *
	 * @param http the http
	 * @param authenticationManager the defined authentication manager
	 * @throws Exception cause exception
	 */
	default void addCustomFilter(final HttpSecurity http, final AuthenticationManager authenticationManager) throws Exception {

	}

	/**
	 * User defined replenish user token
	 *
	 * @param request the request
	 * @return the usertoken
	 */
	default String replenishUserToken(HttpServletRequest request) {
		return null;
	}


	/**
	 * Gets usertoken from query param config.
	 *
	 * @return the usertoken from query param config
	 */
	default Map<String, String> getUserTokenFromQueryParamConfig() {
		return null;
	}

	/**
	 * Gets usertoken from cookie config.
	 *
	 * @return the usertoken from cookie config
	 */
	default Map<String, String> getUserTokenFromCookieConfig() {
		return null;
	}

}
