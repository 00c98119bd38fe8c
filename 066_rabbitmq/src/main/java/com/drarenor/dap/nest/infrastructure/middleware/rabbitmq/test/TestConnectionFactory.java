package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.test;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.rabbitmq.client.ConnectionFactory;

/**
 * A RabbitMQ connection factory for the manual test consumers, from the spring.rabbitmq settings (this
 * machine, guest, by default).
 */
public class TestConnectionFactory {

    private TestConnectionFactory() {
    }

    /**
     * A new factory on each call, built from the settings as they stand at that moment.
     */
    public static ConnectionFactory get() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(DwProperty.get("spring.rabbitmq.host", "localhost"));
        factory.setPort(DwProperty.getInteger("spring.rabbitmq.port", 5672));
        factory.setUsername(DwProperty.get("spring.rabbitmq.username", "guest"));
        factory.setPassword(DwProperty.get("spring.rabbitmq.password", "guest"));
        return factory;
    }
}
