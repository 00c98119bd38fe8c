package com.drarenor.dap.middleware.lmc.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The executor of the asynchronous log writes (@Async("threadPoolTaskExecutor")).
 */
@Configuration
public class ExecutorConfiguration {

    @Bean("threadPoolTaskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // One core thread per processor, e.g. 8 on an 8-core host. With the default unbounded
        // queue, tasks wait in the queue and no extra threads start.
        executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
        executor.setThreadNamePrefix("lmc-async-");
        return executor;
    }
}
