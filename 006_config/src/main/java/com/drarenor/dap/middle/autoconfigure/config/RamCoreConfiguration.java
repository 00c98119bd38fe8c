/*
 * Spring configuration that turns on the embedded RAM when dap.middleware.ram.enabled is true: it
 * scans the RAM package for components and MyBatis mappers and binds RamProperties. Beans build on
 * each other: cache support feeds handler support, which together with RamCoreService feeds the
 * path and auth policy composites, and these in turn feed the V1 access-check filter when
 * IamV1Condition holds. Separately it runs the RAM SQL script on the application's DataSource, and
 * chains a mapper-backed route executor under a Redis cache executor. It also subscribes a purge
 * listener to a Redis topic and registers an app auth-check filter. Many beans depend on beans
 * found by the component scan, so when those are absent the dependent beans are skipped without
 * error.
 */
package com.drarenor.dap.middle.autoconfigure.config;

import com.drarenor.dap.middle.autoconfigure.condition.IamV1Condition;
import com.drarenor.dap.middle.autoconfigure.properties.RamProperties;
import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.filter.AuthCheckFilter;
import com.drarenor.dap.middle.ram.filter.RamV1AccessCheckFilter;
import com.drarenor.dap.middle.ram.mapper.RamExecutorMapper;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandler;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandlerComposite;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckService;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.service.executor.RamRouteExecutor;
import com.drarenor.dap.middle.ram.service.executor.redis.RamRouteRedisCacheExecutor;
import com.drarenor.dap.middle.ram.service.executor.simple.RamRouteSimpleExecutor;
import com.drarenor.dap.middle.ram.support.RamCacheSupport;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.cache.CachePurgePublisherService;
import com.drarenor.dap.middle.ram.support.cache.CachePurgeSubscriber;
import com.drarenor.dap.middle.ram.support.iam.DefaultRamCacheSupport;
import com.drarenor.dap.middle.ram.support.iam.DefaultRamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandlerComposite;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandlerComposite;

