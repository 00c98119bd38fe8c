package com.drarenor.dap.example.nest;

import com.drarenor.dap.nest.component.snowflake.DwSnowflakeClusterAdapter;
import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedis;
import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisLock;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockEntity;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

import stubs.server.nacos.NacosServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The example's jobs through its endpoints, on the local MariaDB, Redis and RabbitMQ, an embedded Kafka
 * broker, the Nacos stand-in and a test IAM that knows the token "t5" (tenant 5). A second instance of the
 * example (region east; the example is in west, the active region of its image) is in Nacos beside it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"dw.nacos.discovery.services=nest-example-extra",
        "spring.cloud.nacos.discovery.metadata.APPIMAGENAME=img", "spring.cloud.nacos.discovery.metadata.STATEMODE=west"})
class NestExampleApplicationTest {

    static final EmbeddedKafkaBroker kafka = new EmbeddedKafkaBroker(1, false, "dap.middleware.devLog");
    static final NacosServer nacos = new NacosServer(0);
    static final HttpServer iam;
    static final HttpServer east;
    static final NamingService naming;
    static final ConfigService route;
    // The active region of image img is west; tenant t1 of img is routed to east, and any other
    // tenant goes to the active region.
    static final String Routes = "{\"active\":{\"img\":\"west\"},\"tenantregion\":{\"img\":{\"east\":\"t1\"}}}";

