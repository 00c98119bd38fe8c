package com.drarenor.dap.middle.stream;

import com.drarenor.dap.middle.stream.consumer.ConsumerService;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middle.tx.stream.TransactionStreamConfiguration;
import com.drarenor.dap.middle.tx.stream.producer.TxProducerService;
import com.drarenor.dap.middle.tx.stream.producer.impl.TxProducerServiceImpl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.cloud.stream.config.BindingServiceConfiguration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.messaging.Message;
import org.springframework.transaction.support.TransactionTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Messages through the RabbitMQ binder, directly and through the transactional outbox on MariaDB.
 */
class StreamRabbitTest {

    /**
     * The queues are static because the context creates the listener bean. Tests share them, so
     * receive() picks its message by opType.
     */
    static final BlockingQueue<Message<String>> RECEIVED = new LinkedBlockingQueue<>();
    static final BlockingQueue<Message<String>> TAGGED = new LinkedBlockingQueue<>();

    static class Consumer implements ConsumerService {
        @Override
        public void internal(Message<String> message) {
            RECEIVED.add(message);
        }

        /**
         * As the applications' own listeners on a tag of the internal input.
         */
        @StreamListener(target = "InternalInput", condition = "headers['tag']=='tenantInfoChange'")
        public void tenantInfoChange(Message<String> message) {
            TAGGED.add(message);
        }
    }

    /**
     * An empty group leaves each binding without a consumer group. The binder then gives each
     * context its own anonymous auto-delete queue.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RabbitAutoConfiguration.class, BindingServiceConfiguration.class,
                    DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class,
                    TransactionAutoConfiguration.class, MybatisAutoConfiguration.class, PageHelperAutoConfiguration.class,
                    StreamConfiguration.class, TransactionStreamConfiguration.class))
            .withBean(Consumer.class)
            .withPropertyValues("spring.application.name=platform-test",
                    "spring.cloud.stream.bindings.InternalInput.group=", "spring.cloud.stream.bindings.msgInput.group=",
                    "spring.cloud.stream.bindings.sysInput.group=",
                    "spring.datasource.url=jdbc:mysql://localhost:3306/platform?createDatabaseIfNotExist=true",
                    "spring.datasource.username=root");

    /**
     * This waits up to 10 seconds for each message and skips those of other opTypes. It returns
     * null once nothing more arrives.
     */
    private JsonNode receive(String opType) throws Exception {
        for (Message<String> message; (message = RECEIVED.poll(10, TimeUnit.SECONDS)) != null; ) {
            JsonNode body = new ObjectMapper().readTree(message.getPayload());
            if (opType.equals(body.get("opType").asText())) {
                assertThat(body.get("msgType").asText()).isEqualTo("INTERNAL");
                return body;
            }
        }
        return null;
    }

    @Test
    void internalMessageGoesThroughTheBinder() {
        runner.run(context -> {
            // A random opType marks this run's message among any others on the queue.
            String opType = UUID.randomUUID().toString();
            MessageBody body = MessageBody.of(opType, "data");
            // The "tenantInfoChange" tag is what the conditional listener's condition matches.
            body.setHeaderTag("tenantInfoChange");
            context.getBean(ProducerService.class).internal(body);
            JsonNode received = receive(opType);
            assertThat(received).isNotNull();
            // The sourceId is the spring.application.name.
            assertThat(received.get("sourceId").asText()).isEqualTo("platform-test");
            // The tagged message also reaches the conditional listener, besides
            // ConsumerService.internal.
            Message<String> tagged = TAGGED.poll(10, TimeUnit.SECONDS);
            assertThat(tagged).isNotNull();
            assertThat(tagged.getPayload()).contains(opType);
        });
    }

    @Test
    void outboxSendsAfterCommitOnlyAndByListThroughTheJob() {
        runner.run(context -> {
            TxProducerService txProducer = context.getBean(TxProducerService.class);
            TransactionTemplate transaction = context.getBean(TransactionTemplate.class);
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);

            String rolledBack = UUID.randomUUID().toString();
            // A rolled-back transaction leaves no outbox row.
            transaction.executeWithoutResult(status -> {
                txProducer.internal(MessageBody.of(rolledBack, null));
                status.setRollbackOnly();
            });
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM transaction_message WHERE message LIKE ?", Integer.class, "%" + rolledBack + "%")).isZero();

            String committed = UUID.randomUUID().toString();
            // After the commit the message is sent and its outbox row is gone.
            transaction.executeWithoutResult(status -> txProducer.internal(MessageBody.of(committed, null)));
            assertThat(receive(committed)).isNotNull();
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM transaction_message WHERE message LIKE ?", Integer.class, "%" + committed + "%")).isZero();

            String byList = UUID.randomUUID().toString();
            // With true the message is only stored as PENDING, and nothing is sent until
            // sendPending runs.
            transaction.executeWithoutResult(status -> txProducer.internal(MessageBody.of(byList, null), true));
            assertThat(jdbc.queryForObject("SELECT status FROM transaction_message WHERE message LIKE ?", String.class, "%" + byList + "%")).isEqualTo("PENDING");
            // This runs the pending send directly, so the test does not depend on any schedule.
            context.getBean(TxProducerServiceImpl.class).sendPending();
            assertThat(receive(byList)).isNotNull();
        });
    }
}
