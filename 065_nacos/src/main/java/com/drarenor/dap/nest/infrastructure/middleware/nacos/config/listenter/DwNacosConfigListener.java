/*
 * Base type for Nacos config listeners whose default executor is DwThreadPool's executor service,
 * so Nacos runs callbacks on that pool.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import com.alibaba.nacos.api.config.listener.Listener;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadPool;

import java.util.concurrent.Executor;

/**
 * @desc DwNacosConfigListener
 */
public interface DwNacosConfigListener extends Listener {

    /**
     * get Executor
     */
    @Override
    default Executor getExecutor() {
        return DwThreadPool.getExecutorService();
    }

}
