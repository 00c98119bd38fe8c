/*
 * Sets a tenant context for each /api request. The user token header is resolved through the IAM
 * service to a tenant id, which is placed in TenantHolder for the rest of the filter chain and
 * cleared afterwards.
 */
package com.drarenor.dap.middleware.boot.filter;

import com.drarenor.dap.middleware.boot.service.remote.IamService;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dmc.common.context.TenantHolder;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.OncePerRequestFilter;

@WebFilter(filterName = "dmcTenantFilter", urlPatterns = {"/api/*"})
public class DmcTenantFilter extends OncePerRequestFilter{

	@Autowired
	private IamService iamService;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {

		try {
			String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
			// If the token lookup throws, the chain is never invoked, but the finally block below
			// still runs.
			TenantHolder.setContext(iamService.getIamUser(userToken).getTenantId());
			chain.doFilter(request, response);
		} finally {
			// This runs even when the chain or the lookup throws, so the context set above never
			// outlives this request.
			TenantHolder.clearContext();
		}

	}

}
