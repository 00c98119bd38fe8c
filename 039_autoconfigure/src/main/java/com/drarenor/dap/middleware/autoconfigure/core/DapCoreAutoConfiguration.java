package com.drarenor.dap.middleware.autoconfigure.core;

import com.drarenor.dap.middle.exception.DapExceptionHandler;
import com.drarenor.dap.middle.support.DapCommonController;
import com.drarenor.dap.middle.support.DefaultDapHttpService;
import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;
import com.drarenor.dap.middle.support.DefaultEnvSupport;
import com.drarenor.dap.middleware.DapErrorAttributes;
import com.drarenor.dap.middleware.auth.filter.AppAuthContextFilter;
import com.drarenor.dap.middleware.auth.filter.DapExceptionHandlerFilter;
import com.drarenor.dap.middleware.auth.filter.DapParamCheckFilter;
import com.drarenor.dap.middleware.auth.filter.RamV2AccessCheckFilter;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapScheduleConfiguration;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapWebMvcConfiguration;
import com.drarenor.dap.middleware.autoconfigure.core.config.DapWebSecurityConfiguration;
import com.drarenor.dap.middleware.autoconfigure.properties.AppProperties;
import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.autoconfigure.web.client.AppTokenHeaderInterceptor;
import com.drarenor.dap.middleware.autoconfigure.web.client.CustomizeHeaderInterceptor;
import com.drarenor.dap.middleware.autoconfigure.web.client.DapHttpRequestRetryHandler;
import com.drarenor.dap.middleware.constant.BeanConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.mybatis.pagehelper.CustomPageHelper;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SpringBeansUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.autoconfigure.PageHelperStandardProperties;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.Filter;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

// Before Jackson's and the error page's configurations, so that this mapper and DapErrorAttributes
// are the ones used.
@AutoConfiguration(before = {JacksonAutoConfiguration.class, ErrorMvcAutoConfiguration.class})
@ConditionalOnWebApplication
@Import({DapScheduleConfiguration.class, DapWebMvcConfiguration.class, DapWebSecurityConfiguration.class})
@EnableConfigurationProperties({AppProperties.class, DapProperties.class})
public class DapCoreAutoConfiguration {

	private static final String[] DEFAULT_URL_MAPPINGS = new String[] {"/api/*"};

	// At most 200 pooled connections in total and 80 per host; a connection idle for more than
	// 2000 ms is checked before reuse; a caller waits at most 5000 ms to lease one.
	private static final int MAXIMUM_TOTAL_CONNECTION = 200;
	private static final int MAXIMUM_CONNECTION_PER_ROUTE = 80;
	private static final int CONNECTION_VALIDATE_AFTER_INACTIVITY_MS = 2000;
	private static final int CONNECTION_READ_TIMEOUT_MS = 5000;

	// Static, so Spring can create this bean without first instantiating the configuration class.
	@Bean
	public static SpringBeansUtils springBeansUtils() {
		return new SpringBeansUtils();
	}

	// The platform's messages, then the application's (i18n/messages*.properties).
	@Bean
	@Primary
	public MessageSource messageSource() {
		ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
		// Basenames are searched in this order, so a code defined in both bundles resolves to the
		// i18n/messages value. The platform bundle only fills in codes the application lacks.
		messageSource.setBasenames("classpath:i18n/messages", "classpath:com/drarenor/dap/middleware/messages");
		// Without this setting the properties files are read as ISO-8859-1, which would garble
		// UTF-8 message text.
		messageSource.setDefaultEncoding("UTF-8");
		return messageSource;
	}

	@Bean
	@ConditionalOnBean(DapEnv.class)
	public DapErrorAttributes errorAttributes(DapEnv dapEnv) {
		return new DapErrorAttributes(dapEnv);
	}

