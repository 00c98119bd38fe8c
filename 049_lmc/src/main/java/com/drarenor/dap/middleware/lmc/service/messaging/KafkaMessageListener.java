/*
 * Contract for a Kafka batch listener: it receives one batch of raw byte records together with the
 * handle used to acknowledge that batch.
 */
package com.drarenor.dap.middleware.lmc.service.messaging;

import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.kafka.support.Acknowledgment;

/**
 * kafka 消息监听器统一接口
 */
@FunctionalInterface
public interface KafkaMessageListener {
    void getMessage(List<ConsumerRecord<byte[], byte[]>> records, Acknowledgment ack);
}
