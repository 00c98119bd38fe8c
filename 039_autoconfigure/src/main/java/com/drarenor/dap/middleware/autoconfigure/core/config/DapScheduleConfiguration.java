/*
 * Sets up Spring scheduling and two task executors. Scheduled methods run on a single-thread
 * scheduler, which configureTasks hands to the registrar. The primary executor takes its sizes and
 * thread name prefix from the DapProperties thread-pool settings, while the log executor has fixed
 * sizes. Because the class is a proxied @Configuration, the call to dapTaskScheduler() inside
 * configureTasks returns the same container bean, so no second pool is created.
 */
package com.drarenor.dap.middleware.autoconfigure.core.config;

import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;

import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * 调度配置
 *
 */
@Configuration
@EnableScheduling
public class DapScheduleConfiguration implements SchedulingConfigurer {

    /**
     * Read only when dapTaskExecutor builds its pool, so the properties must already be bound by
     * then.
     */
    @Autowired
    private DapProperties dapProperties;

    /**
     * 任务调度器配置
     *
     * @param taskRegistrar 调度线程注册服务
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        taskRegistrar.setScheduler(dapTaskScheduler());
    }

    /**
     * 调度线程池
     *
     * @return 调度线程池
     */
    @Bean(name = "dapTaskScheduler", destroyMethod = "shutdown")
    public ThreadPoolTaskScheduler dapTaskScheduler() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        // With one thread, scheduled jobs run one after another, so a long-running job delays
        // every other job that falls due.
        scheduler.setPoolSize(1);
        scheduler.setThreadNamePrefix("dap-task-scheduler-");
        // On shutdown, running tasks get up to 60 seconds to finish before the pool is abandoned;
        // the scheduled runs not yet due are dropped (the pool waited for the next run of each job).
        scheduler.setAwaitTerminationSeconds(60);
        scheduler.setWaitForTasksToCompleteOnShutdown(true);
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        return scheduler;
    }

    @Bean(name = "dapTaskExecutor")
    @Primary
    public ThreadPoolTaskExecutor dapTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // These values come straight from properties, and ThreadPoolExecutor rejects a max pool
        // size smaller than the core size when the pool is initialized.
        executor.setCorePoolSize(dapProperties.getThreadPool().getCorePoolSize());
        executor.setMaxPoolSize(dapProperties.getThreadPool().getMaxPoolSize());
        // With a positive queue capacity, threads beyond the core size start only after the queue
        // is full.
        executor.setQueueCapacity(dapProperties.getThreadPool().getQueueCapacity());
        executor.setThreadNamePrefix(dapProperties.getThreadPool().getThreadNamePrefix());
        // When all max threads are busy and the queue is full, submitting a task throws a
        // TaskRejectedException to the caller.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        // Initialized here so the bean is usable as soon as it is created, whereas dapLogExecutor
        // is left to the container's afterPropertiesSet call.
        executor.initialize();

        return executor;
    }

    @Bean(name = "dapLogExecutor")
    public ThreadPoolTaskExecutor dapLogExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(10);
        executor.setQueueCapacity(100);
        executor.setKeepAliveSeconds(60);
        executor.setThreadNamePrefix("dap-log-executor-");
        // DiscardPolicy drops overflow silently. For example, 2 core threads take the first tasks,
        // the next 100 wait in the queue, and only then do threads 3 to 10 start; any task after
        // that is lost without an exception.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        return executor;
    }
}
