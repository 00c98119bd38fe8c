/*
 * Provides a RabbitMQ startup hook whose start method does no work at all.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.spring;

import com.drarenor.dap.nest.kernel.meta.handler.DwStartupHookHandler;

public class DwRabbitMQStartupHookHandler implements DwStartupHookHandler {

    @Override
    public void start() {
    }
}