	// Pooled HTTP client whose failed connections are retried (DapHttpRequestRetryHandler).
	@Bean({"clientHttpRequestFactory", BeanConstants.DAP_RETRY_FACTORY})
	@Primary
	public ClientHttpRequestFactory clientHttpRequestFactory(DapProperties dapProperties) {
		// The pool limits come from the constants above. With 80 connections per route, one host
		// can take at most 80 of the 200, so at least three hosts are needed to fill the pool.
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
		connectionManager.setMaxTotal(MAXIMUM_TOTAL_CONNECTION);
		connectionManager.setDefaultMaxPerRoute(MAXIMUM_CONNECTION_PER_ROUTE);
		connectionManager.setValidateAfterInactivity(CONNECTION_VALIDATE_AFTER_INACTIVITY_MS);
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		httpClientBuilder.setConnectionManager(connectionManager);
		httpClientBuilder.setRetryHandler(new DapHttpRequestRetryHandler());
		// This factory is primary, so both RestTemplates below receive it and share its single
		// pool and retry handler.
		HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClientBuilder.build());
		// Connect and read timeouts come from the httpClient settings of DapProperties, while the
		// wait for a pooled connection is fixed below.
		factory.setConnectTimeout(dapProperties.getHttpClient().getConnectTimeout());
		factory.setReadTimeout(dapProperties.getHttpClient().getReadTimeout());
		// CONNECTION_READ_TIMEOUT_MS bounds how long a request waits to lease a pooled connection,
		// not how long it waits for response data.
		factory.setConnectionRequestTimeout(CONNECTION_READ_TIMEOUT_MS);
		return factory;
	}

	// Calls to other services: carries the request's headers on and adds the app token.
	@Bean({"restTemplate", BeanConstants.DAP_RETRY_TEMPLATE})
	@Primary
	public RestTemplate restTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper,
									 DapProperties dapProperties) {
		// Both templates get the same converters from initRestTemplate. This one also adds
		// AppTokenHeaderInterceptor, which is given DapProperties.
		RestTemplate restTemplate = initRestTemplate(clientHttpRequestFactory, objectMapper);
		restTemplate.setInterceptors(Arrays.asList(new CustomizeHeaderInterceptor(), new AppTokenHeaderInterceptor(dapProperties)));
		return restTemplate;
	}

	// Calls without the app token.
	@Bean(BeanConstants.DAP_REST_TEMPLATE)
	public RestTemplate dapRestTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper) {
		RestTemplate restTemplate = initRestTemplate(clientHttpRequestFactory, objectMapper);
		// Registered only under BeanConstants.DAP_REST_TEMPLATE and not primary, so it must be
		// injected by that name or qualifier.
		restTemplate.setInterceptors(Collections.singletonList(new CustomizeHeaderInterceptor()));
		return restTemplate;
	}

	// The JSON converter is given the shared ObjectMapper, so bodies are serialized the same way
	// as elsewhere in the application. The String converter's default charset moves from
	// ISO-8859-1 to UTF-8 for bodies whose content type names no charset.
	private static RestTemplate initRestTemplate(ClientHttpRequestFactory clientHttpRequestFactory, ObjectMapper objectMapper) {
		RestTemplate restTemplate = new RestTemplate(clientHttpRequestFactory);
		for (HttpMessageConverter<?> converter : restTemplate.getMessageConverters()) {
			if (converter instanceof MappingJackson2HttpMessageConverter) {
				((MappingJackson2HttpMessageConverter) converter).setObjectMapper(objectMapper);
			}
			if (converter instanceof StringHttpMessageConverter) {
				((StringHttpMessageConverter) converter).setDefaultCharset(StandardCharsets.UTF_8);
			}
		}
		return restTemplate;
	}

	// These three support beans have no missing-bean condition, unlike the exception handler,
	// security support and mapper below.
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
	
	// SearchStrategy.CURRENT checks only this context, so a handler defined in a parent context
	// does not stop this one from being created. An application's own bean in this context does.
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
	
	// This class is auto-configured before JacksonAutoConfiguration, so this mapper is registered
	// first and Jackson's own missing-bean mapper backs off. An application-defined mapper in the
	// same context replaces it.
	@Bean
	@ConditionalOnMissingBean(value = ObjectMapper.class, search = SearchStrategy.CURRENT)
	public ObjectMapper objectMapper() {
		return JsonUtils.createObjectMapper();
	}
	
	// An application bean named appAuthContextFilter replaces this registration, and without a
	// DapEnv bean none is made.
	@Bean
	@ConditionalOnBean(DapEnv.class)
    @ConditionalOnMissingBean(name="appAuthContextFilter")
    public FilterRegistrationBean<Filter> appAuthContextFilter(DapEnv dapEnv) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		AppAuthContextFilter filter = new AppAuthContextFilter(dapEnv);
		registrationBean.setFilter(filter);
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(DEFAULT_URL_MAPPINGS);
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}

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
	
	// Registered only when dap.middleware.ram.version is exactly v2, so an unset or different
	// value adds no access-check filter. Unlike the other three filters, it has no missing-bean
	// condition that would let an application override it by name.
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

	/**
	 * PageHelper's properties name the platform's dialect, which pages by CustomPageSettingsHolder,
	 * unless the application names another ({@code pagehelper.dialect}).
	 */
	@Bean
	public static BeanPostProcessor customPageHelperDialect() {
		// Static, so the post-processor can be registered early without instantiating this
		// configuration. It then sees every bean initialized after it is registered.
		return new BeanPostProcessor() {
			@Override
			public Object postProcessAfterInitialization(Object bean, String beanName) {
				// A dialect that is already set is kept. With no pagehelper.dialect, the dialect
				// becomes CustomPageHelper's fully qualified class name.
				if (bean instanceof PageHelperStandardProperties && ((PageHelperStandardProperties) bean).getDialect() == null) {
					((PageHelperStandardProperties) bean).setDialect(CustomPageHelper.class.getName());
				}
				// The same instance is returned for every bean, so no bean is wrapped or replaced.
				return bean;
			}
		};
	}
}
