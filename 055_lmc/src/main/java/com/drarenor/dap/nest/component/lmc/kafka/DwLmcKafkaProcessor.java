/*
 * Sends trace logs to Kafka through one shared static producer, built from the "lmc" entry of the
 * Kafka producer properties. init creates that producer and registers request and response
 * handlers with DwDapperLog under the key "lmc-kafka". Each handler turns a span into a
 * DwLmcEntity and passes it to sendLog, which wraps it in a DwLmcMessage and sends the entity as
 * JSON. A shutdown hook closes the producer, and a property listener rebuilds it when both the
 * enabled and recreate flags are true. Until a producer exists, sendLog returns without sending.
 */
package com.drarenor.dap.nest.component.lmc.kafka;

import com.drarenor.dap.nest.component.lmc.kafka.meta.DwLmcMessage;
import com.drarenor.dap.nest.component.lmc.meta.DwLmcEntity;
import com.drarenor.dap.nest.infrastructure.middleware.kafka.producer.DwKafkaProducerProcessor;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.core.util.DwShutdownHookUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionP3;

import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * 使用kafka的lmc处理
 */
public class DwLmcKafkaProcessor {
    /**
     * Shared by the handlers, the shutdown hook and the property listener; it stays null until
     * createProducer succeeds.
     */
    private static Producer<String, String> producer;

    static {
        DwShutdownHookUtil.add("lmc-kafka-producer", () -> {
            if (null != producer) {
                producer.close();
            }
        });

        DwPropertyListener.addCommonListener(() -> {
            // Both flags default to false, so nothing is rebuilt unless both are set. With an
            // existing producer, the old one is closed and its handlers are removed before init
            // registers fresh ones; without one, only the producer is created and no handlers are
            // added on this path.
            if (DwProperty.getBoolean("dw.kafka.producer.lmc.enabled", false) && DwProperty.getBoolean("dw.kafka.producer.lmc.recreate", false)) {
                if (null != producer) {
                    producer.close();
                    DwDapperLog.getReqLogHandlerMap().remove("lmc-kafka");
                    DwDapperLog.getRspLogHandlerMap().remove("lmc-kafka");
                    init();
                } else {
                    createProducer();
                }
            }
        });
    }

    private DwLmcKafkaProcessor() {
    }

    public static Producer<String, String> getProducer() {
        return producer;
    }

    public static void init() {
        createProducer();

        // The handler receives untyped arguments and casts them: the first to Long, the second to
        // String and the third to NodeSpan.
        DwDapperLog.getReqLogHandlerMap().put("lmc-kafka", (JaFunctionP3) (paramSize, message, nodeSpan) -> {
            DwLmcEntity entity = DwLmcEntity.createTrace((String) message, (Long) paramSize, (NodeSpan) nodeSpan);
            entity.setType("req");
            sendLog(entity);
        });

        DwDapperLog.getRspLogHandlerMap().put("lmc-kafka", (JaFunctionP3) (paramSize, message, rspSpan) -> {
            DwLmcEntity entity = DwLmcEntity.createTrace((String) message, (Long) paramSize, ((RspSpan) rspSpan).getNodeSpan());
            entity.setType("rsp");
            // Elapsed value is the end time minus the span's start timestamp, stored as text: a
            // start of 1000 and an end of 1250 give "250".
            entity.setTimeConsume(((RspSpan) rspSpan).getEndTime() - ((RspSpan) rspSpan).getNodeSpan().getTimestamp() + "");

            if (null != ((RspSpan) rspSpan).getThrowable()) {
                entity.setLevel("ERROR");
            }

            sendLog(entity);
        });
    }

    public static void sendLog(DwLmcEntity entity) {
        if (null == getProducer()) {
            return;
        }
        // The record key is the trace id, so every record of one trace carries the same key.
        DwLmcMessage message = DwLmcMessage.builder().topic("dap.middleware.devLog").key(entity.getTraceId()).entity(entity).build();
        ProducerRecord<String, String> record = new ProducerRecord<>(message.getTopic(), message.getKey(), DwJson.toString(message.getEntity()));
        // The send is asynchronous and its result is ignored; without a producer nothing is sent.
        getProducer().send(record);
    }

    private static void createProducer() {
        Map<String, Properties> propertiesMap = DwKafkaProducerProcessor.getPropertiesMap();

        if (DwCollectionUtil.isNotEmpty(propertiesMap)) {
            Properties kafkaProperties = propertiesMap.get("lmc");

            // If the map is empty, has no "lmc" entry, or the flag is off, the producer field
            // keeps whatever value it had before.
            if (null != kafkaProperties && DwProperty.getBoolean("dw.kafka.producer.lmc.enabled", false)) {
                producer = new KafkaProducer<>(DwKafkaProducerProcessor.wrapProperties(kafkaProperties));
            }
        }
    }
}