    static {
        kafka.afterPropertiesSet();
        System.setProperty("KAFKA", kafka.getBrokersAsString());
        // Dubbo's provider takes the first free port from its default (50051) on, which a running example may hold
        System.setProperty("dubbo.protocol.port", "-1");
        try {
            nacos.start();
            iam = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        iam.createContext("/api/iam/v2/identity/token/analyze", exchange -> {
            // Only the token "t5" is known; any other value gets a 401.
            boolean known = "t5".equals(exchange.getRequestHeaders().getFirst("digi-middleware-auth-user"));
            // For t5 the tenant sid is 5, the value the tests compare against.
            byte[] body = (known ? "{\"sid\":7,\"id\":\"u7\",\"tenantSid\":5,\"tenantId\":\"t-5\"}" : "{\"message\":\"bad token\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        iam.start();
        System.setProperty("IAM_URL", "http://localhost:" + iam.getAddress().getPort());
        System.setProperty("NACOS", "localhost:" + (nacos.getPort() - 1000));
        try {
            east = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            east.createContext("/echo", exchange -> {
                // Only east answers with a region; the local instance's echo carries trace headers
                // instead, which region() counts as west.
                byte[] body = "{\"code\":\"200\",\"data\":{\"region\":\"east\"}}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            east.start();
            Properties server = new Properties();
            server.put(PropertyKeyConst.SERVER_ADDR, System.getProperty("NACOS"));
            naming = NacosFactory.createNamingService(server);
            Instance instance = new Instance();
            instance.setIp("localhost");
            instance.setPort(east.getAddress().getPort());
            // Image and state keys match the img and east names in Routes.
            instance.setMetadata(Map.of("APPIMAGENAME", "img", "STATEMODE", "east"));
            // Registered under the example's own service name, so its Feign client can pick this
            // instance.
            naming.registerInstance("nest-example", instance);
            // The namespace is added only after the naming service is made, so only the config
            // service uses "route".
            server.put(PropertyKeyConst.NAMESPACE, "route");
            route = NacosFactory.createConfigService(server);
            route.publishConfig("nest-example_rt", "route", Routes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    Environment environment;

    @AfterAll
    static void stop() throws Exception {
        naming.shutDown();
        route.shutDown();
        east.stop(0);
        iam.stop(0);
        kafka.destroy();
    }

    @Test
    void propertyBootstrapRunsTheHandlerStages() {
        assertEquals("true", DwProperty.get("dw.dapper.init"));
        assertEquals("logs", System.getProperty("dw_log_path"));
        assertEquals("correlated", environment.getProperty("spring.rabbitmq.publisher-confirm-type"));
    }

    @Test
    void tracedRequestCarriesItsTraceToTheRestTemplateCallAndShipsItsSpansToKafka() {
        // Auto-commit is off and the group is "example". The consumer subscribes before the
        // request is made.
        Consumer<String, String> consumer = new org.apache.kafka.clients.consumer.KafkaConsumer<>(
                KafkaTestUtils.consumerProps("example", "false", kafka), new org.apache.kafka.common.serialization.StringDeserializer(),
                new org.apache.kafka.common.serialization.StringDeserializer());
        kafka.consumeFromAnEmbeddedTopic(consumer, "dap.middleware.devLog");

        ResponseEntity<Map> response = rest.getForEntity("/hello", Map.class);
        String traceId = response.getHeaders().getFirst(DwMDC.KeyTraceId);
        assertNotNull(traceId);
        assertEquals("200", response.getBody().get("code"));
        Map<?, ?> data = (Map<?, ?>) response.getBody().get("data");
        Map<?, ?> echo = (Map<?, ?>) data.get("echo");
        assertEquals(traceId, echo.get(DwMDC.KeyTraceId));
        assertNotNull(echo.get(DwMDC.KeyParentSpanId));

        boolean shipped = false;
        // Spans are shipped asynchronously, so this polls up to ten times for 1 s each. The record
        // key is the trace id, and a restTemplate span of this very trace is required.
        for (int i = 0; i < 10 && !shipped; i++) {
            for (ConsumerRecord<String, String> record : KafkaTestUtils.getRecords(consumer, 1000)) {
                shipped |= traceId.equals(record.key()) && record.value().contains("\"nodeType\":\"restTemplate\"");
            }
        }
        consumer.close();
        assertTrue(shipped);
    }

    @Test
    void feignCallCarriesTheTraceToTheServiceItFoundInNacos() {
        ResponseEntity<Map> response = rest.getForEntity("/feign", Map.class);
        String traceId = response.getHeaders().getFirst(DwMDC.KeyTraceId);
        Map<?, ?> echo = (Map<?, ?>) ((Map<?, ?>) response.getBody().get("data")).get("echo");
        assertEquals(traceId, echo.get(DwMDC.KeyTraceId));
        assertNotNull(echo.get(DwMDC.KeyParentSpanId));
    }

    @Test
    void feignCallsFollowTheTenantsRouteAmongTheInstancesInNacosAndTheExtraServiceNameIsRegistered() throws Exception {
        // t1 goes east by its tenant route; t2 has none and falls to the active region, west.
        await(() -> "east".equals(region("t1")) && "west".equals(region("t2")));
        // With the active region east and no tenant routes, t2 has to move east.
        route.publishConfig("nest-example_rt", "route", "{\"active\":{\"img\":\"east\"}}");
        await(() -> "east".equals(region("t2")));
        // The original routes are restored, so other tests see t1 east and t2 west again.
        route.publishConfig("nest-example_rt", "route", Routes);
        await(() -> "west".equals(region("t2")));

        // The name from dw.nacos.discovery.services is registered with exactly one instance.
        assertEquals(1, naming.getAllInstances("nest-example-extra").size());
    }

    /**
     * The region of the instance that answered the example's Feign call for the tenant.
     */
    private String region(String tenant) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("routeKey", tenant);
        Map<?, ?> data = (Map<?, ?>) rest.exchange("/feign", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody().get("data");
        Object region = ((Map<?, ?>) data.get("echo")).get("region");
        return null == region ? "west" : (String) region;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 100 ms apart (about 10 s). The condition is checked once more for the
        // assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void tokenIsCheckedByIamAndTheTenantRowsArePaged() {
        // Deleting first lets reruns against the same database start from the same four rows.
        jdbc.update("delete from nest_example_row");
        // Tenant 5 owns ids 1 to 3; tenant 6 owns id 4.
        jdbc.update("insert into nest_example_row values (1, 5, 'a'), (2, 5, 'b'), (3, 5, 'c'), (4, 6, 'd')");

        // No token gives code "400"; an unknown token, which IAM answers with a 401, gives code
        // "0".
        assertEquals("400", rest.getForEntity("/secure/me", Map.class).getBody().get("code"));
        assertEquals("0", get("/secure/me", "t6").getBody().get("code"));
        ResponseEntity<Map> me = get("/secure/me", "t5");
        assertEquals(5, ((Map<?, ?>) me.getBody().get("data")).get("tenantSid"));

        // Page 2 of size 2 over tenant 5's three rows holds only id 3. The count of 3 leaves out
        // tenant 6's row.
        Map<?, ?> page = (Map<?, ?>) get("/secure/rows?pageIndex=2&pageSize=2", "t5").getBody().get("data");
        assertEquals(3, page.get("count"));
        assertEquals(List.of(3), ((List<Map<?, ?>>) page.get("pageList")).stream().map(row -> row.get("id")).toList());
    }

    @Test
    void redisFacadeAndLock() throws Exception {
        Map<?, ?> first = (Map<?, ?>) rest.getForObject("/redis?key=nest-example-k", Map.class).get("data");
        Map<?, ?> second = (Map<?, ?>) rest.getForObject("/redis?key=nest-example-k", Map.class).get("data");
        assertEquals(Map.of("key", "nest-example-k"), first.get("value"));
        // Two calls on one key raise the counter by exactly one, as long as nothing else
        // increments that key.
        assertEquals(((Number) first.get("count")).longValue() + 1, ((Number) second.get("count")).longValue());

        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        DwDistributedLockEntity lock = DwDistributedLockEntity.builder().lockKey("nest-example-lock").build();
        // The holder takes the lock on another thread and keeps it until released.
        CompletableFuture<Object> holder = CompletableFuture.supplyAsync(() -> DwRedisLock.lock(lock, () -> {
            held.countDown();
            release.await();
            return null;
        }));
        // Waiting here ensures the holder is inside the lock before the second attempt.
        held.await();
        // A second attempt on a held lock throws DwException instead of waiting.
        assertThrows(DwException.class, () -> DwRedisLock.lock(lock, () -> null));
        release.countDown();
        holder.get();
        // Once the holder has finished, the same lock can be taken again.
        assertEquals("free", DwRedisLock.lock(lock, () -> "free"));
    }

    @Test
    void aLockThatExpiredDuringTheWorkStaysWithItsNextHolder() {
        String key = "nest-example-expiring-lock";
        DwDistributedLockEntity lock = DwDistributedLockEntity.builder().lockKey(key).timeout(1L).build();
        DwRedisLock.lock(lock, () -> {
            // the work outlasts the lock's second; then another process takes the lock
            await(() -> null == DwRedis.getString(key));
            return DwRedis.setNx(key, "other", 60L);
        });
        // Leaving the work did not remove the value the next holder set under the key.
        assertEquals("other", DwRedis.getString(key));
        // The key is removed so a rerun finds the lock free.
        DwRedis.del(key);
    }

    @Test
    void rabbitMessageCarriesTheTraceHeadersOnEveryCall() {
        // The second call has to carry the headers too, not only the first.
        for (int call = 0; call < 2; call++) {
            Map<?, ?> headers = (Map<?, ?>) rest.getForObject("/mq", Map.class).get("data");
            assertNotNull(headers.get(DwMDC.KeyTraceId));
            assertNotNull(headers.get(DwMDC.KeyParentSpanId));
        }
    }

    @Test
    void snowflakeIdsOfTheWorkerTheClusterGaveGrowPastTheSequenceOfOneTimeUnit() {
        // The cluster gave worker 0, unlike example.worker-id's default of 1.
        assertEquals(0L, DwSnowflakeClusterAdapter.getWorkerId());
        // Seventy ids in one request must rise strictly, even when they run into a new time unit.
        List<Number> ids = (List<Number>) rest.getForObject("/ids?n=70", Map.class).get("data");
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(ids.get(i).longValue() > ids.get(i - 1).longValue());
        }
    }

    private ResponseEntity<Map> get(String path, String token) {
        HttpHeaders headers = new HttpHeaders();
        // The stub IAM knows only "t5".
        headers.set("token", token);
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), Map.class);
    }
}
