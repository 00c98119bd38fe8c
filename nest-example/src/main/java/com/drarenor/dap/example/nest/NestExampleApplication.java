package com.drarenor.dap.example.nest;

import org.springframework.amqp.core.Queue;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * An application on the nest framework: the framework comes in with its jar (META-INF/spring.factories
 * and the auto-configurations); the application gives the clients it traces (a RestTemplate bean, Feign clients).
 */
@SpringBootApplication
@EnableFeignClients
public class NestExampleApplication {

    /**
     * One name serves the Queue bean and the controller's send and receive.
     */
    public static final String Queue = "nest-example";

    public static void main(String[] args) {
        SpringApplication.run(NestExampleApplication.class, args);
    }

    /**
     * The RestTemplate must be a bean for the framework to trace it.
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean
    public Queue queue() {
        // Not durable, exclusive or auto-deleted: the queue does not outlive a broker restart but
        // stays after its consumers leave.
        return new Queue(Queue, false, false, false);
    }
}
