package com.drarenor.dap.middleware.lmc;

import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;
import com.drarenor.dap.middleware.lmc.service.impl.LogLevelServiceImpl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The client against a local HTTP server standing for LMC's endpoints.
 */
class LMCClientTest {

    /**
     * Port 0 in start() lets the system pick a free port, so uri() must read the bound one back
     * from the server address.
     */
    private HttpServer server;
    /**
     * Keyed by request path, so a second request to the same path replaces the first. Concurrent
     * maps because the handler runs on the server's threads, not the test thread.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> userTokens = new ConcurrentHashMap<>();

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A context path matches every request under this prefix, so one handler records all LMC
        // endpoints.
        server.createContext("/api/lmc/v1/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = exchange.getRequestHeaders().getFirst("digi-middleware-auth-user");
            // A concurrent map takes no null values, so a missing header is stored as "" and
            // isEmpty() later means "sent without a user token".
            userTokens.put(path, token == null ? "" : token);
            byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is declared, so the client reads a fixed-length reply rather
            // than a chunked one.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private String uri() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Test
    void postsLogsToLmcEndpoints() throws Exception {
        // No user token is passed to saveEventLog, so the eventlog request is expected to arrive
        // without the user header.
        LMC lmc = new LMCClient(uri(), "IAM", "", "");
        SaveEventLog eventLog = new SaveEventLog();
        eventLog.setAppId("iam");
        eventLog.setEventType(BusinessTypeEnum.LOGIN.getValue());
        eventLog.setEventName("login");
        lmc.saveEventLog(eventLog);

        SaveCompareOpLog opLog = new SaveCompareOpLog();
        opLog.setAppId("IAM");
        opLog.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
        opLog.setPrimaryKeyList(Collections.singletonList(Collections.singletonMap("keyName", "id")));
        opLog.setOriginJson(Collections.singletonMap("name", "a"));
        opLog.setModifyJson(Collections.singletonMap("name", "b"));
        lmc.saveCompareOpLogDirect(opLog, "user-token");

        SaveOpLog changeLog = new SaveOpLog();
        changeLog.setEditTime(LocalDateTime.of(2026, 1, 2, 3, 4, 5));
        lmc.saveOpLog(changeLog, "user-token");

        ObjectMapper mapper = new ObjectMapper();
        // editTime must be written with a space between date and time, not in the ISO form with
        // 'T'.
        assertThat(mapper.readTree(bodies.get("/api/lmc/v1/oplog")).get("editTime").asText()).isEqualTo("2026-01-02 03:04:05");
        JsonNode event = mapper.readTree(bodies.get("/api/lmc/v1/eventlog"));
        // The event type is sent as the enum's numeric value, asserted as 8 for LOGIN, not as its
        // name.
        assertThat(event.get("eventType").asInt()).isEqualTo(8);
        // Expected in upper case even though the event's appId was set as "iam".
        assertThat(event.get("eventSource").asText()).isEqualTo("IAM");
        assertThat(userTokens.get("/api/lmc/v1/eventlog")).isEmpty();

        JsonNode compare = mapper.readTree(bodies.get("/api/lmc/v1/oplog/compare/direct"));
        assertThat(compare.get("appId").asText()).isEqualTo("IAM");
        // The operation type is sent as the enum's describe text, here "update".
        assertThat(compare.get("operationType").asText()).isEqualTo("update");
        assertThat(compare.get("primaryKeyList").get(0).get("keyName").asText()).isEqualTo("id");
        assertThat(compare.get("modifyJson").get("name").asText()).isEqualTo("b");
        assertThat(userTokens.get("/api/lmc/v1/oplog/compare/direct")).isEqualTo("user-token");
    }

    @Test
    void configurationBuildsClientOnlyWithLmcUri() {
        ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(LMCConfiguration.class));
        // Without dap.middleware.lmc.uri the configuration must create no LMC bean.
        runner.run(context -> assertThat(context).doesNotHaveBean(LMC.class));
        // The client posts to this test's server. The lower-case application name is expected back
        // in upper case as eventSource "GMC".
        runner.withPropertyValues("dap.middleware.lmc.uri=" + uri(), "spring.application.name=gmc")
                .run(context -> {
                    SaveEventLog eventLog = new SaveEventLog();
                    context.getBean(LMC.class).saveEventLog(eventLog);
                    assertThat(mapperRead("/api/lmc/v1/eventlog").get("eventSource").asText()).isEqualTo("GMC");
                });
    }

    private JsonNode mapperRead(String path) throws Exception {
        return new ObjectMapper().readTree(bodies.get(path));
    }

    @Test
    void logLevelServiceSetsTheRootLevel() {
        // The root level is changed for the whole JVM, so it is saved here and restored in
        // finally; otherwise WARN would leak into later tests.
        LoggingSystem loggingSystem = LoggingSystem.get(getClass().getClassLoader());
        LogLevel before = loggingSystem.getLoggerConfiguration(LoggingSystem.ROOT_LOGGER_NAME).getEffectiveLevel();
        try {
            // The level name comes back in upper case.
            assertThat(LogLevelServiceImpl.logLevelInstance().updateLogLevel("warn")).isEqualTo("WARN");
            // "any" has no level of its own, so it inherits the root's WARN and INFO is off.
            assertThat(LoggerFactory.getLogger("any").isInfoEnabled()).isFalse();
        } finally {
            loggingSystem.setLogLevel(LoggingSystem.ROOT_LOGGER_NAME, before);
        }
    }
}
