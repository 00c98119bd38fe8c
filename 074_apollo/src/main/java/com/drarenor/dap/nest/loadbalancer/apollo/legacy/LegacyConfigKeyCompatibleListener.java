/*
 * Runs DWApolloUtil.initCompatibleApolloMeta at three points of Spring Boot startup: when the run
 * begins, once the environment is prepared, and after the context has started.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.legacy;

import com.drarenor.dap.nest.loadbalancer.apollo.util.DWApolloUtil;

import java.time.Duration;

import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Initializes the compatible Apollo meta settings at several application startup phases.
 */
public class LegacyConfigKeyCompatibleListener implements SpringApplicationRunListener, Ordered {

    /**
     * The constructor Spring Boot 2 calls for the run listeners of META-INF/spring.factories.
     */
    public LegacyConfigKeyCompatibleListener(SpringApplication application, String[] args) {
    }

    @Override
    public void starting(ConfigurableBootstrapContext bootstrapContext) {
      // First call, before the environment is prepared or any bean is created.
      DWApolloUtil.initCompatibleApolloMeta(); 
    }

    @Override
    public void environmentPrepared(ConfigurableBootstrapContext bootstrapContext, ConfigurableEnvironment environment) {
      // Repeated once the environment is prepared, before the application context is created.
      DWApolloUtil.initCompatibleApolloMeta();
    }

    @Override
    public void started(ConfigurableApplicationContext context, Duration timeTaken) {
       // Last call, after the context is refreshed and before application runners are invoked.
       DWApolloUtil.initCompatibleApolloMeta();
    }

    @Override
    public int getOrder() {
        // Order 0 ranks this among other run listeners by Spring's Ordered rules, where lower
        // values run earlier.
        return 0;
    }
}
