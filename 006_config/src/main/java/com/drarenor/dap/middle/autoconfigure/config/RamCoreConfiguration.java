package com.drarenor.dap.middle.autoconfigure.config;

import com.drarenor.dap.middle.autoconfigure.condition.IamV1Condition;
import com.drarenor.dap.middle.autoconfigure.properties.RamProperties;
import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.filter.RamV1AccessCheckFilter;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.RamCacheSupport;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.iam.DefaultRamCacheSupport;
import com.drarenor.dap.middle.ram.support.iam.DefaultRamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandlerComposite;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandlerComposite;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * RAM 支援設定
 */
@Configuration
@EnableConfigurationProperties(RamProperties.class)
public class RamCoreConfiguration {

	/**
	 * Bound from RamProperties via EnableConfigurationProperties.
	 */
	private final RamProperties properties;

	public RamCoreConfiguration(RamProperties properties) {
		this.properties = properties;
	}

	/**
	 * RAM Cache 支援。允許替換。
	 */
	@Bean
	@ConditionalOnMissingBean(value = RamCacheSupport.class, search = SearchStrategy.CURRENT)
	public RamCacheSupport ramCacheSupport() {
		// Created only when the current context has no RamCacheSupport, so an application bean
		// replaces this default.
		return new DefaultRamCacheSupport();
	}

	/**
	 * RAM Handler 支援。允許替換。
	 */
	@Bean
	@ConditionalOnBean(RamCacheSupport.class)
	@ConditionalOnMissingBean(value = RamHandlerSupport.class, search = SearchStrategy.CURRENT)
	public RamHandlerSupport ramHandlerSupport(RamCacheSupport ramCacheSupport) {
		// Depends on a RamCacheSupport bean existing; a replacement handler is used as is and
		// bypasses this default.
		return new DefaultRamHandlerSupport(ramCacheSupport);
	}

	/**
	 * 路徑安全策略
	 */
	@Bean
	@ConditionalOnBean({ RamCoreService.class, RamHandlerSupport.class })
	public PathPolicyHandlerComposite pathPolicyHandler(RamCoreService ramCoreService,
			RamHandlerSupport ramHandlerSupport) {
		// The function flag from RamProperties is passed through here, so path checks follow that
		// property at startup only.
		return new PathPolicyHandlerComposite(ramCoreService, ramHandlerSupport, properties.isFunction());
	}

	/**
	 * 授權安全策略
	 */
	@Bean
	@ConditionalOnBean({ RamCoreService.class, RamHandlerSupport.class })
	public AuthPolicyHandlerComposite authPolicyHandler(RamCoreService ramCoreService,
			RamHandlerSupport ramHandlerSupport) {
		return new AuthPolicyHandlerComposite(ramCoreService, ramHandlerSupport);
	}

	/**
	 * 註冊 Ram 存取檢查。
	 */
	@Bean
	@ConditionalOnBean({ PathPolicyHandler.class, AuthPolicyHandler.class })
	@Conditional(IamV1Condition.class)
	public FilterRegistrationBean<Filter> ramAccessCheckRegistration(PathPolicyHandler<AccessUser> pathPolicyHandler,
			AuthPolicyHandler authPolicyHandler) {
		// The filter instance is not a bean; this registration is the only place it is wired into
		// the servlet chain, so removing it disables the access check entirely.
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		RamV1AccessCheckFilter filter = new RamV1AccessCheckFilter(pathPolicyHandler, authPolicyHandler);
		registrationBean.setFilter(filter);
		// The registration takes its order from the filter itself, so changing the filter's order
		// moves it in the chain without touching this class.
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
		// Async support is enabled so the check also applies to requests that continue on async
		// dispatch; without it, async endpoints under these URL patterns would fail.
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}
}
