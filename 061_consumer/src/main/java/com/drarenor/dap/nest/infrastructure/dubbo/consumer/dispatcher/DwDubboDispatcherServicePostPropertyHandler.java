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
     * putIfAbsent keeps any value the user already set and fills in only missing ones.
     */
    @Override
    public void addAndCover() {
        // Sets -1 for the dispatcher reference's retry count.
        DwProperty.putIfAbsent("dubbo.reference.dwDubboDispatcherService.retries", -1);
        // Fixes the interface of the reference with id dwDubboDispatcherService to the dispatcher
        // type.
        DwProperty.putIfAbsent("dubbo.reference.dwDubboDispatcherService.interface", DwDubboDispatcherService.class.getName());
    }
}
