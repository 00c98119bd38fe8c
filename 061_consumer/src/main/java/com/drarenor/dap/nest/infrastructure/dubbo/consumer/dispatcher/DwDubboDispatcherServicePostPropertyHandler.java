package com.drarenor.dap.nest.infrastructure.dubbo.consumer.dispatcher;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

/**
 * dubbo dispatcher专用
 *
 */
public class DwDubboDispatcherServicePostPropertyHandler implements DwPostPropertyHandler {
    /**
     * putIfAbsent keeps any value the user already set and fills in only missing ones; Dubbo 3 reads the
     * settings of the reference with id X under dubbo.references.X.
     */
    @Override
    public void addAndCover() {
        // Sets -1 for the dispatcher reference's retry count.
        DwProperty.putIfAbsent("dubbo.references.dwDubboDispatcherService.retries", -1);
        // Fixes the interface of the reference with id dwDubboDispatcherService to the dispatcher
        // type.
        DwProperty.putIfAbsent("dubbo.references.dwDubboDispatcherService.interface", DwDubboDispatcherService.class.getName());
    }
}
