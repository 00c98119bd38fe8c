package com.drarenor.dap.middleware.lmc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.api.DevLogController;
import com.drarenor.dap.middleware.lmc.api.EspLogController;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogRequest;
import com.drarenor.dap.middleware.lmc.domain.esplog.PageEspLogVO;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.service.messaging.impl.KafkaMessageListenerHospice;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.server.elasticsearch.ElasticsearchStandIn;

/**
 * The Kafka pipeline: with spring.kafka.server set, a system log goes to Elasticsearch through its
 * topic and the batch listener.
 */
@SpringBootTest(properties = "dap.middleware.lmc.data.policy=false")
class LmcKafkaTest {

    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    private static final InetSocketAddress MONGO_ADDRESS = MONGO.bind();
    private static final EmbeddedKafkaBroker KAFKA = new EmbeddedKafkaBroker(1, false, 1, "dap.middleware.devLog");
    private static ElasticsearchStandIn es;

    @Autowired
    private DevLogController devLogController;
    @Autowired
    private KafkaMessageListenerHospice.EspLogListener espLogListener;
    @Autowired
    private EspLogController espLogController;

    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) throws Exception {
        KAFKA.afterPropertiesSet();
        es = new ElasticsearchStandIn(0);
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + MONGO_ADDRESS.getPort() + "/lmc");
        registry.add("spring.elasticsearch.uris", () -> "http://127.0.0.1:" + es.port());
        registry.add("spring.kafka.server", KAFKA::getBrokersAsString);
    }

    @AfterAll
    static void stop() throws Exception {
        es.close();
        KAFKA.destroy();
        MONGO.shutdownNow();
    }

    @Test
    @SuppressWarnings("unchecked")
    void devLogReachesElasticsearchThroughKafka() throws Exception {
        DevLog log = new DevLog();
        log.setAppId("queued");
        log.setTime("2024-05-01 10:00:00.000");
        log.setMessage("sent through kafka");
        devLogController.saveDevLogsSync(List.of(log));

        long total = 0;
        for (int i = 0; i < 100 && total == 0; i++) {
            Thread.sleep(200);
            ResponseEntity<?> reply = devLogController.findDevLogs(1, 10, "{\"time\":-1}", "{\"appId\":\"queued\",\"es\":true}");
            total = ((PageData<DevLog>) ((StdData<?>) reply.getBody()).getData()).getTotal();
        }
        assertEquals(1, total);
    }

    @Test
    @SuppressWarnings("unchecked")
    void espLogBatchKeepsItsGoodRecordsWhenOneFailsToParse() {
        String good = "{\"reqId\":\"kafka-batch-1\",\"stateCode\":\"011\",\"platformTime\":1714528800000}";
        espLogListener.getMessage(List.of(
                new ConsumerRecord<>("dap.middleware.espLog", 0, 0, null, "not json".getBytes(StandardCharsets.UTF_8)),
                new ConsumerRecord<>("dap.middleware.espLog", 0, 1, null, good.getBytes(StandardCharsets.UTF_8))), () -> { });

        PageEspLogRequest search = new PageEspLogRequest();
        search.setPageNum(1);
        search.setPageSize(10);
        search.setRequestId("kafka-batch-1");
        assertEquals(1, ((PageData<PageEspLogVO>) espLogController.pageEspLog(search).getData()).getTotal());
    }
}
