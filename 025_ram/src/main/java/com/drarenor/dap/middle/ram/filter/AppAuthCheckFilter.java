/*
 * Checks whether the calling application may be invoked and writes an unauthorized response
 * instead of continuing the chain when it may not. Requests matching the AppCheck exemption
 * patterns pass straight through. The internal token-analysis path passes through unless it asks
 * for checking. Calls from systems marked inside, or with no tenant or authored system, are not
 * checked. Otherwise the check is delegated to AppAuthCheckService, but only when no AppCheck
 * policy targets the calling system.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.constant.I18nError;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.service.AppAuthCheckService;
import com.drarenor.dap.middle.ram.service.PolicyQueryService;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.TokenUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 对应用和用户的调用权限进行检查，不通过则返回
 */
public class AppAuthCheckFilter extends OncePerRequestFilter implements Ordered {


	private final DapEnv dapEnv;

	/**
	 * When true, a request without the app token header is rejected with APP_TOKEN_NONE before any
	 * policy lookup.
	 */
	private final boolean appCheck;

	private final AppAuthCheckService appAuthCheckService;

	private final PolicyQueryService policyQueryService;

	public AppAuthCheckFilter(DapEnv dapEnv, boolean appCheck, AppAuthCheckService appAuthCheckService, PolicyQueryService policyQueryService) {
		this.dapEnv = dapEnv;
		this.appCheck = appCheck;
		this.appAuthCheckService = appAuthCheckService;
		this.policyQueryService = policyQueryService;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		try {
			MappingRegistry mappingRegistry = policyQueryService.getPattern(PolicyType.AppCheck.name());
			// The emptiness test means an empty pattern registry never exempts a request.
			if (!mappingRegistry.isEmpty() && MatcherUtils.matches(request , mappingRegistry)) {
				filterChain.doFilter(request, response);
				return;
			}
			// 内部令牌解析接口仅在请求参数 appCheck=true 时继续校验
			if ("/api/iam/v2/identity/token/analyze/internal".equals(request.getRequestURI())){
				// Boolean.parseBoolean yields false for a missing parameter or any value other
				// than "true", so such requests skip the check.
				boolean appCheck = Boolean.parseBoolean(request.getParameter("appCheck"));
				if (!appCheck) {
					filterChain.doFilter(request, response);
					return;
				}
			}
			String appToken = request.getHeader("digi-middleware-auth-app");
			if (this.appCheck && StringUtils.isEmpty(appToken)){
				throw new BusinessException(I18nError.APP_TOKEN_NONE);
			}
			boolean notCheck = TokenUtils.getTenantId() == null || TokenUtils.getAuthoredSys() == null || TokenUtils.getAuthoredSys().isInside();
			if (!notCheck) {
				List<String> policyId =  policyQueryService.findPolicyIdByTarget(PolicyType.AppCheck.name(), TargetType.Sys.name(), TokenUtils.getSysId());
				// A policy bound to the calling system exempts it, so the service check runs only
				// when the lookup finds none.
				if (policyId.isEmpty()) {
					appAuthCheckService.checkAppAuth(TokenUtils.getAuthoredUser(), TokenUtils.getAuthoredSys());
				}
			}
			filterChain.doFilter(request, response);
		} catch (DapException e) {
			// Exceptions thrown further down the chain are also caught here and turned into
			// unauthorized responses.
			ExceptionUtils.writeUnAuth(request,response,dapEnv.getAppName(),e);
		} catch (Exception e) {
			// Any non-DapException failure is reported with the generic APP_AUTH_CHECK error
			// rather than its own message.
			ExceptionUtils.writeUnAuth(request,response,dapEnv.getAppName(), I18nError.APP_AUTH_CHECK);
		}
	}

	@Override
	public int getOrder() {
		return FilterOrderEnum.APP_CHECK.order();
	}
}
