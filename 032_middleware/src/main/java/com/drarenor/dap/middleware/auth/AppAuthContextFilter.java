/*
 * Builds a per-request authentication context from request headers and the client's device type,
 * and sets the request locale in LocaleContextHolder. The context sits in AppAuthContextHolder
 * while the rest of the filter chain runs and is cleared once the chain returns or throws.
 */
package com.drarenor.dap.middleware.auth;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.util.HttpUtils;
import com.drarenor.dap.middleware.util.I18nUtils;

import eu.bitwalker.useragentutils.DeviceType;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.Ordered;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 认证信息过滤器
 */
public class AppAuthContextFilter extends OncePerRequestFilter implements Ordered {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
		FilterChain filterChain) throws ServletException, IOException {

		AppAuthContext context = AppAuthContextHolder.createEmptyContext();

		// The locale is set before the chain runs, so code further down can read it from
		// LocaleContextHolder.
		LocaleContextHolder.setLocale(I18nUtils.getLocale(request));

		String mask = request.getHeader(GlobalConstants.HTTP_HEADER_DATA_MASK);
		// parseBoolean is true only for a case-insensitive "true". A missing header or any other
		// text turns masking off.
		context.setMask(Boolean.parseBoolean(mask));

		String routerKey = request.getHeader(GlobalConstants.ROUTER_KEY);
		// A missing or blank router key header leaves the context's router key unset.
		if (StringUtils.hasText(routerKey)) {
			context.setRouterKey(routerKey);
		}
		DeviceType deviceType = HttpUtils.getDeviceType(request);
		context.setDeviceType(deviceType);

		// The finally clears the holder even when the chain throws, so the context set here does
		// not outlive this request on the thread.
		try {
			AppAuthContextHolder.setContext(context);
			filterChain.doFilter(request, response);
		} finally {
			AppAuthContextHolder.clearContext();
		}
	}

	/**
	 * 过滤器顺序
	 */
	@Override
	public int getOrder() {

		// The filter's position among ordered filters comes from FilterOrderEnum.AUTH_CONTEXT.
		return FilterOrderEnum.AUTH_CONTEXT.order();
	}

}
