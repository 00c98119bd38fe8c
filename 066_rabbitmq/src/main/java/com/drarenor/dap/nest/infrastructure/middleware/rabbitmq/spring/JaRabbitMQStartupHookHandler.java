/*
 * Fills the startup hook contract for the RabbitMQ module with an empty start method.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.spring;

import com.drarenor.dap.nest.kernel.meta.handler.JaStartupHookHandler;

/**
 * 无操作
 */
public class JaRabbitMQStartupHookHandler implements JaStartupHookHandler {
    @Override
    public void start() {
    }
}
