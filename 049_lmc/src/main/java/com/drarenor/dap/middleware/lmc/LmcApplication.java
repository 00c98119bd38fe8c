/*
 * Starts the log center as a Spring Boot application with async execution, caching, retry,
 * scheduling and AspectJ proxies that are exposed to the running code. The Elasticsearch REST
 * client auto-configuration is excluded.
 */
package com.drarenor.dap.middleware.lmc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.elasticsearch.ElasticsearchRestClientAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * LMC启动类
 **/
@EnableAsync
@EnableCaching
@EnableRetry
@EnableScheduling
@EnableAspectJAutoProxy(exposeProxy = true)
@SpringBootApplication(exclude= ElasticsearchRestClientAutoConfiguration.class)
public class LmcApplication {

	public static void main(String[] args) {
		Logger log = LoggerFactory.getLogger(LmcApplication.class);
		SpringApplication.run(LmcApplication.class, args);
		// The success message is written only after run returns, so a startup failure that throws
		// never logs it.
		log.info("================= LMC-日志中心启动成功 =================");
	}
	
}
