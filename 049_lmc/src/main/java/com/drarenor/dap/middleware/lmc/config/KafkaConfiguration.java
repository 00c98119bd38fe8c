package com.drarenor.dap.middleware.lmc.config;

import com.drarenor.dap.middleware.lmc.support.concurrent.DelegateThreadPoolTaskExecutor;
import com.drarenor.dap.middleware.lmc.support.exception.LmcCommonErrorHandler;

import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The Kafka log pipeline, on when spring.kafka.server (the brokers) is set: the sender of the log
 * topics and the batch listener factory with manual acknowledgement. Other consumer and producer
 * settings come from spring.kafka.consumer.* / producer.*.
 */
@Configuration
@ConditionalOnExpression("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.kafka.server'))}")
public class KafkaConfiguration {

    /**
     * The broker list. It is set on top of the built properties in both factories, so it overrides
     * spring.kafka.bootstrap-servers.
     */
    @Value("${spring.kafka.server}")
    private String server;

    @Bean("kafkaSender")
    public KafkaTemplate<String, byte[]> kafkaSender(KafkaProperties kafkaProperties,
                                                     @Value("${spring.kafka.max.request.size}") Long maxRequestSize) {
        // spring.kafka.max.request.size has no default, so startup fails without it. intValue()
        // wraps values above Integer.MAX_VALUE.
        Map<String, Object> config = kafkaProperties.buildProducerProperties();
        // These puts come after buildProducerProperties, so they win over spring.kafka.producer.*
        // values.
        config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, server);
        config.put(ProducerConfig.MAX_REQUEST_SIZE_CONFIG, maxRequestSize.intValue());
        config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        // Keys are strings and values are raw bytes, which senders must serialize themselves.
        config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class);
        return new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(config));
    }

    @Bean("commonKafkaListenerContainerFactory")
    public ConcurrentKafkaListenerContainerFactory<byte[], byte[]> commonKafkaListenerContainerFactory(
            KafkaProperties kafkaProperties, LmcCommonErrorHandler errorHandler) {
        Map<String, Object> config = kafkaProperties.buildConsumerProperties();
        config.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, server);
        // Auto commit is off so that offsets advance only when a listener calls acknowledge under
        // MANUAL ack mode. Records that are never acknowledged are read again after a restart or
        // rebalance.
        config.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        config.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class);
        config.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class);
        ConcurrentKafkaListenerContainerFactory<byte[], byte[]> factory = new ConcurrentKafkaListenerContainerFactory<>();
        factory.setConsumerFactory(new DefaultKafkaConsumerFactory<>(config));
        // A listener receives the whole list of records from one poll rather than one record per
        // call.
        factory.setBatchListener(true);
        factory.getContainerProperties().setAckMode(ContainerProperties.AckMode.MANUAL);
        factory.setCommonErrorHandler(errorHandler);
        return factory;
    }

    /**
     * Runs the Elasticsearch bulk writes of the listeners; the listener initializes it.
     */
    @Bean("esTaskExecutor")
    public DelegateThreadPoolTaskExecutor esTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Sized like threadPoolTaskExecutor: core threads equal the processor count.
        executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
        executor.setThreadNamePrefix("lmc-es-");
        return new DelegateThreadPoolTaskExecutor(executor);
    }
}
