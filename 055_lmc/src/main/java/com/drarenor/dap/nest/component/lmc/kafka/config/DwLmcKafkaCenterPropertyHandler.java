/*
 * Connects the Kafka trace-log setup to central property loading. addAndCover loads the shared
 * lmc.yml from the common Nacos namespace and then calls init, so the producer is built from the
 * properties that were just loaded.
 */
package com.drarenor.dap.nest.component.lmc.kafka.config;

import com.drarenor.dap.nest.component.lmc.kafka.DwLmcKafkaProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigService;
import com.drarenor.dap.nest.kernel.core.config.DwCenterPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.DwUUID;

import org.apache.kafka.clients.producer.ProducerRecord;

public class DwLmcKafkaCenterPropertyHandler implements DwCenterPropertyHandler {
    @Override
    public void addAndCover() {
        DwNacosConfigService.loadYaml("lmc.yml", DwNacosConfigPropertiesProcessor.getNameSpaceCommon());
        DwLmcKafkaProcessor.init();
    }

    /**
     * Stand-alone run: it puts the enabled flag and producer settings into DwProperty, runs
     * addAndCover, and sends one record with a random key to a fixed topic.
     */
    public static void main(String[] args) {
        DwProperty.put("dw.kafka.producer.lmc.enabled", true);
        DwProperty.put("dw.kafka.producer.lmc.bootstrap.servers", "localhost:9092");
        DwProperty.put("dw.kafka.producer.lmc.acks", 0);
        DwProperty.put("dw.kafka.producer.lmc.retries", 0);

        new DwLmcKafkaCenterPropertyHandler().addAndCover();
        DwLmcKafkaProcessor.getProducer().send(new ProducerRecord<>("test-topic", DwUUID.UUID19(), "test log"));
    }
}
