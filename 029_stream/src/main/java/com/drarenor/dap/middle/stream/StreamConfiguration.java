package com.drarenor.dap.middle.stream;

import com.drarenor.dap.middle.stream.consumer.config.ConsumerConfig;
import com.drarenor.dap.middle.stream.producer.config.ProducerConfig;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;

/**
 * Registered as Spring Boot auto-configuration; also scans this whole package and pulls in the
 * consumer and producer configs explicitly.
 */
@AutoConfiguration
@ComponentScan(basePackages = "com.drarenor.dap.middle.stream")
@Import({ConsumerConfig.class, ProducerConfig.class})
public class StreamConfiguration {

}