import javax.servlet.Filter;
import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * RAM 支援設定: the embedded RAM of an application that sets {@code dap.middleware.ram.enabled=true}
 * (its services, mappers and tables, here on the application's own database).
 */
@Configuration
@ConditionalOnProperty(prefix = "dap.middleware.ram", name = "enabled", havingValue = "true")
@ComponentScan("com.drarenor.dap.middle.ram")
@MapperScan("com.drarenor.dap.middle.ram.mapper")
@EnableConfigurationProperties(RamProperties.class)
public class RamCoreConfiguration {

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
		// SearchStrategy.CURRENT means only a RamCacheSupport in this context suppresses the
		// default; one in a parent context does not.
		return new DefaultRamCacheSupport();
	}

	/**
	 * RAM Handler 支援。允許替換。
	 */
	@Bean
	@ConditionalOnBean(RamCacheSupport.class)
	@ConditionalOnMissingBean(value = RamHandlerSupport.class, search = SearchStrategy.CURRENT)
	public RamHandlerSupport ramHandlerSupport(RamCacheSupport ramCacheSupport) {
		// Built on whichever RamCacheSupport won above, the default or an application replacement.
		return new DefaultRamHandlerSupport(ramCacheSupport);
	}

	/**
	 * 路徑安全策略
	 */
	@Bean
	@ConditionalOnBean({ RamCoreService.class, RamHandlerSupport.class })
	public PathPolicyHandlerComposite pathPolicyHandler(RamCoreService ramCoreService,
			RamHandlerSupport ramHandlerSupport) {
		// The only bean that takes a setting from RamProperties: the isFunction() flag is fixed
		// when the composite is built.
		return new PathPolicyHandlerComposite(ramCoreService, ramHandlerSupport, properties.isFunction());
	}

	/**
	 * 授權安全策略
	 */
	@Bean
	@ConditionalOnBean({ RamCoreService.class, RamHandlerSupport.class })
	public AuthPolicyHandlerComposite authPolicyHandler(RamCoreService ramCoreService,
			RamHandlerSupport ramHandlerSupport) {
		// Same dependencies as the path composite but no property flag.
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
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		// The filter is created here with new, so it is not a bean itself and is reachable only
		// through this registration.
		RamV1AccessCheckFilter filter = new RamV1AccessCheckFilter(pathPolicyHandler, authPolicyHandler);
		registrationBean.setFilter(filter);
		// The order comes from the filter's own getOrder(), so its position relative to
		// AuthCheckFilter is decided by the two filter classes.
		registrationBean.setOrder(filter.getOrder());
		registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
		// Async support lets requests dispatched asynchronously still pass through the filter.
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}

	/**
	 * Creates the RAM tables when they are missing.
	 */
	@Bean
	public DataSourceInitializer ramTableInitializer(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		// The script runs each time the context starts; a failing statement throws and stops
		// startup, because ResourceDatabasePopulator by default does not continue on error.
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("META-INF/sql/ram.sql")));
		return initializer;
	}

	/**
	 * Routes by app: the mapper behind the Redis cache (the core service adds the local cache).
	 */
	@Bean
	public RamRouteExecutor ramRouteExecutor(RamExecutorMapper ramExecutorMapper) {
		// The Redis executor wraps the simple one, so mapper queries are reached only through the
		// Redis layer.
		return new RamRouteRedisCacheExecutor(new RamRouteSimpleExecutor(ramExecutorMapper));
	}

	@Bean
	public CachePurgePublisherService cachePurgePublisherService() {
		// Created with no arguments, unlike the subscriber below, which is not a bean at all.
		return new CachePurgePublisherService();
	}

	/**
	 * Drops the local cache entries that any node's purge names.
	 */
	@Bean
	public RedisMessageListenerContainer ramCachePurgeListener(RedisConnectionFactory factory) {
		RedisMessageListenerContainer container = new RedisMessageListenerContainer();
		// This bean has no condition, so a context without a RedisConnectionFactory bean fails to
		// start while RAM is enabled.
		container.setConnectionFactory(factory);
		// The subscriber is created with new, so Spring does not inject it; it listens on the
		// single RamConstant.CACHE_PURGE_TOPIC channel, and the container starts listening through
		// Spring's lifecycle.
		container.addMessageListener(new CachePurgeSubscriber(), new ChannelTopic(RamConstant.CACHE_PURGE_TOPIC));
		return container;
	}

	/**
	 * 應用授權檢查: the application's AuthCheckService, unless a NoAuthApp route needs none.
	 */
	@Bean
	@ConditionalOnBean({ AuthCheckService.class, RamCoreService.class })
	public AuthCheckHandlerComposite appCheckHandler(AuthCheckService authCheckService, RamCoreService ramCoreService) {
		// Both arguments come from the component scan, so the composite is not created unless the
		// application supplies an AuthCheckService.
		return new AuthCheckHandlerComposite(authCheckService, ramCoreService);
	}

	/**
	 * The missing-bean check is by name, so an application bean called authCheckFilter replaces
	 * this registration. The AuthCheckHandler parameter is resolved by type, not tied to the
	 * composite that the condition checks.
	 */
	@Bean
	@ConditionalOnBean(AuthCheckHandlerComposite.class)
	@ConditionalOnMissingBean(name = "authCheckFilter")
	public FilterRegistrationBean<Filter> authCheckFilter(AuthCheckHandler authCheckHandler) {
		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		AuthCheckFilter authCheckFilter = new AuthCheckFilter(authCheckHandler);
		registrationBean.setFilter(authCheckFilter);
		// As with the RAM filter, ordering comes from the filter itself and the same URL patterns
		// and async support follow.
		registrationBean.setOrder(authCheckFilter.getOrder());
		registrationBean.addUrlPatterns(RamConstant.DEFAULT_URL_MAPPINGS);
		registrationBean.setAsyncSupported(true);
		return registrationBean;
	}
}
