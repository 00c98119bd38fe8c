package com.drarenor.dap.middle.stream;

import com.drarenor.dap.middle.stream.consumer.config.ConsumerConfig;
import com.drarenor.dap.middle.stream.producer.config.ProducerConfig;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

/**
 * Registered as Spring Boot auto-configuration; also scans this whole package and pulls in the
 * consumer and producer configs explicitly. Its properties pair each output with the input of the
 * same messages on one destination, which applications may override.
 */
@AutoConfiguration
@PropertySource("classpath:/META-INF/dap-stream.properties")
@ComponentScan(basePackages = "com.drarenor.dap.middle.stream")
@Import({ConsumerConfig.class, ProducerConfig.class})
public class StreamConfiguration {

}
