package stubs.server.kafka;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * A Kafka broker for the applications (not to be had here): the embedded broker of spring-kafka-test on
 * port stubs.kafka.port (9092), off with stubs.kafka.enabled=false.
 */
@Configuration
@ConditionalOnProperty(name = "stubs.kafka.enabled", matchIfMissing = true)
public class KafkaBroker {

    /**
     * Started and stopped as a bean (it is an InitializingBean and a DisposableBean).
     */
    @Bean
    public EmbeddedKafkaBroker embeddedKafkaBroker(@Value("${stubs.kafka.port:9092}") int port) {
        return new EmbeddedKafkaBroker(1).kafkaPorts(port);
    }
}
