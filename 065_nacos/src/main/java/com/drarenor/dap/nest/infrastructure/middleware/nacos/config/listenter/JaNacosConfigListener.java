/*
 * Extends the Nacos client Listener so that implementations run their config callbacks on the
 * shared JaThreadPool executor unless they override it.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import com.alibaba.nacos.api.config.listener.Listener;
import com.drarenor.dap.nest.kernel.core.util.concurrent.JaThreadPool;

import java.util.concurrent.Executor;

/**
 * 监听
 */
public interface JaNacosConfigListener extends Listener {

    /**
     * 执行器
     *
     * @return shared thread pool executor
     */
    default Executor getExecutor() {
        return JaThreadPool.getExecutorService();
    }
}
