package com.drarenor.dap.middleware.autoconfigure.core;

import com.drarenor.dap.middle.exception.DapExceptionHandler;
import com.drarenor.dap.middle.support.DapCommonController;
import com.drarenor.dap.middle.support.DefaultDapHttpService;
import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;
import com.drarenor.dap.middle.support.DefaultEnvSupport;
import com.drarenor.dap.middleware.auth.filter.AppAuthContextFilter;
import com.drarenor.dap.middleware.auth.filter.DapExceptionHandlerFilter;
import com.drarenor.dap.middleware.auth.filter.DapParamCheckFilter;
import com.drarenor.dap.middleware.auth.filter.RamV2AccessCheckFilter;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapScheduleConfiguration;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapWebMvcConfiguration;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapWebSecurityConfiguration;
import com.drarenor.dap.middleware.autoconfigure.properties.AppProperties;
import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@ConditionalOnWebApplication
@Import({DapScheduleConfiguration.class, DapWebMvcConfiguration.class, DapWebSecurityConfiguration.class})
@EnableConfigurationProperties({AppProperties.class, DapProperties.class})
public class DapCoreAutoConfiguration {

	private static final String[] DEFAULT_URL_MAPPINGS = new String[] {"/api/*"};

	@Bean
	public DapCommonController dapCommonController() {
		return new DapCommonController();
	}

	@Bean
	public EnvSupport envSupport() {
		return new DefaultEnvSupport();
	}
	
	@Bean
	public DapHttpService dapHttpService() {
		return new DefaultDapHttpService();
	}
	
	// SearchStrategy.CURRENT checks only this context, so a parent context's handler does not
	// suppress this one.
	@Bean
	@ConditionalOnMissingBean(value = DapExceptionHandler.class, search = SearchStrategy.CURRENT)
	public DapExceptionHandler dapExceptionHandler() {
		return new DapExceptionHandler();
	}
	
	@Bean
	@ConditionalOnMissingBean(value = DapSecuritySupport.class, search = SearchStrategy.CURRENT)
	public DapSecuritySupport dapSecuritySupport() {
		return new DefaultDapSecuritySupport();
	}
	
	// Defaults to the JsonUtils mapper unless the current context already defines an ObjectMapper.
	@Bean
	@ConditionalOnMissingBean(value = ObjectMapper.class, search = SearchStrategy.CURRENT)
	public ObjectMapper objectMapper() {
		return JsonUtils.createObjectMapper();
	}
	
	// Registered only when a DapEnv bean exists; defining a bean named "appAuthContextFilter"
	// replaces this registration.
	@Bean
	@ConditionalOnBean(DapEnv.class)
    @ConditionalOnMissingBean(name="appAuthContextFilter")
    public FilterRegistrationBean<Filter> appAuthContextFilter(DapEnv dapEnv) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		AppAuthContextFilter filter = new AppAuthContextFilter(dapEnv);
		registrationBean.setFilter(filter);
		// Registration order comes from the filter itself, so the relative order of these filters
		// is set in their classes, not here.
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
		// Async support lets the filter also apply to async-dispatched requests.
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}

	// Needs a DapEnv bean; a bean named "dapExceptionHandlerFilter" replaces it.
	@Bean
	@ConditionalOnBean(DapEnv.class)
	@ConditionalOnMissingBean(name="dapExceptionHandlerFilter")
	public FilterRegistrationBean<Filter> dapExceptionHandlerFilter(DapEnv dapEnv) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		DapExceptionHandlerFilter filter = new DapExceptionHandlerFilter(dapEnv);
		registrationBean.setFilter(filter);
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}

	// Needs a DapSecuritySupport bean, which the default above always supplies unless one is
	// defined elsewhere.
	@Bean
	@ConditionalOnBean(DapSecuritySupport.class)
	@ConditionalOnMissingBean(name="dapParamCheckFilter")
	public FilterRegistrationBean<Filter> dapParamCheckFilter(DapSecuritySupport dapSecuritySupport) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		DapParamCheckFilter filter = new DapParamCheckFilter(dapSecuritySupport);
		registrationBean.setFilter(filter);
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}
	
	// Active only when dap.middleware.ram.version is exactly "v2"; unlike the other filters it has
	// no name-based override.
	@Bean
	@ConditionalOnBean(DapSecuritySupport.class)
	@ConditionalOnProperty(prefix = "dap.middleware.ram", value = "version", havingValue = "v2")
	public FilterRegistrationBean<Filter> ramAccessCheckRegistration(DapSecuritySupport dapSecuritySupport) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		RamV2AccessCheckFilter filter = new RamV2AccessCheckFilter(dapSecuritySupport);
		registrationBean.setFilter(filter);
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}

}
